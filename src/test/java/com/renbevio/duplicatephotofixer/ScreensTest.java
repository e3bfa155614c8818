/*
 * Drives the drawer, language, About, FAQ, Feedback and log features under Robolectric, starting
 * each one the way a user would. screens() builds the home screen and, from it, the scan screen of
 * an empty camera scan, and the drawer and language tests loop over both so each drawer is held to
 * the same behaviour. click() performs a tap, idles the main looper and returns the next started
 * intent, so each assertion sees only what that one tap started. The Feedback tests send to a
 * local FeedbackServer through the feedback.url system property and clear it in finally. The log
 * test needs the LOGCAT_FILE environment variable.
 */
package com.renbevio.duplicatephotofixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import feedbackserver.FeedbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The drawer, language, About, FAQ, Feedback and log jobs, each run from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * context is the Robolectric application shared by every helper, and store is this package's
     * store page URL. Share texts must end with it, and rate links must start with it followed by
     * "&".
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String store = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

    /** Home, and the scan screen reached from it by a camera scan of the (empty) storage. */
    private Activity[] screens() throws Exception {
        // Storage is prepared before home starts, so the scan runs over no photos and finishes
        // quickly.
        TestPhotos.storage();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Picking camera before tapping scan makes it a camera scan, and home answers by starting
        // SliderMenu with the intent read on the next line.
        home.findViewById(R.id.camera).performClick();
        home.findViewById(R.id.scan).performClick();
        SliderMenu menu = Robolectric.buildActivity(SliderMenu.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waiting on findTask means the scan is over before any test taps the scan screen.
        TestPhotos.await(menu.findTask);
        // Clearing what the scan screen started during setup leaves click() reading only intents
        // from the test's own taps.
        shadowOf(menu).clearNextStartedActivities();
        return new Activity[]{home, menu};
    }

    /** Presses the home button and lets the drawer slide, which moves as the screen is drawn. */
    private void pressHome(Activity screen) {
        // The home menu item toggles the drawer rather than leaving the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        View decor = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty 20 ms steps give the slide 800 ms of clock, and the decor is drawn after each step
        // so the animation advances before the caller checks the drawer state.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /**
     * Returns null when the tap shows a dialog instead of starting an activity, which the rate and
     * language checks rely on.
     */
    private Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void drawerOpensFromHomeButtonAndItsLinksShareOrOpenTheirScreens() throws Exception {
        // The same drawer checks run on home and on the scan screen.
        for (Activity screen : screens()) {
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
            pressHome(screen);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            pressHome(screen);
            // isDrawerVisible is false only once the drawer is fully hidden, not merely closing.
            assertFalse(drawer.isDrawerVisible(Gravity.LEFT));

            assertEquals("https://www.facebook.com/vendor.example", click(screen, R.id.fb).getDataString());
            assertTrue(click(screen, R.id.twitter).getData().getQueryParameter("text").endsWith(store));
            // The mail link starts a chooser, and the real mail intent is its EXTRA_INTENT.
            Intent mail = click(screen, R.id.mail).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
            assertTrue(click(screen, R.id.sms).getStringExtra("sms_body").endsWith(store));

            // Rate opens a rating dialog, so no activity has started yet.
            assertNull(click(screen, R.id.rate));
            AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
            rating.findViewById(R.id.ok_rate_us).performClick();
            // Its OK button opens the store page with query parameters after "&", and it closes
            // the dialog.
            assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith(store + "&"));
            assertFalse(rating.isShowing());
            // opened[i] pairs with ids[i] by position.
            Class<?>[] opened = {About.class, Feedback.class, FAQ.class};
            int[] ids = {R.id.about, R.id.feedback, R.id.faq};
            for (int i = 0; i < ids.length; i++) {
                assertEquals(opened[i].getName(), click(screen, ids[i]).getComponent().getClassName());
            }
        }
    }

    @Test
    public void languagePickedInEitherDrawerIsAppliedSavedAndRestartsTheScreenAndSplashAppliesItNextTime() throws Exception {
        Activity[] screens = screens();
        // Each screen picks a different item: i=0 clicks item 6 and expects pt-BR, and i=1 clicks
        // item 7 and expects zh-CN.
        Locale[] locales = {new Locale("pt", "BR"), new Locale("zh", "CN")};
        for (int i = 0; i < screens.length; i++) {
            // The default is reset each pass, so the cancel check compares against US and not the
            // locale the previous pass set.
            Locale.setDefault(Locale.US);
            assertNull(click(screens[i], R.id.lang));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(context.getResources().getStringArray(R.array.multilanguage_array), shadowOf(dialog).getItems());
            // Cancel must close the dialog without touching the locale.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(Locale.US, Locale.getDefault());

            click(screens[i], R.id.lang);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6 + i);
            assertEquals(locales[i], Locale.getDefault());
            // The preference stores the picked list index, here 6 or 7.
            assertEquals(6 + i, new AppPreferences(context).getLanguageIndex());
            Intent restart = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(screens[i].getClass().getName(), restart.getComponent().getClassName());
            // The screen finishes and starts itself again so that it is redrawn in the new
            // language.
            assertTrue(screens[i].isFinishing());
        }
        // A home screen built after the last pass shows its scan label in the saved Chinese
        // locale.
        assertEquals("扫描重复照片", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.scan));
        Locale.setDefault(Locale.US);
        // Splash reads the saved index 7 and sets zh-CN again, even though the default was just
        // reset to US.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(locales[1], Locale.getDefault());

        // The no-duplicates text links from the offset its language's text needs.
        Spanned like = (Spanned) ((SliderMenu) screens()[1]).likePageText.getText();
        // The scan screen here was built under zh-CN, so the link span must start at the offset
        // that suits the Chinese text.
        ClickableSpan link = like.getSpans(0, like.length(), ClickableSpan.class)[0];
        assertEquals("在 Facebook 上为我们点赞，获取我们应用的使用技巧和最新消息。",
                like.subSequence(like.getSpanStart(link), like.getSpanEnd(link)).toString());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndThisYearsCopyrightAndOpensItsLinkAndStorePage() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Version 1.0", text(about, R.id.version));
        // The year comes from Calendar at run time, as the screen builds it.
        assertEquals("Copyright \u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + ". All rights reserved.", text(about, R.id.copyright_text));
        assertEquals("https://www.vendor.example/", click(about, R.id.link).getDataString());
        // The rate row opens the store page with extra query parameters.
        assertTrue(click(about, R.id.rate_linear).getDataString().startsWith(store + "&"));
    }

    @Test
    public void faqListsTheQuestionsAndOpensAnAnswer() {
        FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
        ExpandableListView list = faq.findViewById(R.id.expand_list);
        String[] questions = faq.getResources().getStringArray(R.array.group);
        // While collapsed, the list has exactly one child view per question.
        assertEquals(questions.length, list.getChildCount());
        for (int i = 0; i < questions.length; i++) {
            assertEquals(questions[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
        // Tapping group 0 expands it, and after idling, its answer is the row at position 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(faq.getString(R.string.group_one), ((TextView) list.getChildAt(1)).getText().toString());
    }

    /** Taps Submit and waits for the upload behind the progress dialog; gives the dialog shown last. */
    private static AlertDialog submit(Feedback feedback) throws InterruptedException {
        // feeedback is the submit button's id as it stands.
        feedback.findViewById(R.id.feeedback).performClick();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Polls for up to 1000 × 10 ms = 10 s while the latest dialog is still a showing
        // ProgressDialog, idling the looper so the upload's result can post a new dialog. If no
        // new dialog comes, the closed progress dialog is returned.
        for (int i = 0; i < 1000 && shown instanceof ProgressDialog && shown.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowAlertDialog.getLatestAlertDialog();
        }
        return shown;
    }

    @Test
    public void feedbackFromTheAccountsEmailReachesTheServerAndOkClosesTheScreen() throws Exception {
        // The Google account supplies the email field's default value.
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        FeedbackServer server = FeedbackServer.start();
        // The app posts to the local server while this property is set, and finally clears it so
        // that no later test inherits it.
        System.setProperty("feedback.url", server.url());
        try {
            Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
            assertEquals("me@example.com", text(feedback, R.id.email_edit));
            ((EditText) feedback.findViewById(R.id.feedbacktitle_edit)).setText("Slow scan");
            ((EditText) feedback.findViewById(R.id.feedbacktbriefedit)).setText("It takes long.");
            ((Spinner) feedback.findViewById(R.id.feedbacktype_sppiner)).setSelection(1);
            AlertDialog done = submit(feedback);

            // The request's input parameter carries every field wrapped in tags, and each one is
            // matched along with its tag.
            String sent = server.received().get(0).get("input");
            // Spinner selection 1 is sent as Bug report.
            for (String field : new String[]{"<feedback_title>Slow scan<", "<email>me@example.com<",
                    "<content>It takes long.<", "<feedback_type>Bug report<"}) {
                assertTrue(sent, sent.contains(field));
            }
            assertEquals(feedback.getString(R.string.SubmitFeedbacksuccessfully), shadowOf(done).getMessage());
            // OK on the success dialog finishes the Feedback screen.
            done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(feedback.isFinishing());
        } finally {
            server.stop();
            System.clearProperty("feedback.url");
        }
    }

    /**
     * No looper idle is needed, because a failed check shows its toast during the tap itself.
     */
    private static void submitShows(Feedback feedback, int message) {
        feedback.findViewById(R.id.feeedback).performClick();
        assertEquals(feedback.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackChecksNetworkTitleEmailAndItsFormInOrderAndStaysOpenWhenTheServerRefuses() throws Exception {
        FeedbackServer server = FeedbackServer.start();
        System.setProperty("feedback.url", server.url());
        try {
            Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
            ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = network.getActiveNetworkInfo();
            // With no active network, the first check fails. Restoring the network afterwards lets
            // each later check be reached in turn: title, empty email, then email format.
            shadowOf(network).setActiveNetworkInfo(null);
            submitShows(feedback, R.string.no_internet_msg);
            shadowOf(network).setActiveNetworkInfo(online);
            submitShows(feedback, R.string.enterfeedbacktitle);
            ((EditText) feedback.findViewById(R.id.feedbacktitle_edit)).setText("Slow scan");
            submitShows(feedback, R.string.enteremailfeedback);
            EditText email = feedback.findViewById(R.id.email_edit);
            // An address without a dotted domain passes the empty check but fails the format
            // check.
            email.setText("me@example");
            submitShows(feedback, R.string.validemail);
            // None of the rejected taps reached the server.
            assertEquals(0, server.received().size());

            // The text is not checked here: it goes out empty and the server refuses it.
            email.setText("me@example.com");
            AlertDialog last = submit(feedback);
            assertEquals(1, server.received().size());
            // The progress dialog closes with no dialog after it, and the screen stays open for
            // another try.
            assertTrue(last instanceof ProgressDialog && !last.isShowing());
            assertFalse(feedback.isFinishing());
        } finally {
            server.stop();
            System.clearProperty("feedback.url");
        }
    }

    @Test
    public void logServiceAppendsTheAppsLogcatLinesAndConsoleLinesToSelfLogAndRestartsAfterLogcatEnds() throws Exception {
        TestPhotos.storage();
        // A mounted state lets the service write under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pid 12345 matches two of the written lines, and the Other(999) line must be filtered
        // out because its pid differs.
        ShadowProcess.setPid(12345);
        String lines = System.getenv("LOGCAT_FILE");
        assertNotNull("LOGCAT_FILE, the file the logcat stand-in prints, is not set", lines);
        Files.write(new File(lines).toPath(),
                "I/DPF(12345): scan started\nI/System.out(12345): printed\nI/Other(999): not ours\n".getBytes());
        File logs = new File(Environment.getExternalStorageDirectory(), "DPF/Logs");
        // Log file names carry today's date as yyyy-MM-dd, so the name is built the same way here.
        String name = "logcat-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The service is created once, and startCommand then runs twice with start ids 1 and 2.
        ServiceController<LogService> service = Robolectric.buildService(LogService.class, new Intent(context, LogService.class)).create();
        // logcat ends after the lines, so a second start finds no live thread and logs them again.
        for (int start = 1; start <= 2; start++) {
            service.startCommand(0, start);
            // Waits up to 500 × 10 ms = 5 s for the logging thread to end.
            for (int i = 0; i < 500 && service.get().isLogging(); i++) {
                Thread.sleep(10);
            }
            String log = new String(Files.readAllBytes(new File(logs, name + ".log").toPath()));
            String self = new String(Files.readAllBytes(new File(logs, name + "_self.log").toPath()));
            // Splitting with limit -1 keeps the trailing empty part, so n matches give n+1 parts.
            // Each line is appended with two spaces and the version, and because the file is
            // appended to, after start 2 each line appears twice.
            assertEquals(start, log.split("I/DPF\\(12345\\): scan started  Version 1.0\n", -1).length - 1);
            assertEquals(start, log.split("I/System.out\\(12345\\): printed  Version 1.0\n", -1).length - 1);
            assertFalse(log.contains("not ours"));
            // The self log receives only the console line, never the DPF-tagged one.
            assertEquals(start, self.split("System.out", -1).length - 1);
            assertFalse(self.contains("DPF"));
        }
    }
}
