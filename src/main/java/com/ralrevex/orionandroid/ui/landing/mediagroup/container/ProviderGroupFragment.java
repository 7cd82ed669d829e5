/*
 * Shows a single provider group page, built from a provider item that arrives serialized in the
 * fragment arguments. onViewCreated records a page-tracking step and reads the item into
 * providerItem. It then renders a masked backdrop from a high-resolution background URL, loads the
 * logo, and fills in the title and description. Finally it embeds two child fragments: one listing
 * the providers under this group by its id, and one for provider lines. displayImage and both show
 * methods read providerItem, so they must only run after onViewCreated has set it; onDestroy
 * closes the tracking step.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.tracking.impl.TrackingPage;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.landing.mediagroup.landing.ProviderLinesFragment;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.provider.IProviderModel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function2;

import org.koin.java.KoinJavaComponent;

public class ProviderGroupFragment extends OmniturePageFragment {

    /**
     * Resolved through Koin only on first getValue(), which happens just when a provider item is
     * present and its background URL is needed.
     */
    private final Lazy<IHighResMatcher> highResMatcher = KoinJavaComponent.inject(IHighResMatcher.class);
    /**
     * Null until onViewCreated reads the arguments, and stays null if they lack the
     * "provider_item" key.
     */
    private IProviderModel.IProviderItem providerItem;

    /**
     * Stores the item under "provider_item", the same key onViewCreated checks with containsKey
     * before casting it back.
     */
    public static ProviderGroupFragment newInstance(IProviderModel.IProviderItem providerItem) {
        Bundle args = new Bundle();
        args.putSerializable("provider_item", providerItem);
        ProviderGroupFragment fragment = new ProviderGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the fragment has no context or the view is missing. The logo view is only
     * made visible from the success callback, so a failed load leaves its visibility as the layout
     * defined it.
     */
    public void displayImage(final AppCompatImageView logoView) {
        Context context = getContext();
        if (context == null || logoView == null) {
            return;
        }
        ImageLoader.with(context)
                   .url(providerItem.getLogo())
                   .crossFade()
                   .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                   .successListener(new Function2() {
                       @Override
                       public Object invoke(Object drawable, Object integer) {
                           UiUtil.setVisibility(logoView, View.VISIBLE);
                           return null;
                       }
                   })
                   .into(logoView);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_provider_group;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with trackNextPage in onViewCreated, so leaving this page reports the page that
        // was shown before it.
        CurrentPage.get().trackPreviousPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TrackingPage currentPage = CurrentPage.get();
        // Category 1 and 2 are written back unchanged, and only category 3 is set to "Provider
        // Group" before the page is tracked.
        currentPage.setCategory1(currentPage.getCategory1());
        currentPage.setCategory2(currentPage.getCategory2());
        currentPage.setCategory3("Provider Group");
        currentPage.trackNextPage();
        final AppCompatImageView logoView = view.findViewById(R.id.provider_logo);
        AppCompatTextView titleView = view.findViewById(R.id.provider_title);
        AppCompatTextView descriptionView = view.findViewById(R.id.provider_description);
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.findViewById(R.id.provider_content).setPadding(
                0,
                SystemUIUtils.getStatusBarHeight(getActivity()),
                0,
                0);

        Bundle arguments = getArguments();
        // When the arguments or the key are missing, the whole block below is skipped and the view
        // stays unpopulated, but super.onViewCreated still runs.
        providerItem = arguments != null && arguments.containsKey("provider_item")
                ? (IProviderModel.IProviderItem) arguments.getSerializable("provider_item")
                : null;

        if (providerItem != null) {
            final String url = highResMatcher.getValue().getHighResLandscapeUrl(providerItem.getBackground(), 2);
            final RelativeLayout headerLayout = view.findViewById(R.id.provider_group_header);
            final BitmapRendererView rendererView = view.findViewById(R.id.provider_group_backdrop);
            final View gradientView = view.findViewById(R.id.background_with_gradient);
            Rendering alphaMask = Rendering.alphaMask();
            // The second mask parameter is 75 on large configurations and 90 otherwise; both
            // renderings are registered before the image is requested.
            alphaMask.setParams(20, HorizonConfig.getInstance().isLarge() ? 75 : 90);
            rendererView.addDefaultRendering(Rendering.centerCrop(), -1);
            rendererView.addDefaultRendering(alphaMask, -1);
            rendererView.setCacheEnabled(false);
            // If the backdrop fails to load, the gradient is hidden and the header's top margin is
            // zeroed, while its left, right and bottom margins are kept. Returning false leaves
            // Glide's usual failure handling in place.
            rendererView.setOnErrorListener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    UiUtil.setVisibilityWithNPECheck(View.GONE, gradientView);
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) headerLayout.getLayoutParams());
                    layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                    headerLayout.setLayoutParams(layoutParams);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource isFromMemoryCache, boolean isFirstResource) {
                    // Returning false lets the image reach its target as normal.
                    return false;
                }
            });
            rendererView.setRenderedImage(url);
            displayImage(logoView);
            titleView.setText(providerItem.getTitle());
            // A null or empty description is replaced by an empty string.
            descriptionView.setText(StringUtil.isEmpty(providerItem.getDescription()) ? "" : providerItem.getDescription());

            final FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                // The child fragment manager restores existing children when the view is
                // recreated, so adding only into empty containers avoids stacking duplicates.
                if (fragmentManager.findFragmentById(R.id.providers_group_container) == null) {
                    showProvidersFragment(fragmentManager);
                }
                if (fragmentManager.findFragmentById(R.id.providers_lines_container) == null) {
                    showProviderLinesFragment(fragmentManager);
                }
            }
        }
        // Called last, once providerItem and the child fragments are in place.
        super.onViewCreated(view, savedInstanceState);
    }

    protected void showProviderLinesFragment(FragmentManager fragmentManager) {
        FragmentManagerExtension.addFragment(fragmentManager,
                R.id.providers_lines_container,
                ProviderLinesFragment.newInstance(providerItem));
    }

    /**
     * Passes only the group id, so the child loads the providers whose parent is this group, in
     * horizontal line mode.
     */
    protected void showProvidersFragment(FragmentManager fragmentManager) {
        FragmentManagerExtension.addFragment(fragmentManager,
                R.id.providers_group_container,
                ProvidersFragment.newLineInstance(providerItem.getId()));
    }
}
