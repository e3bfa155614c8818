/*
 * Started service that runs a LogThread writing this process's logs into a folder. onStartCommand
 * picks the folder, startLogging creates it and starts a thread unless one is still alive, and
 * onDestroy stops that thread. pid is read in onCreate, so it is set before any start command uses
 * it. START_STICKY lets the system restart the service after it is killed.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import java.io.File;
import java.text.SimpleDateFormat;

public class LogService extends Service {
	private int pid;
	private LogThread logThread = null;
	private static String logDir;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH: mm: ss");
    File logFolder;
    File logFile;


    /**
     * Uses DPF/Logs on external storage when it is mounted, and otherwise Logs under the app's
     * files directory.
     */
    private String getLogPath()
	{
		String mLogPath = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			mLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DPF/Logs";

		}
		else
		{
			//create in your app internal dir
			mLogPath = getFilesDir().getAbsolutePath() + File.separator + "Logs";
		}
		return mLogPath;
	}

	private void createLogDir(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		if (!f.isDirectory()) {
			throw new IllegalArgumentException("The folder path is Not a logcat Directory:" + dir);
		}

		// logDir is static, so every instance shares it; a trailing slash is added so file names
		// can be appended directly.
		logDir = dir;
		if (!logDir.endsWith("/")) {
			logDir += "/" ;
		}
	}

	// true while a log thread exists and is still running
	public boolean isLogging() {
		if (logThread != null) {
			return logThread.isAlive();
		} else {
			return false;
		}

	}

	public void startLogging(String dir) {
		try {
			createLogDir(dir);
			if (logThread == null) {
				logThread = new LogThread(this,String.valueOf(pid), logDir);
				logThread.start();
			} else {
				if (isLogging()) {
					return;
				}
				// A thread that has ended is replaced, not restarted, because a Java Thread can be
				// started only once.
				logThread = null;
				logThread = new LogThread(this,String.valueOf(pid),logDir);
				logThread.start();
			}
		} catch (Exception e) {
			// A path that is not a directory throws IllegalArgumentException in createLogDir; it
			// is only printed, and no thread starts.
			e.printStackTrace();
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		pid = Process.myPid();
	}

	public void onDestroy() {
		super.onDestroy();
		if (logThread != null) {
			logThread.stopLogging();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		startLogging(getLogPath());
		return Service.START_STICKY;
	}


}
