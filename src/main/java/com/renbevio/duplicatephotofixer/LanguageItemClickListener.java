/*
 * Turns the picked list position into a locale and makes it both the process default and the base
 * resources' configuration. It then saves the position and relaunches the menu with its own
 * intent.
 */
package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * SliderMenu's language choice: applies the locale, saves its position and restarts the screen
 * with its own intent.
 */
class LanguageItemClickListener implements DialogInterface.OnClickListener {
    final SliderMenu menu;

    LanguageItemClickListener(SliderMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Codes split on "-r" into language and region: "pt-rBR" gives Locale("pt", "BR"), and a
        // code without "-r" gives a language-only locale.
        String[] code = menu.languageCodes[which].split("-r");
        menu.appLocale = code.length > 1 ? new Locale(code[0], code[1]) : new Locale(code[0]);
        Locale.setDefault(menu.appLocale);
        Configuration config = new Configuration();
        config.locale = menu.appLocale;
        menu.getBaseContext().getResources().updateConfiguration(config, menu.getBaseContext().getResources().getDisplayMetrics());
        menu.preferences.setLanguageIndex(which);
        dialog.dismiss();
        // The copy of the menu's intent starts before finish, so the new instance builds its views
        // under the new locale.
        menu.startActivity(new Intent(menu.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        menu.finish();
    }
}
