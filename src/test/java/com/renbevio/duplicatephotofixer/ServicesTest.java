/*
 * Checks ads, billing, analytics and install-referrer handling under Robolectric from the screens
 * that trigger them. writeCameraCopies puts two identical photos in the camera folder, so a
 * finished scan has a duplicate group to act on. The gated-action test drives SliderMenu's
 * markRequested, deleteRequested and reScanRequested flags. When an action runs at once, its flag
 * ends up false; if the flag is left set, the interstitial's AdCloseHandler runs that pending
 * action on close. The billing test passes Purchase objects straight to
 * BillingManager.onPurchasesUpdated and reads the results back through AppPrefs and the log.
 */
package com.renbevio.duplicatephotofixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.renbevio.duplicatephotofixer.analytics.tracking.Analytics;
import com.renbevio.duplicatephotofixer.analytics.tracking.TrackerType;
import com.renbevio.duplicatephotofixer.util.AppPrefs;
import com.renbevio.duplicatephotofixer.util.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static void writeCameraCopies() throws Exception {
        File camera = new File(TestPhotos.storage(), "DCIM/Camera");
        // Both files are written with the same arguments, so the scan pairs them as copies.
        TestPhotos.write(camera, "a.jpg", 1, 0);
        TestPhotos.write(camera, "a_copy.jpg", 1, 0);
    }

    /** A finished camera scan of two copies of one photo. */
    private static SliderMenu scannedMenu() throws Exception {
        writeCameraCopies();
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, new Intent().putExtra("flag", 0)).setup().get();
        TestPhotos.await(menu.findTask);
        return menu;
    }

    /** One adaptive AdView loading in the screen's banner frame, still one after another resume. */
    private static FrameLayout assertBanner(ActivityController<? extends BaseActivity> screen) {
        FrameLayout frame = screen.get().findViewById(R.id.banner_bottom);
        // The extra pause and resume proves that resuming does not add a second AdView to the
        // frame.
        screen.pause().resume();
        assertEquals(1, frame.getChildCount());
        AdView ad = (AdView) frame.getChildAt(0);
        // Robolectric's screen is 320 dp wide.
        assertEquals(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(screen.get(), 320), ad.getAdSize());
        assertTrue(ad.isLoading());
        // The listener is what shows or hides the frame later in the banner test.
        assertTrue(ad.getAdListener() instanceof AdLoadListener);
        assertEquals(View.VISIBLE, frame.getVisibility());
        return frame;
    }

    private static void assertConfirmDeleteShown(SliderMenu menu) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.confirm_delete_alert), shadowOf(dialog).getTitle());
        // Dismissing here lets the next call see only a newly shown dialog.
        dialog.dismiss();
    }

    @Test
    public void bannerScreensLoadOneAdaptiveAdAndItsListenerShowsOrHidesTheFrame() throws Exception {
        writeCameraCopies();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        FrameLayout homeFrame = assertBanner(home);
        home.get().findViewById(R.id.camera).performClick();
        home.get().findViewById(R.id.scan).performClick();
        ActivityController<SliderMenu> menu = Robolectric.buildActivity(SliderMenu.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        TestPhotos.await(menu.get().findTask);
        assertBanner(menu);
        // Tapping the first result's image starts DetailGallery for a result, and that intent
        // builds the third banner screen.
        menu.get().scanResult.getView(0, null, menu.get().gridView).findViewById(R.id.image).performClick();
        assertBanner(Robolectric.buildActivity(DetailGallery.class, shadowOf(menu.get()).getNextStartedActivityForResult().intent).setup());

        AdView ad = (AdView) homeFrame.getChildAt(0);
        // A failed load hides the banner frame, and a later successful load shows it again.
        ad.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, homeFrame.getVisibility());
        ad.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, homeFrame.getVisibility());
    }

    @Test
    public void sliderMenuGatedActionsRunAtOnceWithoutAdAndOnAdClose() throws Exception {
        SliderMenu menu = scannedMenu();
        // With no ad shown, the delete button leaves markRequested false and opens the confirm
        // dialog directly.
        menu.findViewById(R.id.delete).performClick();
        assertFalse(menu.markRequested);
        assertConfirmDeleteShown(menu);
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        assertFalse(menu.deleteRequested);
        assertConfirmDeleteShown(menu);
        menu.findViewById(R.id.re_scan).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 2 confirmed with OK starts the activity for request code 140 at once.
        shadowOf(options).clickOnItem(2);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.reScanRequested);
        assertEquals(140, shadowOf(menu).getNextStartedActivityForResult().requestCode);

        // An ad shown instead leaves the flag set; its close runs the same action.
        AdCloseHandler adClosed = (AdCloseHandler) AdHelper.interstitialAd.getAdListener();
        menu.markRequested = true;
        adClosed.onAdClosed();
        assertFalse(menu.markRequested);
        assertConfirmDeleteShown(menu);
        menu.deleteRequested = true;
        adClosed.onAdClosed();
        assertFalse(menu.deleteRequested);
        assertConfirmDeleteShown(menu);
        menu.findViewById(R.id.re_scan).performClick();
        // This tap leaves reScanRequested set, and its dialog is dismissed so that only the ad
        // close starts the rescan.
        assertTrue(menu.reScanRequested);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        adClosed.onAdClosed();
        assertFalse(menu.reScanRequested);
        assertEquals(140, shadowOf(menu).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void photosRecoveryBannerHidesWhileInstalledAndOpensStorePage() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View banner = home.get().findViewById(R.id.layoutadnag);
        assertEquals(View.VISIBLE, banner.getVisibility());
        PackageInfo recovery = new PackageInfo();
        // The recovery app's package name is the one the home banner looks for.
        recovery.packageName = "com.systweak.photosrecovery";
        shadowOf(home.get().getPackageManager()).installPackage(recovery);
        // Resuming checks the installed packages again, hiding the banner while the app is present
        // and showing it once it is removed.
        home.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(home.get().getPackageManager()).removePackage(recovery.packageName);
        home.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Intent store = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith(
                "https://play.google.com/store/apps/details?id=com.systweak.photosrecovery&referrer="));
    }

    @Test
    public void upgradeScreenBuysNothingWhileBillingIsUnavailableAndCloses() {
        // An explicit intent for the screen itself is passed in.
        UpgradePremium upgrade = Robolectric.buildActivity(UpgradePremium.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradePremium.class)).setup().get();
        assertFalse(upgrade.getSupportActionBar().isShowing());
        for (int id : new int[]{R.id.tittle_text, R.id.pricetag_text, R.id.ll_purchase, R.id.img_close}) {
            assertTrue(upgrade.findViewById(id).isShown());
        }
        upgrade.findViewById(R.id.ll_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase flow first asks billing for the product, which is not to be had here.
        assertFalse(ShadowLog.getLogsForTag("onSkuDetailsResponse").isEmpty());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertFalse(upgrade.isFinishing());
        // Nothing was bought: the stored token stays empty and premium stays off.
        assertEquals("", AppPrefs.getPurchaseToken());
        assertFalse(AppPrefs.isPurchaseEnabled());

        upgrade.findViewById(R.id.img_close).performClick();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void billingKeepsAndAcknowledgesOnlyCompletedPurchasesAndPremiumStaysLocked() throws Exception {
        UpgradePremium upgrade = Robolectric.buildActivity(UpgradePremium.class).setup().get();
        BillingManager billing = upgrade.billingManager;
        // With no purchases known, the query returns null.
        assertNull(billing.queryPurchases(true));
        // The tokens pending and bought name the two purchase states fed in below.
        Purchase pending = new Purchase("{\"orderId\":\"GPA.1\",\"purchaseToken\":\"pending\",\"purchaseState\":4}", "");
        Purchase bought = new Purchase("{\"orderId\":\"GPA.2\",\"purchaseToken\":\"bought\",\"purchaseState\":0,\"acknowledged\":false}", "");
        // A USER_CANCELED result stores nothing, even for a completed purchase, and a list holding
        // only a pending purchase is not kept either.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), Arrays.asList(bought));
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Arrays.asList(pending));
        assertEquals("", AppPrefs.getPurchaseToken());
        assertTrue(ShadowLog.getLogsForTag("Acknowledged").isEmpty());
        assertFalse(upgrade.isFinishing());

        // From the mixed list, only the completed purchase's token is stored and acknowledged
        // once. The screen then finishes, but premium still stays off.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Arrays.asList(pending, bought));
        assertEquals("bought", AppPrefs.getPurchaseToken());
        assertEquals(1, ShadowLog.getLogsForTag("Acknowledged").size());
        assertTrue(upgrade.isFinishing());
        assertFalse(AppPrefs.isPurchaseEnabled());
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void homeSendsCampaignScreenHitAndScanStartsLogFacebookEvents() throws Exception {
        TestPhotos.storage();
        Tracker tracker = Analytics.getInstance().get(TrackerType.APP);
        // Clearing recorded hits and events makes the counts cover only this test.
        tracker.sentHits.clear();
        AppEventsLogger.loggedEvents.clear();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home sends a single screen view carrying campaign source and medium.
        assertEquals(1, tracker.sentHits.size());
        Map<String, String> hit = tracker.sentHits.get(0);
        assertEquals("screenview", hit.get("&t"));
        assertEquals("google", hit.get("&cs"));
        assertEquals("cpc", hit.get("&cm"));

        // Each scan logs two events: the generic search event, then one naming the scan type.
        for (int type : new int[]{R.id.camera, R.id.full}) {
            home.findViewById(type).performClick();
            home.findViewById(R.id.scan).performClick();
        }
        assertEquals(Arrays.asList("Search Duplicate", "Camera Scan", "Search Duplicate", "Full Scan"),
                AppEventsLogger.loggedEvents);

        // A custom scan is logged once its folder is chosen.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.custom).performClick();
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DirectoryPicker roots = Robolectric.buildActivity(DirectoryPicker.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
        ((ListView) roots.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The first picker lists roots, and tapping item 0 opens a second picker for that root.
        // Choose there logs the custom scan as the fifth event.
        DirectoryPicker picker = Robolectric.buildActivity(DirectoryPicker.class,
                shadowOf(roots).getNextStartedActivityForResult().intent).setup().get();
        picker.findViewById(R.id.btnChoose).performClick();
        assertEquals(5, AppEventsLogger.loggedEvents.size());
        assertEquals("Custom Scan", AppEventsLogger.loggedEvents.get(4));
    }

    @Test
    public void splashRegistersInstallReferrerUntilSentAndUnsupportedSendsNothing() {
        // Making the tag loggable records the referrer client's messages.
        ShadowLog.setLoggable("InstallReferrerClient", Log.VERBOSE);
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // With the referrer already marked sent, Splash never starts the client, so nothing is
        // logged.
        preferences.setInstallReferrerSent(true);
        Robolectric.buildActivity(Splash.class).setup();
        assertTrue(ShadowLog.getLogsForTag("InstallReferrerClient").isEmpty());

        preferences.setInstallReferrerSent(false);
        Robolectric.buildActivity(Splash.class).setup();
        // The client's second message reports the service as unavailable, and the flag stays false
        // so a later launch tries again.
        assertEquals("Install Referrer service unavailable on device.",
                ShadowLog.getLogsForTag("InstallReferrerClient").get(1).msg);
        assertFalse(preferences.isInstallReferrerSent());
    }
}
