/*
 * Lets the user walk the file system and pick a directory to scan. With the "first" extra it lists
 * the storage roots and keeps the choose button disabled. Otherwise it lists the contents of the
 * "startDir" extra, filtered by the showHidden and onlyDirs extras. List clicks and the choose
 * button go to separate listener classes that receive this activity, and a pick leaves through
 * returnChosenDir.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renbevio.duplicatephotofixer.util.StorageDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryPicker extends BaseActivity {
	File currentDir;

	boolean showHidden = false;
	boolean onlyDirs = false;
	private boolean isFirstRun = false;
	ArrayList files = null;

	/**
	 * Disables AdHelper, logs a "Custom Scan" event, then finishes with chosenDir in the result.
	 */
	final void returnChosenDir(String chosenDir) {
		AdHelper.enabled = false;
		UILApplication.getInstance().facebookClient.logEvent("Custom Scan");
		Intent ret = new Intent();
		ret.putExtra("chosenDir", chosenDir);
		setResult(RESULT_OK, ret);
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chooser_list;
	}

	/**
	 * Drops non-directories when dirsOnly is set and drops hidden entries unless showHidden is
	 * set, then sorts by File's natural path order. For example, b, A.jpg and .x with neither flag
	 * set give A.jpg, b.
	 */
	public ArrayList filterFiles(File[] files, boolean dirsOnly, boolean showHidden) {
		ArrayList<File> fileList = new ArrayList<File>();
		for(File file : files) {
			if(dirsOnly && !file.isDirectory()) {
				continue;
			}
			if(!showHidden && file.isHidden()) {
				continue;
			}
			fileList.add(file);
		}
		Collections.sort(fileList);
		return fileList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// A result for request code 47521 is forwarded unchanged through returnChosenDir, so this
		// picker finishes with the same directory.
		case 47521:
			if(resultCode == RESULT_OK) {
				returnChosenDir((String) data.getExtras().get("chosenDir"));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button btnChoose;
		btnChoose = (Button) findViewById(R.id.btnChoose);
		btnChoose.setText(getString(R.string.custom_selection));
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setTextFilterEnabled(true);

		Bundle extras = getIntent().getExtras();
		isFirstRun = getIntent().getBooleanExtra("first", false);
		files = new ArrayList(2);

		if(isFirstRun) {
			// Expects at least one storage root; the title shows the parent of the first one.
			files = new StorageDirectories(this).getStorageRoots();

			File str = (File) files.get(0);
			setActionBarView(str.getParent(), true);
			btnChoose.setEnabled(false);
			btnChoose.setBackgroundColor(Color.parseColor("#BDBDBD"));
		} else {
			btnChoose.setEnabled(true);
			btnChoose.setBackgroundColor(Color.parseColor("#36A41D"));
			if(extras != null) {
				String str = extras.getString("startDir");
				showHidden = extras.getBoolean("showHidden", false);
				onlyDirs = extras.getBoolean("onlyDirs", false);
				// currentDir is set only when startDir names an existing directory, and the code
				// below needs it set.
				if(str != null) {
					File tempFile = new File(str);
					if(tempFile.isDirectory()) {
						currentDir = tempFile;
					}
				}
			}
			setActionBarView(currentDir.getAbsolutePath(), true);
			currentDir.getName().length();
			// For an unreadable directory the method returns before the list adapter and the
			// button listener are attached.
			if(!currentDir.canRead()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.couldnitread), Toast.LENGTH_LONG).show();
				btnChoose.setBackgroundColor(Color.parseColor("#BDBDBD"));
				return;
			}
			files = filterFiles(currentDir.listFiles(), onlyDirs, showHidden);
		}

		btnChoose.setOnClickListener(new DirectoryNavListener(this));
		FileEntry listEntries[] = new FileEntry[files.size()];
		for(int i = 0; i < files.size(); i++) {
			FileEntry entry = new FileEntry();
			entry.setFile((File) files.get(i));
			// Anything that is not a regular file is marked as a directory entry.
			if(((File) files.get(i)).isFile()) {
				entry.setDirectory(false);
			} else
				entry.setDirectory(true);
			listEntries[i] = entry;
		}

		DirectoryAdapter adapter = new DirectoryAdapter(this, listEntries);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new DirectoryItemClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			boolean menuOpen = DirectoryPicker.class.getName().contains("SliderMenu");
			System.out.println("Class name=======" + DirectoryPicker.class.getName());
			if(!menuOpen) {
				goBack();
			}
			break;
		}
		return true;
	}

}
