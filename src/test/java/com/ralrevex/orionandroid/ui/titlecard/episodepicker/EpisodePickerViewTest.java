/*
 * Puts an EpisodePickerView into a bare FragmentActivity, wires it to
 * TitleCardEpisodePickerPresenterImpl and feeds the presenter seasons, the shown title card's
 * details and one season's episodes, in that order. It then lays the view out and checks what both
 * lists show and which episode clicks reach the listener. Koin and the app config are set up
 * before the test and Koin is stopped after it, because the cards' actions read them.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.di.koin.AppServicesModuleKt;
import com.ralrevex.orionandroid.horizonconfig.OrionHorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.ui.titlecard.TitleCardEpisodePickerPresenterImpl;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;

@RunWith(RobolectricTestRunner.class)
public class EpisodePickerViewTest {

    @Before
    public void setUp() {
        // Registers a Koin application with the app services module against the Robolectric
        // application, so the global context must be stopped in tearDown for the next test to
        // start empty.
        GlobalContext.INSTANCE.register(KoinExtKt.androidContext(KoinApplication.init(), RuntimeEnvironment.getApplication())
                .modules(AppServicesModuleKt.getAppServicesModule()));
        // the cards' actions read the app's config and its preferences, which the application registers at start
        ContextHolder.set(RuntimeEnvironment.getApplication());
        OrionHorizonConfig.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Answers only the methods named below; any other method returning boolean gives false and the
     * rest null, so a view call to another method with an int or long result would fail when the
     * null is unboxed.
     */
    private static IEpisode episode(String mediaItemId, String title) {
        return (IEpisode) Proxy.newProxyInstance(IEpisode.class.getClassLoader(), new Class<?>[]{IEpisode.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMediaItemId": return mediaItemId;
                        case "getEpisodeTitle": return title;
                        // 1,500,000 ms / 60,000 = 25 minutes, which the card later shows as
                        // "25min".
                        case "getDuration": return 1_500_000L;
                        // no actions: each card's action row stays empty
                        case "getActions": return Proxy.newProxyInstance(IActions.class.getClassLoader(), new Class<?>[]{IActions.class},
                                (actions, action, none) -> action.getReturnType() == boolean.class ? Boolean.FALSE : null);
                        // Makes assertion messages and debug output name the episode by its title.
                        case "toString": return title;
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * Measures and lays out at exactly 2000 by 2000 so the RecyclerViews bind and place their
     * children; without it findViewHolderForAdapterPosition finds no holder.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 2000);
    }

    @Test
    public void seasonsAboveEpisodeCardsWithTheShownEpisodeHighlightedAndTheOthersClickable() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpisodePickerView view = new EpisodePickerView(activity);
        activity.setContentView(view);
        TitleCardEpisodePickerPresenterImpl presenter = new TitleCardEpisodePickerPresenterImpl(activity, view);
        List<IEpisode> clicked = new ArrayList<>();
        // A one-element array lets the lambda below count calls.
        int[] cacheCleared = {0};
        presenter.setCacheDefaultEpisodeProvider(() -> cacheCleared[0]++);
        presenter.setOnEpisodeClick(clicked::add);
        ISeasonItem season2 = new ISeasonItem.Impl("s2", 2);
        // Only getMediaItemIdAsString answers, with "e2", which marks the second episode as the
        // one the card shows; every other method returns null.
        ITitleCardDetailsModel details = (ITitleCardDetailsModel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ITitleCardDetailsModel.class},
                (proxy, method, args) -> method.getName().equals("getMediaItemIdAsString") ? "e2" : null);

        presenter.onSeasonsUpdate(Arrays.asList(new ISeasonItem.Impl("s1", 1), season2));
        presenter.onTitleCardDetailsUpdate(season2, details);
        presenter.onEpisodeUpdate(season2, Arrays.asList(episode("e1", "Pilot"), episode("e2", "Second"), episode("e3", "Third")));
        layout(view);

        // The three updates together clear the default-episode cache exactly once.
        assertEquals(1, cacheCleared[0]);
        RecyclerView seasons = view.findViewById(R.id.episode_picker_seasons_list);
        RecyclerView episodes = view.findViewById(R.id.episode_picker_episodes_list);
        assertEquals(2, seasons.getAdapter().getItemCount());
        // The seasons list must end at or above the top of the episodes list.
        assertTrue(seasons.getBottom() <= episodes.getTop());
        int highlight = ContextCompat.getColor(activity, R.color.Interaction);
        int plain = ContextCompat.getColor(activity, R.color.Moonlight);
        // Position 1 holds "Second", whose id e2 matches the details, so it is the highlighted
        // card.
        TextView second = episodes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.episode_item_title);
        // the row starts at the shown episode
        assertEquals(1, ((LinearLayoutManager) episodes.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Second", second.getText().toString());
        assertEquals(highlight, second.getCurrentTextColor());
        // This click is on the card already shown, and the check at the end expects it to hand
        // nothing on.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Scrolling alone doesn't bind position 2; the second layout does.
        episodes.scrollToPosition(2);
        layout(view);
        TextView third = episodes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.episode_item_title);
        // Cards other than the shown one keep the plain Moonlight colour.
        assertEquals(plain, third.getCurrentTextColor());
        assertEquals("25min", ((TextView) episodes.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.episode_item_duration)).getText().toString());

        // the card already shown opened nothing; another one is handed on
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Only the click on e3 reached the listener.
        assertEquals(1, clicked.size());
        assertEquals("e3", clicked.get(0).getMediaItemId());
    }
}
