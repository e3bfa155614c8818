/*
 * Robolectric tests for deleting marked duplicates from the results grid and the detail gallery,
 * and for the screens a delete leads to. Each test writes photos through
 * ScanTest.cameraWithDuplicates, scans with ScanTest.scan, triggers a delete and confirms it. The
 * outcome arrives as a later dialog: a summary, an alert or the permission steps. The helpers
 * therefore idle the main looper and poll ShadowAlertDialog's latest dialog for a view id or a
 * message. lockedCard adds a storage root that refuses writes so the tree-grant path can be
 * driven.
 */
package com.renbevio.duplicatephotofixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeleteTest {

    /** Idles the main looper until the latest dialog holds viewId (a task posts it when done). */
    static AlertDialog awaitDialog(int viewId) throws InterruptedException {
        // Up to 3000 rounds of idling plus a 10 ms sleep, about 30 seconds in all, so the work
        // that posts the dialog has time to finish between rounds.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Requiring isShowing and the view id skips the confirm dialog that is still the
            // latest one; for example, R.id.filecount exists only in the summary layout.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
            Thread.sleep(10);
        }
        // Fails with the awaited id instead of letting a missing dialog pass unnoticed.
        throw new AssertionError("no dialog with " + viewId);
    }

    /** Confirms the latest (delete) dialog and waits for the summary it leads to. */
    static AlertDialog confirmAndAwait(int viewId) throws InterruptedException {
        // ScanTest.click idles the looper once after the tap, so the delete has started before
        // polling begins.
        ScanTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        return awaitDialog(viewId);
    }

    /** A second storage root that lists but takes no writes, like an SD card without a grant. */
    static void lockedCard() throws Exception {
        // The card folder sits beside primary storage, as a sibling of the external storage
        // directory.
        File card = new File(Environment().getParentFile(), "card");
        // Registered as an extra external dir, so the app sees it as a second storage root.
        ShadowEnvironment.addExternalDir(card.getPath());
        card.mkdirs();
        // The link's target lies under a gone folder that is never created, so nothing can be
        // written through the AugendiagnoseDummyFile1 name inside card.
        Files.createSymbolicLink(new File(card, "AugendiagnoseDummyFile1").toPath(), new File(card, "gone/probe").toPath());
    }

    /**
     * Only returns the primary external storage directory; the name shadows the android.os class
     * but adds nothing to it.
     */
    private static File Environment() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    @Test
    public void gridDeleteRemovesMarkedFilesShowsSummaryAndRegroups() throws Exception {
        File camera = ScanTest.cameraWithDuplicates();
        SliderMenu menu = ScanTest.scan(0);
        // Items 1 and 2 are the two copies that auto-mark selected (items[0], a.jpg, stays
        // unmarked), so their sizes add up to the bytes the summary must report.
        long marked = menu.scanResult.items[1].size + menu.scanResult.items[2].size;
        menu.findViewById(R.id.delete).performClick();
        // Before anything is removed, the delete button shows a confirm dialog with the
        // img_deletion_msgs text.
        assertEquals(menu.getString(R.string.img_deletion_msgs),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AlertDialog summary = confirmAndAwait(R.id.filecount);

        // The kept original a.jpg and the lone b.jpg must both survive the delete.
        assertTrue(new File(camera, "a.jpg").exists() && new File(camera, "b.jpg").exists());
        assertFalse(new File(camera, "a_copy.jpg").exists() || new File(camera, "a_edited.jpg").exists());
        assertEquals("2 duplicates deleted", ScanTest.text(summary.getWindow().getDecorView(), R.id.filecount));
        // The size label carries a trailing space, so the expected text appends one.
        assertEquals(AppUtils.formatSize(marked) + " ", ScanTest.text(summary.getWindow().getDecorView(), R.id.size_txt));
        // remain_files stays hidden because no duplicate group is left; in the next test one pair
        // survives and it shows.
        assertEquals(View.GONE, summary.findViewById(R.id.remain_files).getVisibility());

        // Closing the summary starts a regroup on findTask. With every group gone, the
        // empty-result layout replaces the grid.
        summary.findViewById(R.id.close_dialog).performClick();
        TestPhotos.await(menu.findTask);
        assertEquals(View.VISIBLE, menu.noRecordLayout.getVisibility());
        assertEquals(View.GONE, menu.gridView.getVisibility());
        assertEquals(0, menu.duplicateGroups.size());
    }

    @Test
    public void summaryButtonsRegroupOpenTrackingPageAndRescan() throws Exception {
        File camera = ScanTest.cameraWithDuplicates();
        // c.jpg and c_copy.jpg come from the same arguments, so they form a second duplicate pair.
        TestPhotos.write(camera, "c.jpg", 3, 0);
        TestPhotos.write(camera, "c_copy.jpg", 3, 0);
        SliderMenu menu = ScanTest.scan(0);
        int index = 0;
        while (!menu.scanResult.items[index].path.endsWith("c_copy.jpg")) index++;
        CheckBox cCopy = menu.scanResult.getView(index, null, menu.gridView).findViewById(R.id.img_chk);
        // Auto-mark had marked c_copy.jpg; this click unmarks it, so the c pair stays whole after
        // the delete.
        cCopy.performClick();
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AlertDialog summary = confirmAndAwait(R.id.filecount);
        // The unmarked c pair is still a duplicate group after the delete, so remain_files is
        // shown.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.remain_files).getVisibility());

        // details regroups what is left: only c.jpg and c_copy.jpg, giving 2 items.
        summary.findViewById(R.id.details).performClick();
        TestPhotos.await(menu.findTask);
        assertEquals(2, menu.scanResult.items.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        summary.findViewById(R.id.upgrade).performClick();
        // upgrade starts an activity whose data string carries utm_content=after_clean.
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().contains("utm_content=after_clean"));
        // Waits out any regroup still running before the next file is written.
        TestPhotos.await(menu.findTask);

        // After the rescan the files are a, a_again, b, c and c_copy, giving groups {a, a_again}
        // and {c, c_copy}: 4 items.
        TestPhotos.write(camera, "a_again.jpg", 1, 0);
        summary.findViewById(R.id.rescan).performClick();
        TestPhotos.await(menu.findTask);
        assertEquals(4, menu.scanResult.items.length);
    }

    @Test
    public void gridDeleteWithNothingMarkedOnlyMissingOrUndeletablePhotosOnlyAlerts() throws Exception {
        File camera = ScanTest.cameraWithDuplicates();
        SliderMenu menu = ScanTest.scan(0);
        // Unmarking everything and then deleting only raises the img_selection alert; nothing is
        // confirmed or removed.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.unmark_all));
        TestPhotos.await(menu.findTask);
        menu.findViewById(R.id.delete).performClick();
        assertEquals(menu.getString(R.string.img_selection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Auto-mark selects the two copies again, and they are then removed from disk behind the
        // app's back. The confirmed delete must report deleted_files_not_exist_alert_msg.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.auto_mark));
        TestPhotos.await(menu.findTask);
        new File(camera, "a_copy.jpg").delete();
        new File(camera, "a_edited.jpg").delete();
        menu.findViewById(R.id.delete).performClick();
        ScanTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitMessage(menu.getString(R.string.deleted_files_not_exist_alert_msg));

        // A marked path that File.delete cannot remove (a folder that is not empty) is denied.
        new File(camera, "a_copy.jpg/kept").mkdirs();
        menu.findViewById(R.id.delete).performClick();
        ScanTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitMessage(menu.getString(R.string.permission_denied));
    }

    /** Idles the main looper until the latest dialog shows message. */
    static void awaitMessage(String message) throws InterruptedException {
        // Up to 300 rounds of about 10 ms each. String.valueOf turns a null message into the text
        // "null", so the comparison never dereferences null.
        for (int i = 0; i < 300 && !message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Asserting after the loop reports the expected and actual message when the wait runs out.
        assertEquals(message, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void detailGalleryShowsTheGroupAndReturnsItsMarks() throws Exception {
        File camera = ScanTest.cameraWithDuplicates();
        SliderMenu menu = ScanTest.scan(0);
        // Tapping the image of item 2 opens DetailGallery for a result with request code 47152,
        // passing the tapped position as img_position.
        menu.scanResult.getView(2, null, menu.gridView).findViewById(R.id.image).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(47152, open.requestCode);
        assertEquals(2, open.intent.getIntExtra("img_position", -1));

        DetailGallery gallery = Robolectric.buildActivity(DetailGallery.class, open.intent).setup().get();
        // The gallery pages through the three members of the tapped photo's group.
        assertEquals(3, gallery.pagerAdapter.getCount());
        View page = (View) gallery.pagerAdapter.instantiateItem(gallery.pager, 0);
        assertEquals(new File(camera, "a.jpg").getPath(), ScanTest.text(page, R.id.img_path));
        assertEquals("Resolution: 400 X 300 px", ScanTest.text(page, R.id.resolution));
        assertEquals("Size: " + AppUtils.formatSize(new File(camera, "a.jpg").length()), ScanTest.text(page, R.id.file_size));
        CheckBox keep = page.findViewById(R.id.duplicate_chk);
        // a.jpg is the only unmarked member of the group, so marking it would mark every photo.
        // The click is refused: the box stays unchecked and an all_photos_mark toast appears.
        keep.performClick();
        assertFalse(keep.isChecked());
        assertEquals(gallery.getString(R.string.all_photos_mark), ShadowToast.getTextOfLatestToast());

        // Moving the pager moves the thumbnail strip's selection with it.
        gallery.pager.setCurrentItem(1);
        assertEquals(1, gallery.thumbnailGallery.getSelectedItemPosition());
        CheckBox copy = ((View) gallery.pagerAdapter.instantiateItem(gallery.pager, 1)).findViewById(R.id.duplicate_chk);
        // The page at position 1 is a marked copy; this click unmarks it.
        copy.performClick();
        gallery.pager.setCurrentItem(2);
        assertEquals(2, gallery.thumbnailGallery.getSelectedItemPosition());
        gallery.onBackPressed();
        // The gallery's result intent is handed to the menu as the framework would deliver it.
        // After the regroup, item 1 is unmarked, item 2 still marked, and group 0 counts 1 marked
        // photo.
        menu.onActivityResult(47152, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        TestPhotos.await(menu.findTask);
        assertFalse(menu.scanResult.items[1].selected);
        assertTrue(menu.scanResult.items[2].selected);
        assertEquals(1, menu.groupMarkedCounts[0]);
    }

    /**
     * Opens the gallery on the group of grid item 0 and returns the built activity, ready for its
     * menu actions.
     */
    static DetailGallery openGallery(SliderMenu menu) {
        menu.scanResult.getView(0, null, menu.gridView).findViewById(R.id.image).performClick();
        Intent open = shadowOf(menu).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DetailGallery.class, open).setup().get();
    }

    @Test
    public void galleryDeleteRemovesMarkedPhotosOrClosesWhenTheyAreGone() throws Exception {
        File camera = ScanTest.cameraWithDuplicates();
        SliderMenu menu = ScanTest.scan(0);
        DetailGallery gallery = openGallery(menu);
        // Deleting from the gallery removes the two marked copies. The adapter and pager shrink to
        // the single kept page, at position 0.
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AlertDialog summary = confirmAndAwait(R.id.filecount);
        assertFalse(new File(camera, "a_copy.jpg").exists() || new File(camera, "a_edited.jpg").exists());
        assertTrue(new File(camera, "a.jpg").exists());
        assertEquals(1, gallery.pagerAdapter.getCount());
        assertEquals(1, gallery.pager.getChildCount());
        assertEquals(0, gallery.pager.getCurrentItem());
        assertEquals("2 duplicates deleted", ScanTest.text(summary.getWindow().getDecorView(), R.id.filecount));
        // The gallery's summary hides upgrade_desc_txt.
        assertEquals(View.GONE, summary.findViewById(R.id.upgrade_desc_txt).getVisibility());
        summary.findViewById(R.id.rescan).performClick();
        // rescan in the gallery's summary finishes the gallery.
        assertTrue(gallery.isFinishing());

        // Second round: a fresh copy is scanned and then removed from disk before the gallery
        // deletes it. The not-exist alert's OK finishes the gallery with RESULT_OK.
        TestPhotos.write(camera, "a_copy.jpg", 1, 0);
        menu = ScanTest.scan(0);
        gallery = openGallery(menu);
        new File(camera, "a_copy.jpg").delete();
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ScanTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitMessage(gallery.getString(R.string.deleted_files_not_exist_alert_msg));
        ScanTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        menu.onActivityResult(47152, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        TestPhotos.await(menu.findTask);
        gallery = openGallery(menu);
        // After the menu applies that result and regroups, the reopened gallery still pages two
        // photos.
        assertEquals(2, gallery.pagerAdapter.getCount());

        // A marked path that File.delete cannot remove (a folder that is not empty) is denied.
        new File(camera, "a_copy.jpg/kept").mkdirs();
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ScanTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitMessage(gallery.getString(R.string.permission_denied));
        // A denied delete leaves both gallery pages in place.
        assertEquals(2, gallery.pagerAdapter.getCount());
    }

    @Test
    public void lockedCardAsksForTheTreeGrantThenDeletesThroughIt() throws Exception {
        File camera = ScanTest.cameraWithDuplicates();
        // The locked card must exist before the scan, so the delete sees it as a storage root.
        lockedCard();
        SliderMenu menu = ScanTest.scan(0);
        menu.findViewById(R.id.delete).performClick();
        // With a root that takes no writes, the confirmed delete leads to the steps dialog instead
        // of a summary, and no file is removed yet.
        AlertDialog steps = confirmAndAwait(R.id.give_permission);
        assertTrue(new File(camera, "a_copy.jpg").exists());
        steps.findViewById(R.id.cancel).performClick();
        assertFalse(steps.isShowing());

        menu.findViewById(R.id.delete).performClick();
        steps = confirmAndAwait(R.id.give_permission);
        // give_permission starts ACTION_OPEN_DOCUMENT_TREE with request code 4.
        steps.findViewById(R.id.give_permission).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // Returning a tree URI resumes the delete. The summary follows, both copies are gone, and
        // the URI is saved under key_internal_uri_extsdcard_input.
        menu.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(tree));
        AlertDialog summary = awaitDialog(R.id.filecount);
        assertFalse(new File(camera, "a_copy.jpg").exists() || new File(camera, "a_edited.jpg").exists());
        assertEquals("2 duplicates deleted", ScanTest.text(summary.getWindow().getDecorView(), R.id.filecount));
        assertEquals(tree, com.renbevio.duplicatephotofixer.util.SdCardFileUtil.getSavedUri(R.string.key_internal_uri_extsdcard_input, menu));

        TestPhotos.write(camera, "a_copy.jpg", 1, 0);
        menu = ScanTest.scan(0);
        // The same flow from the gallery: the grant result goes to the gallery's onActivityResult,
        // one copy is deleted, and closing the summary finishes the gallery.
        DetailGallery gallery = openGallery(menu);
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirmAndAwait(R.id.give_permission).findViewById(R.id.give_permission).performClick();
        assertEquals(4, shadowOf(gallery).getNextStartedActivityForResult().requestCode);
        gallery.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(tree));
        summary = awaitDialog(R.id.filecount);
        assertFalse(new File(camera, "a_copy.jpg").exists());
        assertEquals("1 duplicates deleted", ScanTest.text(summary.getWindow().getDecorView(), R.id.filecount));
        summary.findViewById(R.id.close_dialog).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tappingAGridCellPreviewsThatPhoto() throws Exception {
        File camera = ScanTest.cameraWithDuplicates();
        SliderMenu menu = ScanTest.scan(0);
        // The grid starts with a row of three: a header cell and two fillers. Adapter position 3
        // is a.jpg, so 3 + 1 is a_copy.jpg.
        int cell = 3 + 1;
        menu.gridView.performItemClick(null, cell, menu.gridView.getAdapter().getItemId(cell));
        Intent preview = shadowOf(menu).getNextStartedActivity();
        assertEquals(new File(camera, "a_copy.jpg").getPath(), preview.getStringExtra("path"));

        DuplicateImageDetail detail = Robolectric.buildActivity(DuplicateImageDetail.class, preview).setup().get();
        // The detail screen's title is the file name, compared after trimming.
        assertEquals("a_copy.jpg", detail.getTitle().toString().trim());
        assertEquals(preview.getStringExtra("path"), ScanTest.text(detail.getWindow().getDecorView(), R.id.img_path));
        // The home (up) action finishes the detail screen.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void resultScreenShowsWhatWasDeletedAndScansMore() {
        // The delete_count and delete_size extras alone drive the two labels checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultScreenActivity.class)
                .putExtra("delete_count", 3).putExtra("delete_size", 2048L);
        ResultScreenActivity result = Robolectric.buildActivity(ResultScreenActivity.class, intent).setup().get();
        assertEquals(AppUtils.formatSize(2048) + " ", ScanTest.text(result.getWindow().getDecorView(), R.id.size_txt));
        assertEquals("3 duplicates deleted", ScanTest.text(result.getWindow().getDecorView(), R.id.filecount));
        result.findViewById(R.id.scanmore).performClick();
        // scanmore starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
