/*
 * Lists candidate storage root directories as File objects, choosing a strategy by device model
 * and API level. One device model gets two fixed paths, API 19 gets the primary external storage,
 * and API 23 or later gets roots derived from the OBB directories. Every other case reads mount
 * points from environment variables. Only the OBB branch checks existence, and only of the OBB
 * directory itself.
 */
package com.renbevio.duplicatephotofixer.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class StorageDirectories {
	Context context;
	public StorageDirectories(Context ctx) {
		context = ctx;
	}

	public ArrayList getStorageRoots() {
		ArrayList roots = new ArrayList();
		File external = null;
		// This one device model gets two fixed mount paths.
		if (android.os.Build.MODEL.equals("Micromax Q340")) {
			external = new File("/mnt/sdcard");
			roots.add(external);
			external = new File("/mnt/sdcard2");
			roots.add(external);
			return roots;
		} else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
			external = Environment.getExternalStorageDirectory();
			roots.add(external);
			return roots;
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			File[] files = context.getObbDirs();
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null && files[i].exists()) {
					// Keeps the text before the first "Android", e.g.
					// "/storage/emulated/0/Android/obb/x" gives "/storage/emulated/0/".
					String mainpath = files[i].getAbsolutePath().split("Android")[0];
					File tem = new File(mainpath);
					roots.add(tem);
				}
			}
			return roots;
		}
		else {
			String rawPrimaryStoragesStr = System.getenv("PRIMARY_STORAGE");
			String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");


			// Empty or unset variables fall through to alternative names, one at a time.
			if (rawSecondaryStoragesStr == null || rawSecondaryStoragesStr.length() == 0) {
				rawSecondaryStoragesStr = System.getenv("EXTERNAL_SDCARD_STORAGE");
			}
			if (rawPrimaryStoragesStr == null || rawPrimaryStoragesStr.length() == 0) {
				rawPrimaryStoragesStr = System.getenv("EXTERNAL_STORAGE");
			}
			// With neither a primary nor a secondary variable set, the primary external storage
			// directory is used as the secondary entry.
			if(rawPrimaryStoragesStr == null && rawSecondaryStoragesStr == null) {
				rawSecondaryStoragesStr = Environment.getExternalStorageDirectory().toString();
			}
			if(rawSecondaryStoragesStr == null) {
				rawSecondaryStoragesStr = System.getenv("PHONE_STORAGE");
			}

			if(rawSecondaryStoragesStr == null) {
				rawSecondaryStoragesStr = System.getenv("EXTERNAL_STORAGE2");
			}

			if(rawPrimaryStoragesStr != null) {
				external = new File(rawPrimaryStoragesStr);
				roots.add(external);
			}
			if (rawSecondaryStoragesStr == null) {

				return roots;
			} else {
				// The variable may list several mount points separated by colons.
				for (String secondary : rawSecondaryStoragesStr.split(File.pathSeparator)) {
					external = new File(secondary);
					roots.add(external);
				}
				return roots;
			}
		}
	}
}
