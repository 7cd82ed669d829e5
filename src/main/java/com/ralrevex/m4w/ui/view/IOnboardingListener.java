package com.ralrevex.m4w.ui.view;

import android.view.View;

import com.ralrevex.m4w.core.models.Category;

import java.util.List;

/**
 * The onboarding pager as its pages see it: welcome, categories, channels.
 */
public interface IOnboardingListener {
    boolean isWelcomePage();

    void onBackPressed();

    void onClickMenuButton(View view);

    void openCategories();

    void openChannels(List<Category> selectedList);

    void openWelcome();

    void preferencesConfigured(List<String> selectedList);

    void surpriseMe();
}
