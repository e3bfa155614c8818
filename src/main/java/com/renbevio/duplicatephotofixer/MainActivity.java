/*
 * Home screen where the user picks a scan type and opens the scan screen, plus a side drawer of
 * share, info and language actions. On API 23 and up a scan needs storage write permission:
 * checkPermissions either allows it at once or requests it with code 104, and
 * onRequestPermissionsResult resumes the flow. Settings chosen in LevelSettings (request 455) come
 * back through onActivityResult and set settingsApplied. That flag goes with the next scan intent
 * and is then cleared. scanFlag carries the chosen scan type from startScanActivity to
 * startScanFlow.
 */
package com.renbevio.duplicatephotofixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.renbevio.duplicatephotofixer.util.LevelSettings;

import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	Locale locale;
	AppPreferences settings;
	/**
	 * -1 means no scan type is chosen. startScanActivity sets 0, 1 or 2 from the checked radio
	 * button, and startScanFlow resets it to -1 after it starts a custom scan.
	 */
	int scanFlag = -1;

	TextView scanSettingsView;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private TextView reScanView, facebookView, twitterView, mailView,
    smsView, aboutView, rateView, feedbackView, langView, faqView;

	private Button scanButton;
	private LinearLayout adBanner;
	private RadioGroup scanTypeGroup;

	private View ratingDialogView;
	UILApplication app;
	/**
	 * Set from the settings screen's result and cleared after each scan intent is sent, so it
	 * applies to one scan only.
	 */
	private boolean settingsApplied = false;
	String[] langCodes;
	private String[] langNames;

	private void closeDrawer() {

		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// data is read only for an OK result from the settings screen, which onClick opens
			// with request 455.
			if (requestCode == 455) {
				settingsApplied = data.getBooleanExtra("settings_applied",
						false);

				// Returning from settings starts the scan through startScanActivity when
				// permission is already held. If it is not held, the 104 request later resumes
				// through startScanFlow.
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					if (app.checkPermissions(MainActivity.this,
							104,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						startScanActivity();
					} else {
						// will wait for the permission result
					}
				} else {
					startScanActivity();
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		// Every click first closes the drawer, so a drawer item leaves the main screen in view.
		closeDrawer();

		if (v == scanButton) {
			// Below API 23 storage permission is granted at install time, so no runtime check is
			// made.
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				if (app.checkPermissions(MainActivity.this,
						104,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					startScanFlow(false);
				} else {
					// will wait for the permission result
				}
			} else {
				startScanFlow(false);
			}
		} else if (v == scanSettingsView) {
			Intent intent = new Intent(MainActivity.this, LevelSettings.class);
			// index 0 and from_main are passed to LevelSettings, and its result returns under
			// request 455.
			intent.putExtra("index", 0);
			intent.putExtra("from_main", true);
			startActivityForResult(intent, 455);
		}

		else {
			// Actions that open a screen set intent and fall through to startActivity. Share,
			// rating and language actions return early, as does any unmatched view. startActivity
			// is therefore reached only for the facebook, about, feedback and faq views.
			Intent intent = null;
			if (v == facebookView) {
				intent = AppUtils.getFacebookIntent(this);

			} else if (v == twitterView) {
				AppUtils.shareOnTwitter(this);
				return;

			} else if (v == mailView) {
				AppUtils.shareByMail(this);

				return;
			} else if (v == smsView) {
				AppUtils.shareBySms(this);
				return;

			} else if (v == aboutView) {
				intent = new Intent(this, About.class);

			} else if (v == rateView) {
				AlertDialog ratingAlertDialog = createRatingDialog();
				ratingAlertDialog.show();
				if (ratingAlertDialog != null) {
					Button but = (Button) ratingAlertDialog
							.findViewById(R.id.ok_rate_us);
					but.setOnClickListener(new RateDialogClickListener(
							MainActivity.this, ratingAlertDialog));

				}

				return;

			} else if (v == feedbackView) {
				intent = new Intent(this, Feedback.class);
			} else if (v == langView) {
				// Both arrays are reloaded on each tap before the dialog opens; the dialog lists
				// langNames.
				langCodes = getResources().getStringArray(
						R.array.multilanguagecode_array);
				langNames = getResources().getStringArray(
						R.array.multilanguage_array);
				showLanguageDialog();
				return;

			} else if (v == faqView) {
				intent = new Intent(this, FAQ.class);

			} else {
				return;
			}

			startActivity(intent);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the drawer toggle icon follows the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);

		// When a locale is set, it is applied again so a configuration change such as rotation
		// keeps the chosen language.
		if (locale != null) {
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All view lookups and listener setup share one try, so an exception skips the rest of the
		// setup and is only printed.
		try {

			scanSettingsView = (TextView) findViewById(R.id.scan_settings);
			scanButton = (Button) findViewById(R.id.scan);
			scanTypeGroup = (RadioGroup) findViewById(R.id.group);
			scanButton.setOnClickListener(this);
			scanSettingsView.setOnClickListener(this);

			// Loads an interstitial here; onResume calls showInterstitial each time the screen
			// returns.
			AdHelper.loadInterstitial(this);

			String title = getString(R.string.app_name);
			setActionBarView(title, true);

			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

			settings = new AppPreferences(MainActivity.this);
			app = (UILApplication) getApplicationContext();

			app.trackScreen("https://play.google.com/store/apps/details?id=com.renbevio.duplicatephotofixer&referrer=utm_source%3Dgoogle%26utm_medium%3Dcpc%26anid%3Dadmob");


			scanTypeGroup
					.setOnCheckedChangeListener(new ScanTypeChangeListener(
							MainActivity.this));

			adBanner = (LinearLayout) findViewById(R.id.layoutadnag);
			adBanner.setOnClickListener(new PhotosRecoveryClickListener(MainActivity.this));

			RadioButton rb_custom_scan = (RadioButton) findViewById(R.id.custom);
			rb_custom_scan
					.setOnClickListener(new MainActivityPermissionListener(
							MainActivity.this));

			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// This listener also serves as the toggle that onPostCreate syncs and
			// onConfigurationChanged updates.
			drawerToggle = new MainActivityDrawerListener(MainActivity.this,
					this, drawerLayout, R.drawable.ic_drawer, R.string.app_name,
					R.string.app_name);
			drawerLayout.setDrawerListener(drawerToggle);

			reScanView = (TextView) drawerLayout.findViewById(R.id.re_scan);
			facebookView = (TextView) drawerLayout.findViewById(R.id.fb);
			twitterView = (TextView) drawerLayout.findViewById(R.id.twitter);
			mailView = (TextView) drawerLayout.findViewById(R.id.mail);
			smsView = (TextView) drawerLayout.findViewById(R.id.sms);
			aboutView = (TextView) drawerLayout.findViewById(R.id.about);
			rateView = (TextView) drawerLayout.findViewById(R.id.rate);
			feedbackView = (TextView) drawerLayout.findViewById(R.id.feedback);
			langView = (TextView) drawerLayout.findViewById(R.id.lang);
			faqView = (TextView) drawerLayout.findViewById(R.id.faq);

			// Re-scan is hidden on this screen and gets no click listener.
			reScanView.setVisibility(View.GONE);
			langView.setOnClickListener(this);
			faqView.setOnClickListener(this);

			facebookView.setOnClickListener(this);
			twitterView.setOnClickListener(this);
			mailView.setOnClickListener(this);
			smsView.setOnClickListener(this);
			aboutView.setOnClickListener(this);
			rateView.setOnClickListener(this);
			feedbackView.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer, and the item is still passed to super afterwards.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Synced after onCreate and state restore so the toggle icon matches whether the drawer is
		// open.
		drawerToggle.syncState();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// 104 is the code both scan paths pass to checkPermissions.
		if (requestCode == 104) {
			if (AppUtils.verifyPermissions(grantResults)) {

				startScanFlow(false);

			} else {
				// When no rationale is to be shown, the first launch only clears its flag and
				// later denials open the app settings. Otherwise a short toast reports the denial.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					if (settings.isFirstLaunch()) {
						settings.setFirstLaunch(false);
					} else {
						AppUtils.openAppSettings(this);
					}
				} else {
					Toast.makeText(
							this,
							this.getString(R.string.storage_permission_denied),
							Toast.LENGTH_SHORT).show();

				}
			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		AdHelper.showInterstitial(this);

		// Checked on every resume, so the promo banner hides as soon as the named package is
		// installed and shows again once it is gone.
		if (AdHelper.isPackageInstalled(this,
                "com.systweak.photosrecovery")) {
			adBanner.setVisibility(View.GONE);

		} else {
			adBanner.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * scanFlag 2, set by an earlier startScanActivity, reopens the scan screen with first true and
	 * ads off, then resets the flag to -1. Any other value goes through startScanActivity, which
	 * reads the radio group afresh.
	 */
	final void startScanFlow(boolean showAd) {

		if (scanFlag == 2) {
			AdHelper.enabled = false;
			Intent intent = new Intent(MainActivity.this, SliderMenu.class);
			intent.putExtra("flag", scanFlag);
			intent.putExtra("settings_applied", settingsApplied);
            intent.putExtra("first", true);

			startActivity(intent);
			settingsApplied = false;
			scanFlag = -1;

		} else {
			startScanActivity();
		}

	}

	@SuppressLint("InflateParams")
	private AlertDialog createRatingDialog() {
		final AlertDialog.Builder ratingAlertDialogBuilder = new AlertDialog.Builder(
				MainActivity.this);
		// Inflated with no parent because the dialog supplies one; the view is also kept in
		// ratingDialogView.
		ratingDialogView = getLayoutInflater().inflate(R.layout.ratingus_alert,
				null);

		ratingAlertDialogBuilder.setView(ratingDialogView);

		return ratingAlertDialogBuilder.create();
	}

	private void showLanguageDialog() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("");
		alt_bld.setItems(langNames,
				new LanguageSelectListener(MainActivity.this));

		alt_bld.setNegativeButton(getResources().getString((R.string.cancel)),
				new DialogDismissListener(MainActivity.this));

		AlertDialog ad = alt_bld.create();
		ad.show();
	}

	private void startScanActivity() {
		UILApplication.getInstance().facebookClient.logEvent(
				"Search Duplicate");
		Intent intent = new Intent(MainActivity.this, SliderMenu.class);
		String label = "";

		int checkId = scanTypeGroup.getCheckedRadioButtonId();

		// Camera gives flag 0 and full gives 1, both with ads on; custom gives 2 with ads off. No
		// selection gives -1 and leaves the logged label empty.
		switch (checkId) {
		case R.id.camera:
			scanFlag = 0;
			AdHelper.enabled = true;
			label = "Camera Scan";
			break;

		case R.id.full:
			scanFlag = 1;
			AdHelper.enabled = true;

			label = "Full Scan";
			break;

		case R.id.custom:
			scanFlag = 2;
			AdHelper.enabled = false;
			label = "Custom Scan";

			break;
		default:
			scanFlag = -1;
			break;
		}

		UILApplication.getInstance().facebookClient.logEvent(label);

		intent.putExtra("settings_applied", settingsApplied);

		// Only a custom scan is sent with first set to true.
		if (scanFlag == 2) {
			AdHelper.enabled = false;
			intent.putExtra("flag", scanFlag);
			intent.putExtra("first", true);

		} else {
			intent.putExtra("flag", scanFlag);
			intent.putExtra("first", false);

		}

		startActivity(intent);
		settingsApplied = false;

	}
}
