package com.ralrevex.orionandroid.ui.titlecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.horizon.ui.action.AbstractActionAdapter;
import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.ContentProvider;
import com.ralrevex.orionandroid.CustomApplication;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.XCoreServicesKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.start.Start;
import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A series' title card as a signed-in user opens it from a tile, against the local back office
 * (stubs/backoffice) on its sample data: its seasons and the episodes of its season, each with its actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class TitleCardEpisodePickerTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;

    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        // the chosen country's settings (CQ5) are the process's: later tests start without them
        HorizonConfig.getInstance().clearCQ5Cache();
        backOffice.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aSeriesCardShowsItsSeasonsAndEpisodesEachWithItsActionsAndPlaysOne() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        Application app = RuntimeEnvironment.getApplication();
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one
        // (made by an earlier test's main screen) expects it (PlayerTest)
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Robolectric.setupContentProvider(ContentProvider.class, app.getPackageName());
        XCoreServicesKt.registerXCoreProcessors(XCoreHelper.get().getContentProvider());
        Start.chooseCountry("NL");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        await(() -> HorizonConfig.getInstance().isLoggedIn());

        // the series' tile in an on-demand lane opens its title card
        TitleCardActivity.start(signIn, TitleCardArguments.builder().setMediaGroupId("mg-forest").build());
        Intent opened = shadowOf(signIn).getNextStartedActivity();
        TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, opened).setup().get();
        View picker = card.findViewById(R.id.title_card_episode_picker);
        RecyclerView episodes = card.findViewById(R.id.episode_picker_episodes_list);
        RecyclerView seasons = card.findViewById(R.id.episode_picker_seasons_list);
        await(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() > 0
                && seasons.getAdapter() != null && seasons.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, picker.getVisibility());
        // the series' one season, stored with its series' link
        assertEquals(1, seasons.getAdapter().getItemCount());
        assertEquals(3, episodes.getAdapter().getItemCount());
        // a tap on the season shows its episodes again: the card stays whole
        seasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        seasons.layout(0, 0, 1080, seasons.getMeasuredHeight());
        RecyclerView.Adapter<?> before = episodes.getAdapter();
        TextView title = card.findViewById(R.id.title_card_info_title);
        String cardTitle = String.valueOf(title.getText());
        assertTrue(seasons.getLayoutManager().findViewByPosition(0).performClick());
        await(() -> episodes.getAdapter() != before);
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertTrue(cardTitle, !cardTitle.isEmpty() && cardTitle.equals(String.valueOf(title.getText())));
        // the row scrolled to the second card: its episode's own title and length, and its own actions
        episodes.scrollToPosition(1);
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        episodes.layout(0, 0, 1080, episodes.getMeasuredHeight());
        View second = episodes.getLayoutManager().findViewByPosition(1);
        assertEquals("Summer", String.valueOf(((TextView) second.findViewById(R.id.episode_item_title)).getText()));
        assertEquals("25" + card.getString(R.string.METADATA_DURATION_MIN),
                String.valueOf(((TextView) second.findViewById(R.id.episode_item_duration)).getText()));
        ActionsCompactView actions = second.findViewById(R.id.episode_item_actions);
        assertTrue(actions.getActionsBuilder().isContainsAction(TitleCardActionsBuilder.TitleCardAction.ACTION_WATCH));
        // a tap on the card opens that episode's own title card
        second.performClick();
        // (the process's started screens are one list: the sign-in's main screen may come before it)
        Intent next = shadowOf(card).getNextStartedActivity();
        while (next != null && !TitleCardActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(card).getNextStartedActivity();
        }
        assertEquals(TitleCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mi-forest-2", ((TitleCardArguments) next.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getMediaItemId());
        // its Watch plays that episode
        RecyclerView buttons = actions.findViewById(R.id.actions_compact_buttons);
        AbstractActionAdapter shown = (AbstractActionAdapter) buttons.getAdapter();
        for (int i = 0; i < shown.getItemCount(); i++) {
            if (shown.getItem(i).getTitleCardAction() == TitleCardActionsBuilder.TitleCardAction.ACTION_WATCH) {
                assertTrue(buttons.getLayoutManager().findViewByPosition(i).performClick());
            }
        }
        Intent play = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("mi-forest-2", play.getBundleExtra("PARAMS").getString("id"));
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        PlayerActivity player = screen.get();
        View playPause = player.findViewById(R.id.player_controls_play_pause);
        await(() -> player.getString(R.string.ACCESSIBILITY_PAUSE).contentEquals(playPause.getContentDescription()));
        assertEquals(player.getString(R.string.ACCESSIBILITY_PAUSE), playPause.getContentDescription());
        player.finish();
        screen.pause().stop().destroy();
        // the episode's own card reads its season and episode numbers before its title
        TextView indicator = Robolectric.buildActivity(TitleCardActivity.class, next).setup().get()
                .findViewById(R.id.title_card_info_episode_indicator);
        await(() -> indicator.getText().length() > 0);
        assertEquals("S1 E2 Forest Tales", String.valueOf(indicator.getText()));
    }
}
