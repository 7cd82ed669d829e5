/*
 * Checks the app's theme resources under Robolectric. An AppCompat activity in AppTheme must take
 * its own toolbar as the action bar and resolve primary text to the Moonlight colour, and the
 * primary text selector must give three different colours.
 */
package com.ralrevex.orionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppThemeTest {

    /** A plain AppCompat activity in the app's theme that brings its own toolbar, as DetailActivity does. */
    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that AppCompat reads it when it sets up
            // the window. setSupportActionBar throws if the window already supplies an action bar,
            // so success means the theme has none.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setSupportActionBar(new Toolbar(this));
        }
    }

    @Test
    public void appThemeStartsAnAppCompatActivityWithItsOwnToolbar() {
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();

        assertNotNull(activity.getSupportActionBar());
        // Resolves the attribute through the activity's theme; the TypedArray is recycled once it
        // has been read.
        TypedArray theme = activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        assertEquals(ContextCompat.getColor(activity, R.color.Moonlight), theme.getColor(0, 0));
        theme.recycle();
    }

    @Test
    public void buttonTextColourTellsDisabledPressedAndNormalApart() {
        ColorStateList text = ContextCompat.getColorStateList(RuntimeEnvironment.getApplication(),
                R.color.selector_primary_text);

        // A minus sign before a state attribute means that state must be absent. The default of 0
        // is returned only when no item matches.
        int disabled = text.getColorForState(new int[]{-android.R.attr.state_enabled}, 0);
        int pressed = text.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 0);
        int normal = text.getColorForState(new int[]{android.R.attr.state_enabled}, 0);
        assertNotEquals(disabled, normal);
        assertNotEquals(pressed, normal);
        assertNotEquals(disabled, pressed);
    }
}
