/*
 * Base for the app's screens. onCreate prepares the activity through AppUtils and inflates the
 * layout named by getLayoutId. Every onResume shows or hides the bottom banner depending on
 * purchase state. Subclasses also get helpers for a full-width custom action bar, HTML titles and
 * bulk visibility changes. The home button is handled here for all subclasses, with special cases
 * for the result screen and for MainActivity and SliderMenu.
 */
package com.renbevio.duplicatephotofixer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renbevio.duplicatephotofixer.util.AppPrefs;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Cached banner_bottom container; once it is set, later resumes neither look it up again nor
     * build another AdView.
     */
    View bannerView = null;

    /**
     * Adaptive banner width in dp is the screen width in pixels divided by density, e.g. 1080 px
     * at density 2.625 gives 411.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / density));
    }

    public void goBack() {
        onBackPressed();
    }

    protected abstract int getLayoutId();

    /**
     * For purchasers the container is hidden. Otherwise the AdView is created once, added to the
     * frame, sized and then loaded; size and unit id must be set before loadAd. Layouts without
     * banner_bottom are left untouched.
     */
    void loadBannerAd() {
        if (AppPrefs.isPurchaseEnabled()) {
            if (this.bannerView == null) {
                this.bannerView = findViewById(R.id.banner_bottom);
            }
            View view = this.bannerView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else if (this.bannerView == null) {
            View findViewById = findViewById(R.id.banner_bottom);
            this.bannerView = findViewById;
            if (findViewById != null) {
                FrameLayout bannerFrame = (FrameLayout) findViewById;
                AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_id));
                bannerFrame.addView(adView);
                adView.setAdSize(createAdSize());
                adView.loadAd(new AdRequest.Builder().build());
                adView.setAdListener(new AdLoadListener(this, bannerFrame));
            }
        }
    }

    /**
     * Needs a support action bar. setCustomView must come first, because the inflated view only
     * gets the Toolbar as its parent after it. Zero insets and MATCH_PARENT let the custom view
     * fill the whole bar.
     */
    public void setActionBarView(String tittle, boolean showBack) {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        getSupportActionBar().setHomeButtonEnabled(showBack);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        View parent = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        parent.setLayoutParams(layoutParams);
        ((TextView) view.findViewById(R.id.header_txt)).setText(tittle);

    }

    /**
     * Null entries are skipped, so callers can pass views that are absent from the current layout.
     */
    protected void setViewsVisibility(int visibility, View... views) {
        for (int index = 0; index < views.length; index++) {
            if (views[index] != null) {
                views[index].setVisibility(visibility);
            }
        }
    }

    /**
     * The color string goes straight into the font tag's attribute, and the text is shrunk with
     * small tags in both branches.
     */
    public void setHtmlTitle(String txt, boolean isColored, String color) {
        if (isColored) {
            setTitle(Html.fromHtml("<font color=" + color + "> " +
                    "<small>" + txt + "</small> " +
                    "</font>"));
        } else {
            setTitle(Html.fromHtml(" <small > " +
                    txt + "</small> " +
                    ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView. An inflation failure is printed and swallowed, which leaves
        // the screen without content.
        AppUtils.prepareActivity(this);
        try {
            setContentView(getLayoutId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled, yet true is returned for every item, so no menu event
        // reaches the default handling.
        if (item.getItemId() == android.R.id.home) {
            try {
                System.out.println("Class name=======" + getClass().getName());
                // On the result screen the flag is set and the screen is finished; goBack below
                // then also runs unless the class is MainActivity or SliderMenu.
                if (getClass().getName().contains("ResultScreenActivity")) {
                    AdHelper.returnedFromResult = true;
                    finish();
                }
                // MainActivity and SliderMenu ignore the home arrow.
                if (!(this instanceof MainActivity) && !(this instanceof SliderMenu)) {
                    goBack();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a purchase made elsewhere hides the banner when the user
        // returns.
        loadBannerAd();
    }
}
