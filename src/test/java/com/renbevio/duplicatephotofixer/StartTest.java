package com.renbevio.duplicatephotofixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithScanTypesAndAppliesSavedLanguage() {
        new AppPreferences(RuntimeEnvironment.getApplication()).setLanguageIndex(7);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(new Locale("zh", "CN"), Locale.getDefault());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.camera, R.id.full, R.id.custom}) {
            RadioButton radio = home.findViewById(id);
            assertNotNull(radio);
            assertEquals(View.VISIBLE, radio.getVisibility());
        }
        Button scan = home.findViewById(R.id.scan);
        assertEquals(home.getString(R.string.scan_duplicates), scan.getText().toString());
        System.out.println("Home screen: " + shownTexts(home.getSupportActionBar().getCustomView())
                + "/ " + shownTexts(home.findViewById(R.id.drawer_layout)));
    }

    /** The texts of the shown TextViews under view, in layout order; the start command prints them. */
    static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
