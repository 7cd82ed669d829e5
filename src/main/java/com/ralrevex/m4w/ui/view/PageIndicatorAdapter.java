package com.ralrevex.m4w.ui.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingCategoriesFragment;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingChannelsFragment;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingWelcomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pages: welcome, categories, and the channels of the chosen categories. The
 * channels page is built again whenever the categories change.
 */
public class PageIndicatorAdapter extends FragmentStatePagerAdapter {

    private final ViewPager viewPager;
    private ArrayList<Category> categories = new ArrayList<>();

    public PageIndicatorAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = viewPager;
    }

    public void setCategories(List<Category> categories) {
        this.categories = new ArrayList<>(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OnboardingWelcomeFragment();
            case 1:
                return new OnboardingCategoriesFragment();
            default:
                return OnboardingChannelsFragment.newInstance(categories);
        }
    }

    /**
     * Pages after the current one are dropped on a change, so they show the latest choices.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return object instanceof OnboardingChannelsFragment && viewPager.getCurrentItem() < 2
                ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
