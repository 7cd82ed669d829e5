package com.ralrevex.orionandroid.ui.activity.common;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.anim.SlidingAnimationSupport;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.tracking.getters.IOmniturePageGetter;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.search.SearchFragment;
import com.ralrevex.ui.base.IShowSearch;

public abstract class BaseShowSearchActivity extends BaseActivity implements IOmniturePageGetter, IShowSearch {

    @Override
    @Nullable
    public String getOmniturePage() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f instanceof IOmniturePageGetter) {
            return ((IOmniturePageGetter) f).getOmniturePage();
        }
        return null;
    }

    @Override
    public void showSearch() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Nothing happens when the container is empty or search is already on top, so repeated
        // calls cannot stack search fragments. The back stack entry lets Back remove search.
        if (fragment != null && !(fragment instanceof SearchFragment)) {
            FragmentTransactionExtension.commit(SlidingAnimationSupport.beginTransaction(this, getSupportFragmentManager(), true)
                    .add(R.id.content, SearchFragment.newInstance())
                    .addToBackStack(null), getSupportFragmentManager());
        }
    }
}
