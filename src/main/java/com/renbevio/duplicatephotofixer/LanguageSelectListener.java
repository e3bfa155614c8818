/*
 * Applies a language chosen from the list dialog. It maps the stored code to a Locale, makes that
 * Locale the default and the base context's configuration, and saves the index in settings. It
 * then restarts MainActivity so screens reload their strings in the new language.
 */
package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

class LanguageSelectListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LanguageSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative which values are dialog buttons, not list rows; for them the dialog is only
        // closed.
        if (which >= 0) {
            try {
                String lang = this.activity.langCodes[which];
                // Codes in resource-qualifier form, such as zh-rCN and pt-rBR, need an explicit
                // country; any other code is used as a bare language.
                if (lang.contains("zh-rCN")) {
                    this.activity.locale = Locale.SIMPLIFIED_CHINESE;
                } else if (lang.contains("pt-rBR")) {
                    this.activity.locale = new Locale("pt", "BR");
                } else {
                    this.activity.locale = new Locale(lang);
                }
                Locale.setDefault(this.activity.locale);
                Configuration config = new Configuration();
                config.locale = this.activity.locale;
                this.activity.getBaseContext().getResources().updateConfiguration(config, this.activity.getBaseContext().getResources().getDisplayMetrics());
                this.activity.settings.setLanguageIndex(which);
                Intent refresh = new Intent(this.activity, MainActivity.class);
                refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(refresh);
                this.activity.finish();
            } catch (Exception e) {
                AppUtils.log("ApplicationSetting.java 110 line no in multilanguage method");
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
