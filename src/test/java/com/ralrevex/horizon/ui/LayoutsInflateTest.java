/*
 * Inflates every layout in LAYOUTS with a themed inflater and gathers the failures, so one run
 * names every layout that breaks instead of stopping at the first. The app context is registered
 * first. The themed context and the inflater are then built once and reused for the whole list.
 * The test fails only at the end, with one line per failing layout.
 */
package com.ralrevex.horizon.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrevex.orionandroid.XCoreServicesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts that the widgets of this package inflate build their views under the app's theme.
 * Listed are those whose views all compile today.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Layout ids from this package's R. The order only sets the order of lines in the failure
     * message. A listed layout that throws on inflation fails the whole test, so a layout belongs
     * here only once its views build under Robolectric.
     */
    private static final int[] LAYOUTS = {
            R.layout.adapter_home_continue_watching_title,
            R.layout.adapter_item_download_recommendation,
            R.layout.adapter_item_most_watched_channel_logo,
            R.layout.adapter_item_popup_menu_virtual_profile,
            R.layout.adapter_item_popup_menu_virtual_profile_header,
            R.layout.adapter_item_popup_menu_virtual_profile_header_log_in,
            R.layout.adapter_item_popup_menu_virtual_profile_simple_item,
            R.layout.adapter_item_settings_account_and_profiles,
            R.layout.adapter_language,
            R.layout.adapter_navigation_item,
            R.layout.adapter_quick_zapping_item,
            R.layout.coachmarh_download_button,
            R.layout.coachmark_best_of_web,
            R.layout.coachmark_binge_viewing,
            R.layout.coachmark_calendar_reminder,
            R.layout.coachmark_channel_picker,
            R.layout.coachmark_chromecast,
            R.layout.coachmark_episode_picker,
            R.layout.coachmark_home_currently_most_watched,
            R.layout.coachmark_home_search,
            R.layout.coachmark_instagram_sharing,
            R.layout.coachmark_most_watched_on_device,
            R.layout.coachmark_pip_mode,
            R.layout.coachmark_screen_lock_disabled,
            R.layout.coachmark_screen_lock_enabled,
            R.layout.coachmark_swipe_to_delete,
            R.layout.coachmark_tv_guide_replay,
            R.layout.coachmark_watchlist_add,
            R.layout.custom_title_card_secondary_action,
            R.layout.dialog_fingerprint,
            R.layout.dialog_pin_auto_fill_dialog,
            R.layout.item_arrow_button_left,
            R.layout.item_arrow_button_right,
            R.layout.item_companion_devices,
            R.layout.item_medium_primary_action,
            R.layout.item_medium_secondary_action,
            R.layout.item_primary_metadata_default,
            R.layout.item_quiet_action,
            R.layout.item_think_analytics_default_searches,
            R.layout.item_title_card_primary_action,
            R.layout.item_title_card_secondary_action,
            R.layout.layout_virtual_profile_action_bar_divider,
            R.layout.m4w_item_video,
            R.layout.simple_text_item,
            R.layout.title_card_action_buttons,
            R.layout.title_card_info,
            R.layout.view_account_and_profiles,
            R.layout.view_action_bar_divider,
            R.layout.view_action_bar_icon,
            R.layout.view_actions_compact,
            R.layout.view_actor_tile,
            R.layout.view_backdrop,
            R.layout.view_base_popup_view,
            R.layout.view_bow_promotional_list_tile,
            R.layout.view_card_stack_image_view,
            R.layout.view_carousel,
            R.layout.view_carousel_live_item,
            R.layout.view_carousel_most_watched_info,
            R.layout.view_carousel_static_item,
            R.layout.view_channels,
            R.layout.view_companion_control,
            R.layout.view_companion_device,
            R.layout.view_companion_device_app,
            R.layout.view_companion_device_player,
            R.layout.view_companion_device_player_control,
            R.layout.view_companion_device_remote_control,
            R.layout.view_companion_device_stand_by,
            R.layout.view_companion_dialog,
            R.layout.view_companion_mini,
            R.layout.view_companion_pad,
            R.layout.view_confirmation,
            R.layout.view_default_searches,
            R.layout.view_edit_text_with_icon,
            R.layout.view_editorial_tile,
            R.layout.view_epg_zoom_coachmark,
            R.layout.view_error,
            R.layout.view_genre_tile,
            R.layout.view_grid_tile,
            R.layout.view_grouped_recording_item,
            R.layout.view_hard_zapping,
            R.layout.view_hzn_search,
            R.layout.view_hzn_tabs_layout,
            R.layout.view_icon_with_progress,
            R.layout.view_list_tile,
            R.layout.view_live_grid_tile,
            R.layout.view_live_grid_tile_constrait,
            R.layout.view_live_label,
            R.layout.view_live_list_tile,
            R.layout.view_metadata,
            R.layout.view_navigation_item,
            R.layout.view_navigation_tab,
            R.layout.view_next_video_asset,
            R.layout.view_offline_action_panel,
            R.layout.view_padding_dropdown,
            R.layout.view_pin_error,
            R.layout.view_player_action_bar,
            R.layout.view_player_action_compact,
            R.layout.view_player_error_new,
            R.layout.view_player_item,
            R.layout.view_player_volume,
            R.layout.view_portrait_soft_zapping,
            R.layout.view_profile_continue_watching_tile,
            R.layout.view_promotional_tile,
            R.layout.view_provider_logo,
            R.layout.view_recommendation,
            R.layout.view_recording_playable_popup,
            R.layout.view_recording_tile,
            R.layout.view_saved_tile,
            R.layout.view_screenlock,
            R.layout.view_show_all_button,
            R.layout.view_soft_zapping,
            R.layout.view_subtitles,
            R.layout.view_swimming_line,
            R.layout.view_tab_title,
            R.layout.view_term_of_service,
            R.layout.view_thumbnail,
            R.layout.view_tile_text_line,
            R.layout.view_toggle,
            R.layout.view_tonight_on_tv,
            R.layout.view_tooltip,
            R.layout.view_trailer,
            R.layout.view_trickplay,
            R.layout.view_virtual_profile_recycler_view_item,
            R.layout.view_virtual_profile_setting,
            R.layout.view_virtual_profiles_genres_selector,
            R.layout.view_watch_list_tile,
            R.layout.view_waves,
            R.layout.view_zapping_details_program_tile
    };

    /**
     * Each layout goes into its own new FrameLayout, so nothing carries from one layout to the
     * next through the parent.
     */
    @Test
    public void everyLayoutInflates() {
        // some views read the app's context and config as they are built, which the app's start sets
        XCoreServicesKt.registerAppContext(RuntimeEnvironment.getApplication());
        // The wrapper makes attributes referenced from the layouts resolve against AppTheme,
        // whatever theme the application context itself carries. Views built with the plain
        // application context could fail on attributes that only AppTheme defines.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The inflater is bound to the themed context, so every view it builds receives that
        // context.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Collects one line per failing layout: its entry name, a colon and the exception's
        // toString.
        StringBuilder failures = new StringBuilder();
        // Iterates in array order; a duplicate id would simply be inflated, and reported, twice.
        for (int layout : LAYOUTS) {
            // The try sits inside the loop, so one failing layout does not stop the others. Only
            // RuntimeException is caught, which covers InflateException and unchecked exceptions
            // from view constructors; an Error such as AssertionError ends the loop at once. With
            // attachToRoot true, inflate returns the FrameLayout parent, not the layout's own root
            // view.
            try {
                // Attached to a fresh parent, so that layouts whose root is <merge> inflate too.
                assertNotNull(inflater.inflate(layout, new FrameLayout(context), true));
            } catch (RuntimeException e) {
                // getResourceEntryName turns the id into the layout's resource name, such as
                // view_error, so the message names the layout instead of showing a raw number.
                failures.append(context.getResources().getResourceEntryName(layout)).append(": ").append(e).append('\n');
            }
        }
        // An empty builder means every layout inflated. Otherwise a single fail carries all the
        // collected lines.
        if (failures.length() > 0) {
            fail(failures.toString());
        }
    }
}
