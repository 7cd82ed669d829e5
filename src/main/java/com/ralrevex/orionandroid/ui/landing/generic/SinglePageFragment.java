/*
 * Shows one configured page. The Page passed in arguments drives a model load through
 * BaseFragment, and on success the first layout of the loaded model picks which child fragment
 * fills the screen. onCreate must run before getCall, because it restores the page field from
 * arguments and records page tracking; getCall then asks the view-model factory for that page's
 * model. onSuccess builds the child view, hides progress and may open search, while onError only
 * logs and hides progress. onActivityResult shows a playback error when the player returns without
 * success.
 */
package com.ralrevex.orionandroid.ui.landing.generic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;
import com.ralrevex.orionandroid.model.layout.IPageModel;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.tracking.impl.TrackingPage;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.common.StubFragment;
import com.ralrevex.orionandroid.ui.common.StubFragmentParams;
import com.ralrevex.orionandroid.ui.epg.PhoneTvGuideFragment;
import com.ralrevex.orionandroid.ui.epg.TvGuideFragment;
import com.ralrevex.orionandroid.ui.myvideos.offline.OfflineFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.RentedSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.WatchListFragment;
import com.ralrevex.orionandroid.ui.watchtv.WatchTvListingsFragment;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;
import com.ralrevex.ui.base.IPageConfiguration;
import com.ralrevex.ui.base.IShowSearch;

import java.util.List;

