/*
 * Lists the channels of the categories chosen on the previous page and passes the ids of the
 * channels the user keeps selected to the parent pager. newInstance stores the categories in the
 * fragment arguments. onViewCreated attaches the empty adapter, wires the buttons and calls
 * loadChannels. loadChannels reads the categories back, reports their titles to the tracking
 * helper and fetches the channels for their ids. Next reports the chosen channel titles to the
 * same helper before handing over the ids.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.selections.ChannelsRVAdapter;
import com.ralrevex.m4w.ui.adapter.selections.SelectRVAdapter;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.fragments.BaseFragment;
import com.ralrevex.m4w.ui.view.IOnboardingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Last onboarding page: the channels of the chosen categories; the ones the user keeps selected
 * become the favourite channels. The parent fragment must implement IOnboardingListener.
 */
public class OnboardingChannelsFragment extends BaseFragment {

    /**
     * Key that newInstance writes and loadChannels reads.
     */
    private static final String ARG_CATEGORIES = "arg_categories";

    /**
     * Filled by injectDependencies; used both for the category titles when loading and for the
     * channel titles on next.
     */
    @Inject
    IOmnitureHelper mOmnitureHelper;

    private IOnboardingListener listener;
    /**
     * Attached to the list before any data exists; loadChannels fills it through setData when the
     * request returns.
     */
    private final ChannelsRVAdapter adapter = new ChannelsRVAdapter();

    /**
     * The fragment must be created here, because loadChannels reads these arguments and fails
     * without them; putParcelableArrayList needs an ArrayList of Parcelables.
     */
    public static OnboardingChannelsFragment newInstance(ArrayList<Category> categories) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(ARG_CATEGORIES, categories);
        OnboardingChannelsFragment fragment = new OnboardingChannelsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4w_fragment_onboarding_channels;
    }

    @Override
    protected void injectDependencies() {
        M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same parent contract as the categories page: the parent must implement
        // IOnboardingListener or the cast throws.
        listener = (IOnboardingListener) getParentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.screenTitle)).setText(R.string.BOWONBOARDINGCHANNELS);
        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        final View next = view.findViewById(R.id.nextButton);
        // Enabled only while the selection listener reports more than zero channels.
        next.setEnabled(false);
        adapter.setSelectedEventListener(new SelectRVAdapter.ISelectedListener() {
            @Override
            public void onSelectedEvent(int amount) {
                next.setEnabled(amount > 0);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds two lists in selection order, so index i of both lists is the same
                // channel. For example, two picks give two ids for the pager and two titles for
                // tracking.
                List<String> channelIds = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                for (Channel channel : adapter.getSelection()) {
                    channelIds.add(channel.getChannelId());
                    titles.add(channel.getTitle());
                }
                mOmnitureHelper.trackSelectChannels(titles);
                listener.preferencesConfigured(channelIds);
            }
        });
        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the categories page, where the user can change the choice.
                listener.openCategories();
            }
        });
        loadChannels();
    }

    private void loadChannels() {
        // Reads back the list stored by newInstance.
        List<Category> categories = getArguments().getParcelableArrayList(ARG_CATEGORIES);
        List<String> categoryIds = new ArrayList<>();
        List<String> categoryTitles = new ArrayList<>();
        for (Category category : categories) {
            categoryIds.add(category.getCategoryId());
            categoryTitles.add(category.getTitle());
        }
        // Runs each time the view is created, so the category choice is tracked again on each
        // visit to this page.
        mOmnitureHelper.trackSelectCategories(categoryTitles);
        Map<String, String> options = new HashMap<>();
        options.put("channel_image", ImageSizeMapping.CHANNEL.getSize());
        // Fetches channels for every chosen category id, with images at the channel size.
        M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getOnBoardingChannels(categoryIds, options)
                .enqueue(new IUpdate<List<Channel>>() {
                    @Override
                    public void onResult(List<Channel> channels) {
                        // A null result leaves the list empty and next disabled.
                        if (channels != null) {
                            adapter.setData(channels);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        // back leads to the categories, where another choice can be tried
                    }
                });
    }
}
