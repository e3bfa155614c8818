/*
 * Streams logcat output through a grep shell pipeline and appends the matching lines to a main log
 * and a _self log. The constructor names both files from logService.dateFormat, stores them in
 * logService fields and opens append streams; run then starts the process and reads it line by
 * line. stopLogging, called from another thread, clears the volatile flag and destroys the
 * process, and the finally block in run releases everything.
 */
package com.renbevio.duplicatephotofixer;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class LogThread extends Thread
{
	/**
	 * Set by run and destroyed from stopLogging on another thread, hence volatile.
	 */
	private volatile Process process;
	private BufferedReader reader = null;
	/**
	 * Cleared by stopLogging; run checks it before and after each blocking read.
	 */
	private volatile boolean running = true;
	
	String command = null;
	private FileOutputStream logStream = null;
	private FileOutputStream selfLogStream = null;
	
	private String filter;
	private String logDir;
	
	final LogService logService;
	
	public LogThread(LogService logService,String filter,String logDir)
	{
		super();
		this.logService = logService;
		this.filter = filter;
		this.logDir = logDir;
		
		try
		{
			// The same dated name is formatted separately for AdHelper.text, the main log and the
			// _self log.
			AdHelper.text = "logcat-"+this.logService.dateFormat.format(new Date())+".log";
			this.logService.logFolder = new File(logDir, "logcat-"+this.logService.dateFormat.format(new Date())+".log");
			this.logService.logFile = new File(logDir, "logcat-"+this.logService.dateFormat.format(new Date())+"_self.log");
			
			if(!new File(logDir).exists())
				new File(logDir).mkdirs();
			try
			{
				if(!this.logService.logFolder.exists())
					this.logService.logFolder.createNewFile();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if(!this.logService.logFile.exists())
					this.logService.logFile.createNewFile();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Append mode keeps earlier content. If an open fails, that stream stays null until
			// run finds its file missing.
			this.logStream = new FileOutputStream(this.logService.logFolder, true);
			this.selfLogStream = new FileOutputStream(this.logService.logFile, true);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// Pipes logcat with the *:e and *:i specs into grep for the filter in parentheses; sh -c
		// in run is what makes the pipe work.
		command = "logcat *:e *:i | grep \"("+this.filter+")\"";
	}

	/**
	 * Ends the loop and the logcat process, so run releases the reader and both streams.
	 */
	public void stopLogging()
	{
		this.running = false;
		// The local copy means the finally block in run can null the field between the check and
		// destroy without causing a NullPointerException.
		Process logcat = this.process;
		if(logcat != null)
		{
			logcat.destroy();
		}
	}
	
	@Override
	public void run()
	{
		try
		{
			// Destroying this process ends its output, which unblocks a pending readLine after
			// stopLogging.
			this.process = Runtime.getRuntime().exec(new String[] {"sh", "-c", this.command});
			this.reader = new BufferedReader(new InputStreamReader(this.process.getInputStream()), 1024);
			String line;
			while(this.running && (line = this.reader.readLine()) != null)
			{
				if(!this.running)
				{
					break;
				}
				if(line.length() == 0)
				{
					continue;
				}
				
				if(!new File(this.logDir).exists())
					new File(this.logDir).mkdirs();
				// The path is chosen on every line: DPF/Logs on external storage when it is
				// mounted, otherwise Logs under the app files dir, which can differ from logDir.
				String DESTINATION_PATH= "";
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					DESTINATION_PATH= Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DPF/Logs";
				}
				else
				{
					DESTINATION_PATH= this.logService.getFilesDir().getAbsolutePath() + File.separator + "Logs";
				}
				this.logService.logFolder = new File(DESTINATION_PATH, "logcat-"+this.logService.dateFormat.format(new Date())+".log");
				this.logService.logFile = new File(DESTINATION_PATH, "logcat-"+this.logService.dateFormat.format(new Date())+"_self.log");
				try
				{
					// Only a missing file, such as a new dated name, closes the old stream and
					// opens one on the new file.
					if(!this.logService.logFolder.exists())
					{
						this.logService.logFolder.getParentFile().mkdirs();
						this.logService.logFolder.createNewFile();
						if(this.logStream != null)
						{
							this.logStream.close();
							this.logStream.flush();
							this.logStream = null;
						}
						this.logStream = new FileOutputStream(this.logService.logFolder, true);
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					if(!this.logService.logFile.exists())
					{
						this.logService.logFile.getParentFile().mkdirs();
						this.logService.logFile.createNewFile();
						if(this.selfLogStream != null)
						{
							this.selfLogStream.close();
							this.selfLogStream.flush();
							this.selfLogStream = null;
						}
						this.selfLogStream = new FileOutputStream(this.logService.logFile, true);
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Beyond the grep pattern, the filter must appear as a literal substring. Each
				// written line is the time, the line, two spaces, the version string and the
				// package versionName.
				if(this.logStream != null && (line.contains(filter)))
				{
					this.logStream.write(((this.logService.timeFormat.format(new Date()))+line+"  "+this.logService.getResources().getString(R.string.version)+this.logService.getPackageManager().getPackageInfo(this.logService.getPackageName(), 0).versionName+"\n").getBytes());
					// Console output lines also go to the separate self log
					if(line.contains("System.out") || line.contains("System.err") || line.contains("Amazon"))
					{
						this.selfLogStream.write(((this.logService.timeFormat.format(new Date()))+line+"  "+this.logService.getResources().getString(R.string.version)+this.logService.getPackageManager().getPackageInfo(this.logService.getPackageName(), 0).versionName+"\n").getBytes());
					}
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs when the loop ends and after any exception, so the process, reader and streams
			// are released.
			if(this.process != null)
			{
				this.process.destroy();
				this.process = null;
			}
			
			if(this.reader != null)
			{
				try
				{
					this.reader.close();
					this.reader = null;
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if(this.logStream != null)
			{
				try
				{
					this.logStream.close();
					this.selfLogStream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				this.logStream = null;
				this.selfLogStream = null;
			}
		}
	}
}