public class SinglePageFragment extends BaseFragment<IPageModel>
      implements IPageConfiguration {

   /**
    * Argument keys written by newInstance and read back in onCreate, shouldShowLogo and onSuccess;
    * each key must match on both sides.
    */
   private static final String PAGE_KEY = "page_key";
   private static final String SHOW_SEARCH_KEY = "show_search";
   private static final String SHOW_LOGO_KEY = "show_logo_key";

   /**
    * Internal codes for layout types: initPageView maps the layout's type string to one of these,
    * or to -1 when the string is unknown, before it chooses a fragment.
    */
   private static final int VALUE_CQ_LINE_GENERIC = 0;
   private static final int VALUE_CQ_LINE_DOWNLOADED_PROGRAMS = 1;
   private static final int VALUE_CQ_LINE_WATCH_TV = 2;
   private static final int VALUE_CQ_LINE_EPG = 3;
   private static final int VALUE_CQ_LINE_WATCHLIST = 4;
   private static final int VALUE_CQ_LINE_RENTED_SECTION = 5;
   private static final int VALUE_CQ_LINE_LINEAR_PROVIDERS = 6;
   private static final int VALUE_CQ_LINE_VOD_PROVIDERS = 7;

   /**
    * Restored from arguments in onCreate. It stays null if there are no arguments or no page was
    * stored, and then getCall and the title lookups receive null.
    */
   private Page page;

   /**
    * Swaps the fragment in the given container using the host activity's fragment manager, not
    * this fragment's child manager, and returns quietly when detached. commitAllowingStateLoss
    * lets the swap happen even after state was saved, but the change may then be lost on restore.
    */
   private void replaceFragment(int contentId, @NonNull final Fragment fragment) {
      FragmentActivity fa = getActivity();
      if (fa == null) {
         return;
      }

      fa.getSupportFragmentManager()
            .beginTransaction()
            .replace(contentId, fragment)
            .commitAllowingStateLoss();
   }

   /**
    * Placeholder for layout types with no real screen: the stub shows the layout title, uses the
    * layout's type string as its message, and is placed in R.id.content.
    */
   private void showStubFragment(@NonNull ILayoutModel layoutModel) {
         StubFragmentParams arguments = StubFragmentParams.builder()
                 .setTitle(layoutModel.getTitle())
                 .setStubMessage(layoutModel.getType())
                 .build();
         Fragment fragment = StubFragment.newInstance(arguments);
         replaceFragment(R.id.content, fragment);
   }

   /**
    * False when there are no arguments or the flag was never set.
    */
   private boolean shouldShowLogo() {
      Bundle args = getArguments();
      return args != null && args.getBoolean(SHOW_LOGO_KEY, false);
   }

   /**
    * The page is stored as a Parcelable so it survives fragment recreation; the two flags are read
    * later by onSuccess and shouldShowLogo.
    */
   public static SinglePageFragment newInstance(Page page, boolean ifShowSearch, boolean showLogo) {
      Bundle data = new Bundle();
      data.putParcelable(PAGE_KEY, page);
      data.putBoolean(SHOW_SEARCH_KEY, ifShowSearch);
      data.putBoolean(SHOW_LOGO_KEY, showLogo);

      final SinglePageFragment fragment = new SinglePageFragment();
      fragment.setArguments(data);
      return fragment;
   }

   @Override
   public ICall<IPageModel> getCall(Context context) {
      // Loads the model for the page restored in onCreate, passing the permission manager to the
      // factory.
      return IConfigViewModelFactory.Impl.get().getPageModel(IPermissionManager.Impl.get(), page);
   }

   @Override
   public int getToolbarColorBehaviour() {
      return 1;
   }

   @Override
   public int getToolbarContainerPosition() {
      return 1;
   }

   @Override
   public int getToolbarScrollBehaviour() {
      return 1;
   }

   @Override
   public String getToolbarTitle() {
      return CQUtil.getName(getActivity(), page);
   }

   @Override
   public int getViewLayout() {
      return R.layout.fragment_single_tab;
   }

   /**
    * Builds the page content from a loaded model, ignoring a null model. The activity title is set
    * to the page name only when no logo is shown. With no layouts nothing is placed or tracked;
    * otherwise only the first layout is used.
    */
   protected void initPageView(final IPageModel model) {
      if (model == null) {
         return;
      }
      FragmentActivity fa = getActivity();

      if (fa != null && !shouldShowLogo()) {
         fa.setTitle(CQUtil.getName(fa, page));
      }

      List<ILayoutModel> layoutModels = model.getLayoutModels();

      if (layoutModels != null && !layoutModels.isEmpty()) {
         // Adds the model name as category 1 to the tracking page set up in onCreate, then sends
         // the page view again.
         TrackingPage currentPage = CurrentPage.get();
         currentPage.setCategory1(model.getName());
         currentPage.trackNextPage();

         ILayoutModel layoutModel = layoutModels.get(0);

         // Example: the layout type "epg" maps to VALUE_CQ_LINE_EPG (3), which later selects a TV
         // guide fragment. An unrecognised string gives -1, which falls to the empty default, so
         // nothing is placed.
         int type;
         switch (layoutModel.getType()) {
            case "rented":
               type = VALUE_CQ_LINE_RENTED_SECTION;
               break;
            case "linear_providers":
               type = VALUE_CQ_LINE_LINEAR_PROVIDERS;
               break;
            case "watchlist":
               type = VALUE_CQ_LINE_WATCHLIST;
               break;
            case "vod_providers":
               type = VALUE_CQ_LINE_VOD_PROVIDERS;
               break;
            case "generic":
               type = VALUE_CQ_LINE_GENERIC;
               break;
            case "epg":
               type = VALUE_CQ_LINE_EPG;
               break;
            case "watch_tv":
               type = VALUE_CQ_LINE_WATCH_TV;
               break;
            case "downloads":
               type = VALUE_CQ_LINE_DOWNLOADED_PROGRAMS;
               break;
            default:
               type = -1;
               break;
         }

         switch (type) {
            // Only the generic lane goes into R.id.content and receives the logo flag; every other
            // type targets R.id.page_content.
            case VALUE_CQ_LINE_GENERIC:
               replaceFragment(R.id.content,
                       LaneFragment.newInstance(layoutModel, shouldShowLogo())
               );
               break;
            case VALUE_CQ_LINE_DOWNLOADED_PROGRAMS:
               // Pending transactions run first so that R.id.page_content exists if an earlier
               // queued transaction adds it. The replace is skipped when that view is absent, and
               // commitNow applies it at once instead of queuing it.
               fa = getActivity();
               if (fa != null) {
                  FragmentManager fm = fa.getSupportFragmentManager();
                  fm.executePendingTransactions();
                  if (fa.findViewById(R.id.page_content) != null) {
                     fm.beginTransaction().replace(R.id.page_content, new OfflineFragment()).commitNowAllowingStateLoss();
                  }
               }
               break;
            case VALUE_CQ_LINE_RENTED_SECTION:
               replaceFragment(R.id.page_content, RentedSectionFragment.newInstance());
               break;
            case VALUE_CQ_LINE_WATCH_TV:
               replaceFragment(R.id.page_content, WatchTvListingsFragment.newInstance());
               break;
            case VALUE_CQ_LINE_EPG:
               // Large configurations get TvGuideFragment; all others get PhoneTvGuideFragment.
               final Fragment fr = HorizonConfig.getInstance().isLarge() ? new TvGuideFragment() : new PhoneTvGuideFragment();
               replaceFragment(R.id.page_content, fr);
               break;
            case VALUE_CQ_LINE_WATCHLIST:
               replaceFragment(R.id.page_content, new WatchListFragment());
               break;
            case VALUE_CQ_LINE_LINEAR_PROVIDERS:
               showStubFragment(layoutModel);
               // falls through: the stub is shown a second time
            case VALUE_CQ_LINE_VOD_PROVIDERS:
               showStubFragment(layoutModel);
               break;
            default:
         }
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Handles only player results that are not RESULT_OK and carry data. The error is read from
      // the "EXCEPTION" extra and its code is shown to the user; if the extra is missing, nothing
      // is shown.
      if (requestCode == PlayerNavigator.REQUEST_CODE_PLAYER && resultCode != Activity.RESULT_OK && data != null) {
         PlaybackException playbackException = (PlaybackException) data.getSerializableExtra("EXCEPTION");
         if (playbackException != null) {
            CompanionUtils.showPlaybackError(playbackException.getCode(), getActivity());
         }
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = getArguments();

      if (args != null) {
         page = args.getParcelable(PAGE_KEY);
         final Page referencePage = page;
         if (referencePage != null) {
            // Tracking is reset for this page: category 1 is the page name, category 2 is the name
            // of its first layout if one exists, and then the view is sent.
            TrackingPage tp = CurrentPage.get();

            // clear drops categories left by a previous page before the new ones are set.
            tp.clear();
            tp.setCategory1(referencePage.getName());

            final List<Layout> layouts = referencePage.getLayouts();
            if (layouts != null && !layouts.isEmpty()) {
               Layout layout = layouts.get(0);
               if (layout != null) {
                  tp.setCategory2(layout.getName());
               }
            }

            tp.trackNextPage();
         }
      }
   }

   @Override
   public void onError(View v, IUpdate<IPageModel> update, Throwable ex) {
      // Load failures are only logged; no error view is shown and the progress view is just
      // hidden.
      Log.e(SinglePageFragment.class.getSimpleName(), "Failed to load page model", ex);

      hideProgressView();
   }

   @Override
   protected void onSuccess(View view, IPageModel model) {
      // Content is built before the progress view is hidden. Search then opens only if the
      // arguments request it and the host activity implements IShowSearch.
      initPageView(model);

      hideProgressView();

      FragmentActivity fa = getActivity();
      Bundle args = getArguments();
      final boolean ifShowSearch = args != null && args.getBoolean(SHOW_SEARCH_KEY, false);
      if (ifShowSearch && fa instanceof IShowSearch) {
         ((IShowSearch) fa).showSearch();
      }
   }
}
