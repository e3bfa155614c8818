/*
 * Robolectric tests for the scan side of the app: the home screen and its storage permission
 * request, and the three scan kinds picked by the flag extra. They also cover how duplicates are
 * grouped and marked, level settings, rescans and the hash cache. Photos are written with
 * TestPhotos. scan builds SliderMenu and blocks on its findTask, so every assertion sees finished
 * results. click and text are shared with DeleteTest.
 */
package com.renbevio.duplicatephotofixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevio.duplicatephotofixer.util.LevelSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    static SliderMenu scan(Intent intent) throws Exception {
        // setup runs onCreate, which starts the scan on findTask.
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, intent).setup().get();
        TestPhotos.await(menu.findTask);
        return menu;
    }

    static SliderMenu scan(int flag) throws Exception {
        // The flag picks the scan kind, as these tests use it: 0 the camera folder, 1 every
        // storage root, 2 a folder picked in DirectoryPicker.
        return scan(new Intent(RuntimeEnvironment.getApplication(), SliderMenu.class).putExtra("flag", flag));
    }

    /** The camera folder holding a photo, its exact copy and a slightly edited copy. */
    static File cameraWithDuplicates() throws Exception {
        File camera = new File(TestPhotos.storage(), "DCIM/Camera");
        // a.jpg and a_copy.jpg come from identical arguments, and a_edited.jpg differs only in its
        // last argument, 20. A camera scan groups these three, while b.jpg stays alone and is not
        // listed.
        TestPhotos.write(camera, "a.jpg", 1, 0);
        TestPhotos.write(camera, "a_copy.jpg", 1, 0);
        TestPhotos.write(camera, "a_edited.jpg", 1, 20);
        TestPhotos.write(camera, "b.jpg", 2, 0);
        return camera;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted, so the caller sees its effects right away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraScanFromHomeGroupsCopiesAndMarksAllButOne() throws Exception {
        File camera = cameraWithDuplicates();
        // The same picture under Pictures lies outside DCIM/Camera, so the camera scan leaves it
        // out: 3 items, not 4.
        TestPhotos.write(new File(camera.getParentFile().getParentFile(), "Pictures"), "a_elsewhere.jpg", 1, 0);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Choosing camera and then scan starts SliderMenu with flag 0 and with first and
        // settings_applied both false.
        home.findViewById(R.id.camera).performClick();
        home.findViewById(R.id.scan).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SliderMenu.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("flag", -1));
        assertFalse(intent.getBooleanExtra("first", true));
        assertFalse(intent.getBooleanExtra("settings_applied", true));

        SliderMenu menu = scan(intent);
        ImageItem[] items = menu.scanResult.items;
        // Three items in one group. The original a.jpg comes first and stays unmarked, and both
        // copies are marked.
        assertEquals(3, items.length);
        assertEquals(new File(camera, "a.jpg").getPath(), items[0].path);
        assertFalse(items[0].selected);
        assertTrue(items[1].selected && items[2].selected);
        assertEquals(View.VISIBLE, menu.gridView.getVisibility());
        // Adapter position 0 is the group's header cell.
        assertEquals("Group 1", text(menu.gridView.getAdapter().getView(0, null, menu.gridView), R.id.header));
        assertEquals("Duplicates found: 3", menu.duplicateCount.getText().toString());
        assertEquals("Marked: 2 (" + AppUtils.formatSize(items[1].size + items[2].size) + ")",
                menu.markedCount.getText().toString());
    }

    @Test
    public void resultsGridDrawsEachGroupUnderItsOwnHeader() throws Exception {
        // Two pairs give two groups, so the grid has a second header to check.
        File camera = new File(TestPhotos.storage(), "DCIM/Camera");
        TestPhotos.write(camera, "a.jpg", 1, 0);
        TestPhotos.write(camera, "a_copy.jpg", 1, 0);
        TestPhotos.write(camera, "b.jpg", 2, 0);
        TestPhotos.write(camera, "b_copy.jpg", 2, 0);
        SliderMenu menu = scan(0);
        android.widget.GridView grid = menu.gridView;
        // More than 6 children, so child 6 exists.
        assertTrue(grid.getChildCount() > 6);
        // Rows of three: a header and two fillers, then a group's two photos and a filler.
        for (int i = 3; i < grid.getChildCount(); i++) {
            assertTrue("cell " + i, grid.getChildAt(i).getTop() >= grid.getChildAt(i - 3).getBottom());
        }
        // Children 0 to 2 are the first header row and 3 to 5 the first pair plus a filler, so
        // child 6 heads group 2.
        assertEquals("Group 2", text(grid.getChildAt(6), R.id.header));
        assertTrue(grid.getChildAt(6).getHeight() > 0);
    }

    @Test
    public void homeScanAsksForStorageAndHandlesRefusal() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.scan).performClick();
        // Storage access is not yet granted, so scan requests it with request code 104.
        assertEquals(104, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home).clearNextStartedActivities();

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // When a rationale should be shown, a refusal only toasts storage_permission_denied.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        home.onRequestPermissionsResult(104, permissions, denied);
        assertEquals(home.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());

        // Without a rationale, the first refusal starts nothing and the next one opens the app's
        // details page in Settings.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        home.onRequestPermissionsResult(104, permissions, denied);
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(104, permissions, denied);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // A grant goes straight on to SliderMenu.
        home.onRequestPermissionsResult(104, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SliderMenu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScanCoversEveryStorageRoot() throws Exception {
        File storage = TestPhotos.storage();
        File card = new File(storage.getParentFile(), "card");
        // card is a second external root beside primary storage.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(card.getPath());
        TestPhotos.write(new File(storage, "Pictures"), "a.jpg", 1, 0);
        TestPhotos.write(new File(card, "Backup"), "a.jpg", 1, 0);

        SliderMenu menu = scan(1);
        // The same picture on both roots forms one pair, and the card's copy is listed first.
        assertEquals(2, menu.scanResult.items.length);
        assertTrue(menu.scanResult.items[0].path.startsWith(card.getPath()));
    }

    @Test
    public void customScanScansOnlyTheFolderPickedInThePicker() throws Exception {
        // This is the camera folder with its duplicates; it lies outside Trips, so the custom scan
        // must not list them.
        File storage = cameraWithDuplicates();
        File chosen = new File(storage.getParentFile().getParentFile(), "Trips");
        TestPhotos.write(chosen, "c.jpg", 3, 0);
        TestPhotos.write(new File(chosen, "day2"), "c.jpg", 3, 0);

        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class,
                new Intent(RuntimeEnvironment.getApplication(), SliderMenu.class).putExtra("flag", 2)).setup().get();
        // Flag 2 first opens DirectoryPicker for a result, with first set to true.
        Intent pickRoot = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertTrue(pickRoot.getBooleanExtra("first", false));
        DirectoryPicker roots = Robolectric.buildActivity(DirectoryPicker.class, pickRoot).setup().get();
        // At the list of roots, choose is disabled.
        assertFalse(roots.findViewById(R.id.btnChoose).isEnabled());
        ListView list = roots.findViewById(R.id.list);
        // Picking the first root opens a nested picker with request code 47521.
        list.performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult nested = shadowOf(roots).getNextStartedActivityForResult();
        assertEquals(47521, nested.requestCode);

        DirectoryPicker folder = Robolectric.buildActivity(DirectoryPicker.class, nested.intent).setup().get();
        ListView folders = folder.findViewById(R.id.list);
        int trips = 0;
        while (!"Trips".equals(((FileEntry) folders.getAdapter().getItem(trips)).getFile().getName())) trips++;
        folders.performItemClick(null, trips, 0);
        DirectoryPicker tripsPicker = Robolectric.buildActivity(DirectoryPicker.class,
                shadowOf(folder).getNextStartedActivityForResult().intent).setup().get();
        // choose in Trips finishes that picker with the folder's path as chosenDir.
        tripsPicker.findViewById(R.id.btnChoose).performClick();
        assertTrue(tripsPicker.isFinishing());
        Intent chosenResult = shadowOf(tripsPicker).getResultIntent();
        assertEquals(chosen.getPath(), chosenResult.getStringExtra("chosenDir"));

        // Every picker intent looks alike to the shadow's result routing, so the results are
        // handed on with their request codes as the framework would.
        roots.onActivityResult(47521, Activity.RESULT_OK, chosenResult);
        // The roots picker passes chosenDir on as its own result.
        assertEquals(chosen.getPath(), shadowOf(roots).getResultIntent().getStringExtra("chosenDir"));
        // The menu takes the picked folder as result 140 and scans it. c.jpg in Trips and in
        // Trips/day2 give 2 items, both under Trips.
        menu.onActivityResult(140, Activity.RESULT_OK, shadowOf(roots).getResultIntent());
        TestPhotos.await(menu.findTask);
        assertEquals(2, menu.scanResult.items.length);
        assertTrue(menu.scanResult.items[0].path.startsWith(chosen.getPath()));
    }

    @Test
    public void distinctPhotosShowNoRecordWithLikeLink() throws Exception {
        File camera = new File(TestPhotos.storage(), "DCIM/Camera");
        TestPhotos.write(camera, "a.jpg", 1, 0);
        TestPhotos.write(camera, "b.jpg", 2, 0);

        SliderMenu menu = scan(0);
        // With no duplicates, the empty-result layout shows and the grid is hidden.
        assertEquals(View.VISIBLE, menu.noRecordLayout.getVisibility());
        assertEquals(View.GONE, menu.gridView.getVisibility());
        Spanned like = (Spanned) menu.likePageText.getText();
        ClickableSpan[] links = like.getSpans(0, like.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The text holds exactly one link, starting at offset 52. Its click starts an activity
        // whose data contains facebook.
        assertEquals(52, like.getSpanStart(links[0]));
        links[0].onClick(menu.likePageText);
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().contains("facebook"));
    }

    @Test
    public void checkboxMarksButKeepsOnePhotoUnmarkedAndMenusRemark() throws Exception {
        cameraWithDuplicates();
        SliderMenu menu = scan(0);
        View cell = menu.scanResult.getView(1, null, menu.gridView);
        CheckBox check = cell.findViewById(R.id.img_chk);
        // Unmarking item 1 leaves only item 2 marked, and the counter shows its size.
        check.performClick();
        assertFalse(menu.scanResult.items[1].selected);
        assertEquals("Marked: 1 (" + AppUtils.formatSize(menu.scanResult.items[2].size) + ")", menu.markedCount.getText().toString());

        check = menu.scanResult.getView(0, null, menu.gridView).findViewById(R.id.img_chk);
        // Marking a.jpg is allowed because item 1 is now unmarked.
        check.performClick();
        assertTrue(menu.scanResult.items[0].selected);
        check = menu.scanResult.getView(1, null, menu.gridView).findViewById(R.id.img_chk);
        // Marking item 1 as well would mark the whole group, so the click is refused: the item
        // stays unselected, the box unchecked, and an all_photos_mark toast appears.
        check.performClick();
        assertFalse(menu.scanResult.items[1].selected);
        assertFalse(check.isChecked());
        assertEquals(menu.getString(R.string.all_photos_mark), ShadowToast.getTextOfLatestToast());

        // unmark_all clears every mark; auto_mark then marks 2 again and leaves item 0, a.jpg,
        // unmarked.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.unmark_all));
        TestPhotos.await(menu.findTask);
        assertEquals(0, menu.countSelected(menu.scanResult.items));
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.auto_mark));
        TestPhotos.await(menu.findTask);
        assertEquals(2, menu.countSelected(menu.scanResult.items));
        assertFalse(menu.scanResult.items[0].selected);
    }

    @Test
    public void levelSettingsRegroupsAtTheChosenLevel() throws Exception {
        File camera = cameraWithDuplicates();
        // A fourth variant, with 90 as its last argument, still groups at the default level: 4
        // items.
        TestPhotos.write(camera, "a_cropped.jpg", 1, 90);
        SliderMenu menu = scan(0);
        assertEquals(4, menu.scanResult.items.length);

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Intent settingsIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        LevelSettings settings = Robolectric.buildActivity(LevelSettings.class, settingsIntent).setup().get();
        // similar_match shows the level controls and exact_match hides them again.
        settings.findViewById(R.id.similar_match).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lvl_linear).getVisibility());
        settings.findViewById(R.id.exact_match).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.lvl_linear).getVisibility());
        settings.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The settings result goes back to the menu, which regroups: 3 items.
        shadowOf(menu).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        TestPhotos.await(menu.findTask);
        assertEquals(3, menu.scanResult.items.length);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.scan_settings).performClick();
        Intent fromHome = shadowOf(home).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(LevelSettings.class, fromHome).setup().get();
        settings.findViewById(R.id.similar_radio).performClick();
        // cancel finishes with RESULT_CANCELED. The stored getExactMatch value stays 0, and a
        // reopened screen starts with the level controls hidden.
        settings.findViewById(R.id.cancel).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertEquals(0, new AppPreferences(settings).getExactMatch());
        settings = Robolectric.buildActivity(LevelSettings.class, fromHome).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.lvl_linear).getVisibility());
        settings.findViewById(R.id.scan).performClick();
        // Once settings from home return OK, home starts SliderMenu with settings_applied true and
        // flag 0.
        shadowOf(home).receiveResult(fromHome, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertTrue(scanIntent.getBooleanExtra("settings_applied", false));
        assertEquals(0, scanIntent.getIntExtra("flag", -1));
    }

    @Test
    public void rescanOffersScanTypesAndScansAgain() throws Exception {
        File camera = cameraWithDuplicates();
        SliderMenu menu = scan(0);
        TestPhotos.write(camera, "a_third.jpg", 1, 0);
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.re_scan));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The rescan dialog offers three scan kinds.
        assertEquals(3, options.getListView().getCount());
        click(options, DialogInterface.BUTTON_POSITIVE);
        TestPhotos.await(menu.findTask);
        // A positive click with the default choice rescans the camera. a_third.jpg joins the a
        // group: 4 items.
        assertEquals(4, menu.scanResult.items.length);

        menu.findViewById(R.id.re_scan).performClick();
        options = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the third kind opens the folder picker with request code 140, the same code the
        // custom scan result arrives under.
        shadowOf(options).clickOnItem(2);
        click(options, DialogInterface.BUTTON_POSITIVE);
        assertEquals(140, shadowOf(menu).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void secondScanReusesCachedHashesUntilTheCacheIsCleared() throws Exception {
        cameraWithDuplicates();
        // hashBytes holds what was read from the hash cache: nothing on the first scan.
        assertEquals(0, scan(0).duplicateScanner.hashBytes.size());
        SliderMenu again = scan(0);
        // The second scan finds all four camera photos cached, computes no new hash
        // (processedCount 0), and still yields the 3-item group.
        assertEquals(4, again.duplicateScanner.hashBytes.size());
        assertEquals(0, again.duplicateScanner.processedCount.get());
        assertEquals(3, again.scanResult.items.length);

        again.onOptionsItemSelected(new RoboMenuItem(R.id.delete_cache));
        // delete_cache empties the cache, so the next scan starts with nothing cached.
        assertEquals(0, scan(0).duplicateScanner.hashBytes.size());
    }

    @Test
    public void backOnResultsAsksBeforeLeaving() throws Exception {
        cameraWithDuplicates();
        SliderMenu menu = scan(0);
        menu.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // back on the results shows duplicate_back_msg and leaves the activity open until the
        // positive button is clicked.
        assertEquals(menu.getString(R.string.duplicate_back_msg), shadowOf(ask).getMessage().toString());
        assertFalse(menu.isFinishing());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void scanTakesOnlyImagesOfAllowedSizeOutsideSkippedNames() throws Exception {
        File root = TestPhotos.storage();
        TestPhotos.write(new File(root, "Pictures"), "taken.jpg", 1, 0);
        TestPhotos.write(new File(root, "Pictures"), "taken.PNG", 1, 0);
        TestPhotos.write(new File(root, "Android/media"), "a.jpg", 1, 0);
        TestPhotos.write(new File(root, ".thumbnails"), "a.jpg", 1, 0);
        TestPhotos.write(new File(root, "Pictures"), ".hidden.jpg", 1, 0);
        TestPhotos.write(new File(root, "Pictures"), "Folder.jpg", 1, 0);
        TestPhotos.write(new File(root, "Pictures"), "notes.txt", 1, 0);
        try (RandomAccessFile small = new RandomAccessFile(new File(root, "Pictures/small.jpg"), "rw")) {
            small.setLength(15360);
        }
        try (RandomAccessFile huge = new RandomAccessFile(new File(root, "Pictures/huge.jpg"), "rw")) {
            huge.setLength(20971520);
        }
        SliderMenu menu = scan(1);
        // Only taken.jpg and taken.PNG count, so the extension check ignores case. Android/media,
        // .thumbnails, the hidden file, Folder.jpg, the text file, and the 15360-byte and
        // 20971520-byte files are all left out. Adding failedCount counts a file that was accepted
        // but could not be hashed.
        assertEquals(2, menu.duplicateScanner.hashes.size() + menu.duplicateScanner.failedCount.get());
    }

    @Test
    public void groupsTakeOnlyPhotosWithinTheBitDistance() {
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class).setup().get();
        // assignToGroup is driven without a scan; the menu gets a FindDuplicatesTask with every
        // flag false before the scanner is built from it.
        menu.findTask = new FindDuplicatesTask(menu, false, false, false, false, false);
        DuplicateScanner scanner = new DuplicateScanner(menu);
        scanner.hashes = new java.util.HashMap<>();
        scanner.groups = new java.util.ArrayList<>();
        for (int id = 0; id < 3; id++) {
            ImageItem item = new ImageItem();
            // 64 longs make a 4096-bit hash, all zero for photo 0.
            item.ids = new long[64];
            scanner.hashes.put(id, item);
        }
        // 573 bits away from photo 0 still groups (similarity 0.8601); 574 bits do not.
        java.util.Arrays.fill(scanner.hashes.get(1).ids, 0, 8, -1L);
        // Photo 1 differs in 8 × 64 + 61 = 573 bits and photo 2 in 512 + 62 = 574. The quoted
        // 0.8601 matches 1 − 573/4096.
        scanner.hashes.get(1).ids[8] = (1L << 61) - 1;
        java.util.Arrays.fill(scanner.hashes.get(2).ids, 0, 8, -1L);
        scanner.hashes.get(2).ids[8] = (1L << 62) - 1;
        // Photos are assigned in id order: 0 opens a group, 1 joins it, and 2 is too far away and
        // opens the second group.
        for (int id = 0; id < 3; id++) scanner.assignToGroup(id);
        assertEquals(2, scanner.groups.size());
        assertEquals(java.util.Arrays.asList(0, 1), scanner.groups.get(0).members);
    }
}
