package com.ralrevex.horizon.ui.settings.virtualprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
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
}
