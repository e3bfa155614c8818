/*
 * Lets the user choose between exact and similar matching and a similarity level, then hands the
 * choice back as an activity result. onCreate binds the views, wires the clicks and loads the
 * stored settings into the tabs, checkbox and seek bar. The seek bar's enabled state doubles as
 * the mode: enabled means similar, disabled means exact. Scan or OK turns that state into the
 * exact-match flag, a threshold and a level, stores them in AppPreferences and finishes with
 * RESULT_OK.
 */
package com.renbevio.duplicatephotofixer.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbevio.duplicatephotofixer.AppPreferences;
import com.renbevio.duplicatephotofixer.BaseActivity;
import com.renbevio.duplicatephotofixer.MainActivity;
import com.renbevio.duplicatephotofixer.R;
import com.renbevio.duplicatephotofixer.SliderMenu;

public class LevelSettings extends BaseActivity implements View.OnClickListener {
    Button scanButton;
    SeekBar levelSeek;
    CheckBox rememberCheck;
    RadioButton exactRadio;
    RadioButton similarRadio;
    LinearLayout levelLayout;
    TextView exactLine;
    TextView similarLine;
    Button okButton;
    Button cancelButton;
    Button exactMatchButton;
    Button similarMatchButton;
    /**
     * loadSettings and onClick overwrite this before it is stored. onClick holds it as a fraction
     * from 0.86 to 0.98, or 0.9896 for exact mode.
     */
    float threshold = 0.86f;
    /**
     * Created in loadSettings. Every handler that saves relies on it being set first.
     */
    AppPreferences prefs = null;

    /**
     * levelSeek gets no listener. Its progress is read only when Scan or OK is pressed.
     */
    private void setListeners() {
        this.scanButton.setOnClickListener(this);
        this.exactRadio.setOnClickListener(this);
        this.similarRadio.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.exactMatchButton.setOnClickListener(this);
        this.similarMatchButton.setOnClickListener(this);
    }

    /**
     * Must run before setListeners and loadSettings, because both use these fields.
     */
    private void bindViews() {
        this.scanButton = findViewById(R.id.scan);
        this.levelLayout = findViewById(R.id.lvl_linear);
        this.exactRadio = findViewById(R.id.exact_radio);
        this.similarRadio = findViewById(R.id.similar_radio);
        this.rememberCheck = findViewById(R.id.remember_chk);
        this.exactLine = findViewById(R.id.exact_line);
        this.similarLine = findViewById(R.id.similar_line);
        this.okButton = findViewById(R.id.ok);
        this.cancelButton = findViewById(R.id.cancel);
        this.exactMatchButton = findViewById(R.id.exact_match);
        this.similarMatchButton = findViewById(R.id.similar_match);
        this.levelSeek = findViewById(R.id.level_seek);
    }

    // Seek bar progress 0..12 stands for a similarity level of 86..98 percent.
    private void resetSettings() {
        this.levelSeek.setEnabled(true);
        selectSimilarTab();
        // Reset selects similar mode at level 91 and saves it at once. The progress then becomes
        // 91 - 86 = 5. The similar level pref isn't changed here.
        this.threshold = 0.91f;
        this.prefs.setLevel(this.threshold * 100.0f);
        this.levelSeek.setMax(12);
        // The progress is clamped to 0..12, so a stored level of 100 would show as 12.
        this.levelSeek.setProgress((int) (this.prefs.getLevel() - 86.0f));
    }

    /**
     * Hides the level row and highlights the exact tab. It leaves the seek bar's enabled state to
     * the caller.
     */
    private void selectExactTab() {
        this.exactRadio.setChecked(true);
        this.levelLayout.setVisibility(View.GONE);
        this.exactLine.setBackgroundColor(getResources().getColor(R.color.tab_select));
        this.exactMatchButton.setTextColor(getResources().getColor(R.color.tab_select));
        this.similarLine.setBackgroundColor(getResources().getColor(R.color.tab_not_select));
        this.similarMatchButton.setTextColor(Color.BLACK);
    }

