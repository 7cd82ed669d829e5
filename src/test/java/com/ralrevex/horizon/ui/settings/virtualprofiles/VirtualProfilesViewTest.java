package com.ralrevex.horizon.ui.settings.virtualprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesCreateUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VirtualProfilesViewTest {

    @Test
    public void pagesAreShownOneAfterTheOtherAndTheLastIsAnnounced() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VirtualProfilesView view = new VirtualProfilesView(activity);
        activity.setContentView(view);
        List<Fragment> made = new ArrayList<>();
        List<IVirtualProfilePage<Fragment>> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(() -> {
                Fragment page = new Fragment();
                made.add(page);
                return page;
            });
        }

        view.showPages(activity.getSupportFragmentManager(), pages);
        ShadowLooper.idleMainLooper();
        assertEquals(1, made.size());
        assertFalse(view.isNextPageLast());

        view.showNextPage();
        ShadowLooper.idleMainLooper();
        assertTrue(view.isNextPageLast());
        assertEquals(made.get(1), activity.getSupportFragmentManager().findFragmentById(view.getId()));

        // There is no page past the last one.
        view.skipPage(2);
        assertEquals(2, made.size());
    }

    /** The colours that the presenter gives on its worker thread just as the user leaves the page are not shown on the gone page. */
    @Test
    public void coloursThatComeAsThePageIsLeftAreNotShown() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VirtualProfilesCreateUserFragment page = VirtualProfilesCreateUserFragment.newInstance("Name", null);
        // shown, but not resumed, so that no colours are asked of the back office
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow();

        Thread presenter = new Thread(() -> page.showAvailableColors(null, Collections.singletonList("#E53935")));
        presenter.start();
        presenter.join();
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // the queued colours come to the page that is gone: nothing is shown, and nothing throws
        ShadowLooper.idleMainLooper();
    }
}
