package com.renbevio.duplicatephotofixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private SliderMenu scan(Intent intent) throws Exception {
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, intent).setup().get();
        TestPhotos.await(menu.findTask);
        return menu;
    }

    @Test
    public void cameraScanFromHomeGroupsCopiesAndMarksAllButOne() throws Exception {
        File camera = new File(TestPhotos.storage(), "DCIM/Camera");
        TestPhotos.write(camera, "a.jpg", 1, 0);
        TestPhotos.write(camera, "a_copy.jpg", 1, 0);
        TestPhotos.write(camera, "a_edited.jpg", 1, 7);
        TestPhotos.write(camera, "b.jpg", 2, 0);
        TestPhotos.write(new File(camera.getParentFile().getParentFile(), "Pictures"), "a_elsewhere.jpg", 1, 0);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.camera).performClick();
        home.findViewById(R.id.scan).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SliderMenu.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("flag", -1));

        SliderMenu menu = scan(intent);
        for (ImageItem item : menu.scanResult.items) System.out.println(item.path + " " + item.size + " " + item.selected + " " + item.similarity);
        for (Object o : menu.resultHolder.hashes.values()) { ImageItem it=(ImageItem)o; for (Object p : menu.resultHolder.hashes.values()) System.out.print(menu.resultHolder.similarity(it.id, ((ImageItem)p).id)+" "); System.out.println(it.path); }
        assertEquals(1, menu.groupMap.size());
        assertEquals(3, menu.scanResult.items.length);
        assertEquals(View.VISIBLE, menu.gridView.getVisibility());
        assertEquals(2, menu.countSelected(menu.scanResult.items));
        System.out.println(menu.duplicateCount.getText() + " / " + menu.markedCount.getText());
        for (ImageItem item : menu.scanResult.items) System.out.println(item.path + " " + item.size + " " + item.selected + " " + item.similarity);
    }
}
