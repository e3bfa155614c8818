package com.renbevio.duplicatephotofixer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/** Real photo files on the test's external storage, and waits for the app's background tasks. */
final class TestPhotos {
    static File storage() {
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.addExternalDir(root.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return root;
    }

    /**
     * A 400x300 picture: picture picks the wave pattern; patch > 0 inverts a patch x patch corner
     * and re-encodes at a lower quality, giving a changed copy (20: slightly, 90: clearly).
     */
    static File write(File dir, String name, int picture, int patch) throws IOException {
        Random random = new Random(picture);
        double fx = 0.05 + random.nextDouble() * 0.2, fy = 0.05 + random.nextDouble() * 0.2;
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Random noise = new Random(patch);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                int v = (int) (128 + 100 * Math.sin(x * fx + y * fy)) + noise.nextInt(9) - 4;
                if (x < patch && y < patch) {
                    v = 255 - v;
                }
                bitmap.setPixel(x, y, 0xff000000 | v << 16 | (255 - v) << 8 | v / 2);
            }
        }
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, patch > 0 ? 80 : 95, out);
        }
        return file;
    }

    static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
        for (int i = 0; i < 3000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
