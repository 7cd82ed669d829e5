/*
 * Shows providers as tappable tiles, either in a grid or in a single horizontal line.
 * newGridInstance passes no arguments, which gives grid mode and the top-level provider list.
 * newLineInstance passes a parent provider id and the line flag. onViewCreated reads these
 * arguments first, then picks the matching layout manager and adapter, and only after that hands
 * control to the base class. getCall chooses which provider model to request; onSuccess fills the
 * adapter or shows the empty state, and onError always shows the empty state. Tapping a tile adds
 * either a nested provider group page or a filtered results page to the activity's content
 * container, with a back stack entry.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.anim.SlidingAnimationSupport;
import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.GridAutoFitLayoutManager;
import com.ralrevex.horizon.ui.landing.ITileBinder;
import com.ralrevex.horizon.ui.landing.ProviderTileItem;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.model.provider.ProviderType;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.landing.TileBinder;
import com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data.SortFilterFragmentData;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.provider.IProviderModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProvidersFragment extends BaseFragment<IProviderModel> {

    /**
     * Stays "" in grid mode because there are no arguments; it becomes null if arguments exist
     * without the key, which is why getCall checks for both.
     */
    private String parentProviderId = "";
    /**
     * False unless the arguments set it. It decides the layout manager, the adapter type and
     * whether onSuccess shows a title.
     */
    private boolean lineFragment;

    /**
     * Created in onViewCreated; before that, onSuccess and showEmptyState leave the list
     * untouched.
     */
    @Nullable
    private ProviderAdapter adapter;

    /**
     * Clears any tiles shown earlier so the empty view never sits beside stale items.
     */
    private void showEmptyState() {
        hideProgressView();
        showEmptyView();
        if (adapter != null) {
            adapter.setItems(new ArrayList<IProviderModel.IProviderItem>());
            adapter.notifyDataSetChanged();
        }
    }

    public static ProvidersFragment newGridInstance() {
        return new ProvidersFragment();
    }

    public static ProvidersFragment newLineInstance(String parentProviderId) {
        ProvidersFragment fragment = new ProvidersFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_PARENT_PROVIDER_ID", parentProviderId);
        args.putBoolean("EXTRA_LINE_FRAGMENT", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ICall<IProviderModel> getCall(Context context) {
        // With a parent id, only that parent's children are requested. Otherwise the top-level
        // list includes provider groups only when the brand matches the given value or
        // SettingsUtil.isIe() is true; in every other case it is limited to COD providers.
        if (parentProviderId != null && !parentProviderId.isEmpty()) {
            return IViewModelFactory.Impl.get().getProvidersByParentIdModel(parentProviderId);
        } else {
            boolean showProviderGroup = "virgin_uk".equalsIgnoreCase(HorizonConfig.getInstance().getBrand()) || SettingsUtil.isIe();
            return showProviderGroup
                    ? IViewModelFactory.Impl.get().getProvidersModel(new ProviderType[]{ProviderType.COD, ProviderType.ProviderGroup})
                    : IViewModelFactory.Impl.get().getProvidersModel(new ProviderType[]{ProviderType.COD});
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_providers;
    }

    @Override
    public void onError(View view, IUpdate<IProviderModel> from, Throwable reason) {
        // Every failure is handled like an empty result.
        showEmptyState();
    }

    @Override
    protected void onSuccess(View view, @Nullable IProviderModel result) {
        // The empty view is hidden first and shown again through showEmptyState when the result is
        // null or has no providers.
        hideProgressView();
        hideEmptyView();
        if (adapter != null) {
            if (result == null || result.getProviders().isEmpty()) {
                showEmptyState();
            } else {
                adapter.setItems(result.getProviders());
                adapter.notifyDataSetChanged();
                // Only line mode shows the featured channels title, and only while the fragment
                // still has a view.
                if (lineFragment) {
                    String title = getString(R.string.PROVIDER_FEATURED_CHANNELS);
                    View contentView = getView();
                    if (contentView != null) {
                        UiUtil.setTextOrHide((TextView) contentView.findViewById(R.id.title), title);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString returns null for a missing key, leaving parentProviderId null.
            parentProviderId = arguments.getString("EXTRA_PARENT_PROVIDER_ID");
            lineFragment = arguments.getBoolean("EXTRA_LINE_FRAGMENT");
        }

        final FragmentActivity fragmentActivity = getActivity();
        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        TileBinder tileBinder = new TileBinder(fragmentActivity, HorizonConfig.getInstance().isEnableContentAttribution());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the item attached in onBindViewHolder, so the click always opens the
                // tile the user tapped.
                IProviderModel.IProviderItem providerItem = (IProviderModel.IProviderItem) v.getTag();
                if (fragmentActivity != null) {
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    OmniturePageFragment fragment;
                    // The provider type string is compared case-insensitively with the enum name.
                    // Groups open a nested ProviderGroupFragment; every other type opens a
                    // full-screen sort and filter result page, sorted by the ordinal of
                    // MOST_POPULAR_7 passed as a string, with the downloadable filter turned off.
                    if (StringUtil.isEqualsIgnoreCase(providerItem.getProviderType(), ProviderType.ProviderGroup.name())) {
                        fragment = ProviderGroupFragment.newInstance(providerItem);
                    } else {
                        // Sliding animation support is removed only on this branch, before the
                        // result page is created.
                        SlidingAnimationSupport.removeSlidingAnimationSupport(fragmentManager);
                        fragment = SortFilterResultContainerFragment.newInstance(new SortFilterFragmentData()
                                .setFullScreenFragment(true)
                                .setProviderTitle(providerItem.getTitle())
                                .setProviderId(providerItem.getId())
                                .setSorting(String.valueOf(Api.MediaGroups.Sorting.MOST_POPULAR_7.ordinal()))
                                .setProviderLogoUri(providerItem.getLogo())
                                .setTrackingCategory3("Provider")
                                .setTypeFragment(2)
                                .setDownloadableFilterEnabled(false));
                    }
                    // The fragment's class name serves as its back stack tag.
                    FragmentManagerExtension.addFragmentWithBackStackTag(fragmentManager, R.id.content, fragment, fragment.getClass().getName());
                }
            }
        };
        RecyclerView.LayoutManager layoutManager;
        if (lineFragment) {
            layoutManager = new LinearLayoutManager(fragmentActivity, LinearLayoutManager.HORIZONTAL, false);
            adapter = new LineProviderAdapter(fragmentActivity, tileBinder, clickListener);
        } else {
            // Span count is 4 on large configurations and 2 otherwise. It is passed with the tile
            // width plus the horizontal spacing, both converted to pixels.
            int spanCount = HorizonConfig.getInstance().isLarge() ? 4 : 2;
            layoutManager = new GridAutoFitLayoutManager(fragmentActivity, UiUtil.dimenToPx(fragmentActivity, R.dimen.tile_provider_list_item_width) + UiUtil.dimenToPx(fragmentActivity, R.dimen.tile_grid_percent_horizontal_spacing), spanCount);
            adapter = new GridProviderAdapter(fragmentActivity, tileBinder, clickListener);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both row layouts must contain a view with id tile, because the holder looks it up once and
     * the binder draws into it.
     */
    static final class ProviderViewHolder extends RecyclerView.ViewHolder {
        final IBasicTileView tileView;

        ProviderViewHolder(View itemView) {
            super(itemView);

            tileView = itemView.findViewById(R.id.tile);
        }

        /**
         * Adapts a provider's title and logo to the tile interface. The logo doubles as the
         * portrait and episode image, there is no show poster, and the flags are fixed: not adult,
         * not watched, 0 progress, available and unlocked.
         */
        static final class ProviderTileData implements ProviderTileItem {
            private final String title;
            private final String logoUrl;

            ProviderTileData(String title, String logoUrl) {
                this.title = title;
                this.logoUrl = logoUrl;
            }

            @Nullable
            @Override
            public String getImageUrlPortrait() {
                return logoUrl;
            }

            @Override
            public String getShowPoster() {
                return null;
            }

            @Override
            public String getEpisodePoster() {
                return logoUrl;
            }

            @Override
            public boolean isAdult() {
                return false;
            }

            @Override
            public boolean isWatched() {
                return false;
            }

            @Override
            public int getProgressPercent() {
                return 0;
            }

            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public boolean isLocked() {
                return false;
            }

            @Override
            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * Holds the items and binding logic shared by the grid and line variants; subclasses only
     * choose the row layout to inflate.
     */
    static abstract class ProviderAdapter extends RecyclerView.Adapter {

        /**
         * The adapter's own list, which setItems copies into so that later changes to the caller's
         * collection do not affect it.
         */
        private final List<IProviderModel.IProviderItem> items = new ArrayList<>();

        protected final LayoutInflater inflater;
        private final ITileBinder tileBinder;
        private final View.OnClickListener clickListener;

        protected ProviderAdapter(@NonNull Context context,
                                  @NonNull ITileBinder tileBinder,
                                  @NonNull View.OnClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.tileBinder = tileBinder;
            this.clickListener = clickListener;
        }

        /**
         * Does not notify the RecyclerView, so every caller follows it with notifyDataSetChanged.
         */
        public final void setItems(Collection<IProviderModel.IProviderItem> providerItems) {
            items.clear();
            items.addAll(providerItems);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This cast holds because both subclasses create a ProviderViewHolder in
            // onCreateViewHolder.
            ProviderViewHolder providerHolder = (ProviderViewHolder) holder;
            IProviderModel.IProviderItem item = items.get(position);
            ITileBinder binder = tileBinder;
            View.OnClickListener listener = clickListener;

            binder.bindProvider(new ProviderViewHolder.ProviderTileData(item.getTitle(), item.getLogo()),
                    providerHolder.tileView);
            // The click listener reads this tag back to find which provider was tapped.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(listener);
        }
    }

    @VisibleForTesting
    static final class GridProviderAdapter extends ProviderAdapter {

        public GridProviderAdapter(@NonNull Context context,
                                   @NonNull ITileBinder tileBinder,
                                   @NonNull View.OnClickListener clickListener) {
            super(context, tileBinder, clickListener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Grid mode uses the tile layout.
            return new ProviderViewHolder(inflater.inflate(R.layout.adapter_provider_tile_view, parent, false));
        }
    }

    static final class LineProviderAdapter extends ProviderAdapter {

        public LineProviderAdapter(@NonNull Context context,
                                   @NonNull ITileBinder tileBinder,
                                   @NonNull View.OnClickListener clickListener) {
            super(context, tileBinder, clickListener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Line mode uses the line tile layout and is shown by the horizontal
            // LinearLayoutManager.
            return new ProviderViewHolder(inflater.inflate(R.layout.adapter_provider_line_tile_view, parent, false));
        }
    }
}
