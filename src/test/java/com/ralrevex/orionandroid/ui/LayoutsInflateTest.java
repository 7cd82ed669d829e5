/*
 * Inflates each layout in a fixed list under the app theme and reports every layout that throws in
 * a single failure. The test first registers the app context, then wraps the application in
 * AppTheme and inflates each layout against a FrameLayout parent without attaching it. Failures
 * are collected as text and do not stop the loop, so one run shows every broken layout and not
 * only the first.
 */
package com.ralrevex.orionandroid.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.XCoreServicesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts that the screens of this package inflate build their views under the app's theme.
 * Listed are those whose views all compile today.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Layout resource ids, grouped by name prefix. Adding one here makes the test build it under
     * the app theme; if its views throw while being inflated, it shows up in the failure message
     * under its entry name.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_base_menu,
            R.layout.activity_companion,
            R.layout.activity_detail,
            R.layout.activity_eos_welcome,
            R.layout.activity_main,
            R.layout.activity_splash,
            R.layout.activity_title_card,
            R.layout.adapter_basic_line_item,
            R.layout.adapter_bow_promotional_channel_line_item,
            R.layout.adapter_bow_video_line_item,
            R.layout.adapter_cast_and_crew_line_item,
            R.layout.adapter_device,
            R.layout.adapter_editorial_grid_tile_view,
            R.layout.adapter_embedded_recycler_view,
            R.layout.adapter_item_aspot_carousel,
            R.layout.adapter_item_diagnostics_info,
            R.layout.adapter_item_faq,
            R.layout.adapter_item_faq_header,
            R.layout.adapter_item_grouped_recording,
            R.layout.adapter_item_most_watched_on_device_tile,
            R.layout.adapter_item_my_videos_section,
            R.layout.adapter_item_profile_continue_watching_section,
            R.layout.adapter_item_search_recent_and_popular,
            R.layout.adapter_item_tv_settings_channel,
            R.layout.adapter_item_watch_list_section,
            R.layout.adapter_landing_watch_tv,
            R.layout.adapter_media_group_grid,
            R.layout.adapter_mediabox_select_list,
            R.layout.adapter_most_watched_line_item,
            R.layout.adapter_my_mediabox,
            R.layout.adapter_ndvr_recording_section,
            R.layout.adapter_provider_line_tile_view,
            R.layout.adapter_provider_tile_view,
            R.layout.adapter_recording_action,
            R.layout.adapter_search_item,
            R.layout.adapter_search_item_best_match,
            R.layout.adapter_search_item_best_match_cast_and_crew,
            R.layout.adapter_search_item_best_match_provider,
            R.layout.adapter_search_item_cast_and_crew,
            R.layout.adapter_search_item_provider,
            R.layout.adapter_search_item_tv,
            R.layout.adapter_search_item_web_channel,
            R.layout.adapter_search_item_web_video,
            R.layout.adapter_search_recycler_view,
            R.layout.adapter_seasons_picker,
            R.layout.adapter_welcome_base_item,
            R.layout.adapter_welcome_video_item,
            R.layout.alert_dialog_native,
            R.layout.dialog_connectivity_help,
            R.layout.dialog_connectivity_help_box,
            R.layout.dialog_connectivity_help_choose,
            R.layout.dialog_connectivity_help_router,
            R.layout.dialog_country_select,
            R.layout.dialog_recommendations_more_info,
            R.layout.dialog_recording_edit_paddings_modal,
            R.layout.dialog_recording_interactive_modal,
            R.layout.fragment_cloud_recording,
            R.layout.fragment_container,
            R.layout.fragment_device_management,
            R.layout.fragment_editorial_grid,
            R.layout.fragment_eos_create_profile,
            R.layout.fragment_eos_new_features_full_mode,
            R.layout.fragment_eos_new_features_limited_mode,
            R.layout.fragment_eos_welcome,
            R.layout.fragment_epg_recycler,
            R.layout.fragment_episode_picker,
            R.layout.fragment_full_screen_dialog_optin,
            R.layout.fragment_full_screen_dialog_terms,
            R.layout.fragment_generic_content,
            R.layout.fragment_generic_content_single_tab,
            R.layout.fragment_impressum,
            R.layout.fragment_login,
            R.layout.fragment_login_settings,
            R.layout.fragment_login_settings_sso,
            R.layout.fragment_login_sso,
            R.layout.fragment_login_tablet,
            R.layout.fragment_media_group_grid_result,
            R.layout.fragment_my_devices_registration,
            R.layout.fragment_onboard,
            R.layout.fragment_opt_in_dialog,
            R.layout.fragment_parental_control_base,
            R.layout.fragment_parental_control_password,
            R.layout.fragment_phone_settings,
            R.layout.fragment_provider_group,
            R.layout.fragment_provider_lines,
            R.layout.fragment_providers,
            R.layout.fragment_rented_section,
            R.layout.fragment_search,
            R.layout.fragment_search_category,
            R.layout.fragment_settings_account_and_profiles,
            R.layout.fragment_settings_app_preferences,
            R.layout.fragment_settings_container,
            R.layout.fragment_settings_diagnostics,
            R.layout.fragment_settings_faq,
            R.layout.fragment_settings_favorite_channels,
            R.layout.fragment_settings_mediabox,
            R.layout.fragment_settings_recommendations,
            R.layout.fragment_settings_recordings,
            R.layout.fragment_settings_tv_channels,
            R.layout.fragment_single_tab,
            R.layout.fragment_tablet_settings,
            R.layout.fragment_think_analytics_search,
            R.layout.fragment_tv_guide,
            R.layout.fragment_tv_guide_filter,
            R.layout.fragment_tv_guide_phone,
            R.layout.fragment_watch_tv_filter,
            R.layout.fragment_watch_tv_listings,
            R.layout.grouped_recording_tablet_header,
            R.layout.item_country_select,
            R.layout.item_list_grouped_recordings_header,
            R.layout.item_popup_menu_default,
            R.layout.item_popup_menu_image,
            R.layout.layout_episode_item,
            R.layout.layout_virtual_profile_create_user_page,
            R.layout.layout_virtual_profile_edit_user_page,
            R.layout.layout_virtual_profile_success_page,
            R.layout.listing_item,
            R.layout.listing_item_current,
            R.layout.listing_item_date_separator,
            R.layout.remote_booking_toast_layout,
            R.layout.view_channel_recycler_item,
            R.layout.view_custom_tile,
            R.layout.view_device_management,
            R.layout.view_diagnostics_info,
            R.layout.view_edit_favorite_channels_new,
            R.layout.view_editorial_line_item,
            R.layout.view_genre_line_item,
            R.layout.view_header_remote_button,
            R.layout.view_impl_genre_tile,
            R.layout.view_layout_navigation,
            R.layout.view_list_channel_popup_menu,
            R.layout.view_mediabox_select_list,
            R.layout.view_my_sports_line_item,
            R.layout.view_player_controls,
            R.layout.view_progress,
            R.layout.view_promitional_line_item,
            R.layout.view_recording_action_panel,
            R.layout.view_replay_term_of_service_dialog,
            R.layout.view_search_section_header,
            R.layout.view_settings_item,
            R.layout.view_start_login_tablet,
            R.layout.view_start_login_tablet_sso,
            R.layout.view_swimming_line_item,
            R.layout.view_tablet_recycler_epg,
            R.layout.view_term_of_service_text,
            R.layout.view_title_card_alternative_providers_item,
            R.layout.view_titlecard_login,
            R.layout.view_virtual_profile_delete_dialog,
            R.layout.view_virtual_profiles_dialog
    };

    /**
     * Fails once, at the end, with one line for each layout that threw: its entry name followed by
     * the exception's text.
     */
    @Test
    public void everyLayoutInflates() {
        // some views read the app's context and config as they are built, which the app's start sets
        XCoreServicesKt.registerAppContext(RuntimeEnvironment.getApplication());
        // Views resolve theme attributes from their context as they are built, so the inflater's
        // context carries AppTheme on top of the application.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The inflater takes the wrapper as its context, so every view it builds gets the themed
        // context.
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent is passed only so that each root view gets layout params made from it; with
        // attachToRoot false nothing is added, so it stays empty across all inflations.
        FrameLayout parent = new FrameLayout(context);
        // One line per failing layout; if it is still empty after the loop, every layout passed.
        StringBuilder failures = new StringBuilder();
        for (int layout : LAYOUTS) {
            try {
                // assertNotNull throws AssertionError, which is an Error and not a
                // RuntimeException, so a null result ends the test at once instead of being added
                // to the collected lines.
                assertNotNull(inflater.inflate(layout, parent, false));
            } catch (RuntimeException e) {
                // The entry name, such as activity_main, makes the message readable where the bare
                // id number would not be; append(e) adds the exception's class and message.
                failures.append(context.getResources().getResourceEntryName(layout)).append(": ").append(e).append('\n');
            }
        }
        // Reports everything collected together, after every layout has been tried.
        if (failures.length() > 0) {
            fail(failures.toString());
        }
    }
}
