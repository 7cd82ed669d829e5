/*
 * Abstract base for grid pages that holds an injected router and injects itself through the
 * fragment component. Once the activity has been created, it sets the host activity's title from
 * the subclass's getPageTitle.
 */
package com.ralrevex.m4w.ui.fragments.grid;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.fragments.BaseFragment;

import javax.inject.Inject;

public abstract class GridFragment extends BaseFragment {
    @Inject
    IRouter router;

    protected abstract String getPageTitle();

    @Override
    public void injectDependencies() {
        M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getPageTitle());
    }
}
