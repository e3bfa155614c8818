/*
 * Launch screen that resets the scan-level preferences, applies the saved language, registers the
 * install referrer until that is recorded as sent, and asks for an interstitial. It then runs
 * SplashRunnable after 3 seconds. The handler and runnable are kept in fields so onDestroy can
 * cancel that delayed run.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.renbevio.duplicatephotofixer.util.InstallReferrerUtils;

import java.util.Locale;

public class Splash extends BaseActivity {

	AppPreferences settings;
	private float scale;
	private Handler handler;
	private Runnable navigation;


	private void applyLanguage() {
		try {
			String languages[] = getResources().getStringArray(
					R.array.multilanguagecode_array);
			int languageIndex = settings.getLanguageIndex();
			// languageIndex must lie inside the code array. An index out of range throws, is
			// caught and logged, and leaves the locale unchanged.
			String languageToLoad = languages[languageIndex];

			// Codes use the resource-qualifier form: "pt-rBR" splits into "pt" and "BR" and gives
			// a country locale, while "en" gives one part and a language-only locale.
			String[] code = languageToLoad.split("-r");
			Locale locale = code.length > 1 ? new Locale(code[0], code[1]) : new Locale(code[0]);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());

		} catch (Exception e) {
			AppUtils.log("ApplicationSetting.java 110 line no in multilanguage method");
			e.printStackTrace();
		}
	}

	private void scheduleNavigation() {
		handler = new Handler();
		navigation = new SplashRunnable(this);
		handler.postDelayed(navigation, 3000L);

	}

	/**
	 * A splash closed before the 3 s are up, by Back or by result 314, drops its pending move on.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(navigation);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.splash;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 314) {

			if (resultCode == Activity.RESULT_OK) {
				// On OK the app relaunches itself through its own launch intent. A cancelled or
				// first-user result closes the splash, and any other result does nothing.
				Intent i = getPackageManager().getLaunchIntentForPackage(
						"com.renbevio.duplicatephotofixer");
				startActivity(i);
			} else if (resultCode == Activity.RESULT_CANCELED
					|| resultCode == Activity.RESULT_FIRST_USER) {
				finish();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Called before super.onCreate, because a window feature must be requested before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		settings = new AppPreferences(this);

		scale = 0.91f;

		// 0.91 times 100 stores about 91 for both levels, with exact match 1, on every launch, so
		// earlier values are reset at each start.
		settings.setLevel(scale * 100);
		settings.setSimilarLevel(scale * 100);
		settings.setExactMatch(1);

		applyLanguage();

		getSupportActionBar().hide();

		if (!settings.isInstallReferrerSent()) {
			InstallReferrerUtils.registerInstallReferrer(this);
		}

		AdHelper.loadInterstitial(this);
		AdHelper.showInterstitial(this);

		scheduleNavigation();

	}

}