    /**
     * Shows the level row and highlights the similar tab. Callers set the seek bar's enabled
     * state.
     */
    private void selectSimilarTab() {
        this.similarRadio.setChecked(true);
        this.levelLayout.setVisibility(View.VISIBLE);
        this.exactLine.setBackgroundColor(getResources().getColor(R.color.tab_not_select));
        this.exactMatchButton.setTextColor(Color.BLACK);
        this.similarLine.setBackgroundColor(getResources().getColor(R.color.tab_select));
        this.similarMatchButton.setTextColor(getResources().getColor(R.color.tab_select));
    }

    private void loadSettings() {
        this.prefs = new AppPreferences(this);
        getIntent().getBooleanExtra("from_main", false);
        this.levelSeek.setMax(12);
        // A stored similar level of 91 puts the seek bar at 5.
        this.levelSeek.setProgress((int) (this.prefs.getSimilarLevel() - 86.0f));
        if (this.prefs.isChecked()) {
            this.rememberCheck.setChecked(true);
        } else {
            this.rememberCheck.setChecked(false);
        }
        // Flag 0 means exact mode. The seek bar is disabled, so a later Scan or OK stores flag 0
        // again, and the threshold becomes 0.9896.
        if (this.prefs.getExactMatch() == 0) {
            this.levelSeek.setEnabled(false);
            this.threshold = 0.9896f;
            selectExactTab();
            return;
        }
        selectSimilarTab();
        this.levelSeek.setEnabled(true);
        // Here the threshold holds the similar level as it is stored, and onClick recomputes it
        // before anything is saved.
        this.threshold = this.prefs.getSimilarLevel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lvl_settings;
    }

    @Override
    public void onClick(View v) {
        if (v == this.scanButton || v == this.okButton) {
            AppPreferences appPreferences = this.prefs;
            // The seek bar's enabled state decides the flag: enabled stores 1 for similar,
            // disabled stores 0 for exact.
            int i = 1;
            if (!this.levelSeek.isEnabled()) {
                i = 0;
            }
            appPreferences.setExactMatch(i);
            this.prefs.setChecked(this.rememberCheck.isChecked());
            System.out.println("Progress=======" + this.levelSeek.getProgress());
            // Reads the flag just written. Progress 5 gives (5 + 86) / 100 = 0.91, which is saved
            // as similar level 91. Exact mode leaves the similar level as it was.
            if (this.prefs.getExactMatch() == 1) {
                this.threshold = (((float) this.levelSeek.getProgress()) + 86.0f) / 100.0f;
                this.prefs.setSimilarLevel(this.threshold * 100.0f);
            } else {
                this.threshold = 0.9896f;
            }
            // The level is saved as a percent, for example 91, or 98.96 in exact mode.
            this.prefs.setLevel(this.threshold * 100.0f);
            Intent intent = null;
            // The index extra picks the target of the result intent: 0, which is also the default,
            // gives MainActivity, and 1 gives SliderMenu. The intent carries settings_applied
            // true.
            if (getIntent().getIntExtra("index", 0) == 0) {
                intent = new Intent(this, MainActivity.class);
            } else if (getIntent().getIntExtra("index", 0) == 1) {
                intent = new Intent(this, SliderMenu.class);
            }
            intent.putExtra("settings_applied", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == this.exactRadio || v == this.exactMatchButton) {
            // Radio and tab clicks only change the screen; nothing is saved until Scan or OK is pressed.
            selectExactTab();
            // Also disables the seek bar, so a later Scan or OK stores exact mode.
            this.levelSeek.setEnabled(false);
            this.levelLayout.setVisibility(View.GONE);
        } else if (v == this.similarRadio || v == this.similarMatchButton) {
            selectSimilarTab();
            // Enabling the seek bar is what makes Scan or OK store similar mode.
            this.levelSeek.setEnabled(true);
            this.levelLayout.setVisibility(View.VISIBLE);
        } else if (v == this.cancelButton) {
            // Cancel leaves without saving anything in this method.
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        getSupportActionBar().setTitle(getString(R.string.scan_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        // bindViews runs before setListeners, and loadSettings runs last, because it needs the
        // bound views and creates prefs.
        bindViews();
        setListeners();
        loadSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item. Reset saves level 91 immediately rather than waiting for
        // Scan or OK.
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.reset) {
                resetSettings();
            }
        } else if (!LevelSettings.class.getName().contains("SliderMenu")) {
            goBack();
        }
        return true;
    }
}
