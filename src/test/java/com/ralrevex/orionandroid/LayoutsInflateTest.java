/*
 * Inflates each listed layout under AppTheme and reports every layout that throws in a single
 * failure, rather than stopping at the first one.
 */
package com.ralrevex.orionandroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts that the packages outside orionandroid.ui and horizon.ui inflate (web videos,
 * notifications, in-app flow, remote control, dialogs, casting, sharing, widgets) build their views
 * under the app's theme. Listed are those whose views all compile today.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Layout resource ids to inflate; an id added here is checked too, and the order only sets the
     * order of the failure lines.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_login,
            R.layout.activity_remote,
            R.layout.activity_remote_keyboard,
            R.layout.activity_web_registration,
            R.layout.adapter_item_most_watched_widget,
            R.layout.custom_chromecast_controller_dialog,
            R.layout.dialog_generic_modal,
            R.layout.dialog_iaf_landing,
            R.layout.fragment_iaf_landing,
            R.layout.fragment_iaf_web_page,
            R.layout.fragment_remote_control,
            R.layout.iaf_webview,
            R.layout.local_fragment_registration,
            R.layout.m4w_activity_player,
            R.layout.m4w_activity_title_card,
            R.layout.m4w_adapet_item_channel_videos,
            R.layout.m4w_adapter_item_header,
            R.layout.m4w_fragment_base,
            R.layout.m4w_fragment_content,
            R.layout.m4w_fragment_filters,
            R.layout.m4w_fragment_onboarding,
            R.layout.m4w_fragment_onboarding_categories,
            R.layout.m4w_fragment_onboarding_channels,
            R.layout.m4w_fragment_onboarding_optin,
            R.layout.m4w_fragment_onboarding_welcome,
            R.layout.m4w_fragment_search,
            R.layout.m4w_fragment_video_grid,
            R.layout.m4w_item_category_linear,
            R.layout.m4w_item_category_selectable,
            R.layout.m4w_item_channel_featured,
            R.layout.m4w_item_channel_linear,
            R.layout.m4w_item_channel_selectable,
            R.layout.m4w_item_lane,
            R.layout.m4w_item_playlist,
            R.layout.m4w_item_video_grid,
            R.layout.sort_picker_view,
            R.layout.view_action_menu,
            R.layout.view_action_menu_action,
            R.layout.view_action_menu_action_button,
            R.layout.view_alert_device_registration,
            R.layout.view_dialog_show_again,
            R.layout.view_instagram_story,
            R.layout.view_mirroring_presentation,
            R.layout.view_notification_feedback,
            R.layout.view_notification_guidance,
            R.layout.view_notification_promotional,
            R.layout.view_notification_with_actions,
            R.layout.view_replay_tv_catalog_tile,
            R.layout.widget_continue_watching,
            R.layout.widget_most_watched
    };

    @Test
    public void everyLayoutInflates() {
        // Wrapping the application in AppTheme lets theme attributes used in the layouts resolve
        // during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to false, the parent supplies layout params for each root view but
        // never receives the view, so inflating one layout does not affect the next.
        FrameLayout parent = new FrameLayout(context);
        StringBuilder failures = new StringBuilder();
        for (int layout : LAYOUTS) {
            try {
                // Only RuntimeException is caught, and InflateException is one. An AssertionError
                // from assertNotNull is not, so it ends the loop at once.
                assertNotNull(inflater.inflate(layout, parent, false));
            } catch (RuntimeException e) {
                // The entry name is the layout's file name, for example "activity_login", followed
                // by the exception's text.
                failures.append(context.getResources().getResourceEntryName(layout)).append(": ").append(e).append('\n');
            }
        }
        if (failures.length() > 0) {
            fail(failures.toString());
        }
    }
}
