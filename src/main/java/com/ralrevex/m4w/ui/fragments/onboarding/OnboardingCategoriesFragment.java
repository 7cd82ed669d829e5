/*
 * Shows the categories that the backend returns for the device's region and language as a
 * selectable list, and hands the chosen ones to the parent pager. onAttach takes the parent
 * fragment as the listener. onViewCreated wires the next and back buttons to that listener and
 * then requests the categories. The adapter exists only after that request returns, so the next
 * button stays disabled until the adapter's selection listener reports at least one item.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.api.ClassName;
import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Categories;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.utils.LanguageUtil;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.selections.CategoriesAdapter;
import com.ralrevex.m4w.ui.adapter.selections.SelectRVAdapter;
import com.ralrevex.m4w.ui.fragments.BaseFragment;
import com.ralrevex.m4w.ui.view.IOnboardingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Second onboarding page: the user picks the categories that interest them; next goes on to their
 * channels. The parent fragment must implement IOnboardingListener.
 */
public class OnboardingCategoriesFragment extends BaseFragment {

    /**
     * Set in onAttach from the parent fragment; a parent of any other type makes the cast throw
     * ClassCastException at attach time.
     */
    private IOnboardingListener listener;
    private RecyclerView recyclerView;
    /**
     * Null until the categories arrive; next only reads it after the adapter's own selection
     * listener has enabled the button.
     */
    private CategoriesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.m4w_fragment_onboarding_categories;
    }

    @Override
    protected void injectDependencies() {
        // no-op
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (IOnboardingListener) getParentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.screenTitle)).setText(R.string.BOWONBOARDINGCATEGORIES);
        // Kept in a field because the request callback attaches the adapter later, after
        // onViewCreated has returned.
        recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final View next = view.findViewById(R.id.nextButton);
        // Starting disabled keeps a click from reaching the adapter while it is still null.
        next.setEnabled(false);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selection into a fresh list before passing it to the pager.
                listener.openChannels(new ArrayList<>(adapter.getSelection()));
            }
        });
        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openWelcome();
            }
        });
        IAppModule appModule = M4WBaseCore.getInstance().getAppModule();
        // Query options: region and locale come from LanguageUtil, and category_image asks for
        // images at the category size.
        Map<String, String> options = new HashMap<>();
        options.put("region", LanguageUtil.getCountry(getContext()));
        options.put("locale", LanguageUtil.getLanguage(getContext()));
        options.put("category_image", ImageSizeMapping.CATEGORY.getSize());
        appModule.getViewModelFactory()
                .getCategories(ClassName.CATEGORIES.getClassName(), options, appModule.getToken())
                .enqueue(new IUpdate<Categories>() {
                    @Override
                    public void onResult(Categories categories) {
                        // A missing result or list leaves the screen empty with next disabled;
                        // back still works.
                        if (categories == null || categories.getCategories() == null) {
                            return;
                        }
                        adapter = new CategoriesAdapter(categories.getCategories());
                        adapter.setSelectedEventListener(new SelectRVAdapter.ISelectedListener() {
                            @Override
                            public void onSelectedEvent(int amount) {
                                // For example, deselecting the last item reports 0 and disables
                                // next, while two picks report 2 and enable it.
                                next.setEnabled(amount > 0);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Exception exception) {
                        // the user can still skip onboarding from the welcome page
                    }
                });
    }
}
