/*
 * Shows a page of content lanes in a vertical list and turns taps into popup menus or navigation.
 * onCreate reads the ILayoutPageModel from the arguments and builds a ContentLaneManager, which
 * owns the adapter and calls back through ContentLaneListener to show progress or open screens;
 * onStart and onStop start and stop it. onViewCreated wires the RecyclerView to that adapter,
 * installs an inline error helper, and registers an observer that scrolls to the top on inserts
 * until the user touches the list. The manager lives from onCreate to onDestroy, while the view
 * and observer live from onViewCreated to onDestroyView.
 */
package com.ralrevex.m4w.ui.fragments;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.ILayoutPageModel;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShareUtil;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.aggregator.AggregatorAnimator;
import com.ralrevex.m4w.ui.adapter.aggregator.representation.OnItemClickListener;
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationFirstTopPadding;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.error.ErrorMessageHelper;
import com.ralrevex.m4w.ui.utils.KidsUtil;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;
import com.ralrevex.m4w.ui.view.popup.PopupMenuController;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class ContentFragment extends BaseFragment implements OnItemClickListener, ContentLaneManager.ContentLaneListener,
    IMenuClickListener {

  // set once the user touches the list; stops auto-scrolling to the top on new items
  boolean userTouched;

  /**
   * Read from the arguments under "extra_layout_page"; its page id decides whether the kids
   * background is applied.
   */
  private ILayoutPageModel pageModel;

  /**
   * Created in onCreate and released in onDestroy, so it and its adapter outlive each view created
   * in between.
   */
  private ContentLaneManager laneManager;

  private View progressView;
  private RecyclerView recyclerView;
  /**
   * Kept so onDestroyView can unregister it from the adapter, which outlasts the view.
   */
  private RecyclerView.AdapterDataObserver dataObserver;

  @Inject IShareUtil shareUtil;
  @Inject IFavoritesManager favoritesManager;
  @Inject IRouter router;

  /**
   * Stores the page under the same key that onCreate reads back; changing the key on one side only
   * would leave pageModel unset.
   */
  @NonNull
  public static Bundle getBundle(ILayoutPageModel channel) {
    Bundle arguments = new Bundle();
    arguments.putParcelable("extra_layout_page", channel);

    return arguments;
  }

  /**
   * The bundle must already hold the page under "extra_layout_page", as built by getBundle.
   */
  public static ContentFragment newInstance(Bundle arguments) {
    ContentFragment fragment = new ContentFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  public static ContentFragment newInstance(ILayoutPageModel channel) {
    ContentFragment fragment = new ContentFragment();
    fragment.setArguments(getBundle(channel));
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.m4w_fragment_content;
  }

  @Override
  protected void injectDependencies() {
    M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
  }

  @Override
  public void onClickChannelItem(boolean isGoChannelVisibility, @NonNull Channel channel, @NonNull View view) {
    // A new controller is built for each tap; the flag decides whether the menu offers going to
    // the channel.
    PopupMenuController controller = new PopupMenuController(shareUtil, favoritesManager, router);
    controller.setIsShowGoChannel(isGoChannelVisibility);
    controller.showChannelMenu(view, channel, null);
  }

  @Override
  public void onClickPlaylistItem(boolean isGoChannelVisibility, @NotNull Playlist playlist, @NotNull View view) {
    PopupMenuController controller = new PopupMenuController(shareUtil, favoritesManager, router);
    controller.setIsShowGoChannel(isGoChannelVisibility);
    controller.showPlaylistMenu(view, playlist, null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();

    if (args == null) return;

    pageModel = args.getParcelable("extra_layout_page");

    // favoritesManager is already set here because BaseFragment.onAttach runs injection before
    // onCreate.
    laneManager = new ContentLaneManager(getContext(), favoritesManager, pageModel, this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (dataObserver != null) {
      // The adapter belongs to laneManager and survives the view; unregistering drops the observer
      // that holds the old RecyclerView, and the next onViewCreated registers a new one.
      laneManager.getAdapter().unregisterAdapterDataObserver(dataObserver);
      dataObserver = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    laneManager = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    laneManager.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    laneManager.stop();
  }

  @Override
  public void onVideoClickItem(boolean isGoChannelVisibility, @NonNull Video video, @NonNull View view) {
    PopupMenuController controller = new PopupMenuController(shareUtil, favoritesManager, router);
    controller.setIsShowGoChannel(isGoChannelVisibility);
    controller.showVideoMenu(view, video, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    favoritesManager.setCurrentActivity(getActivity());

    recyclerView = view.findViewById(android.R.id.list);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    recyclerView.setItemAnimator(new AggregatorAnimator());
    recyclerView.setAdapter(laneManager.getAdapter());
    recyclerView.addItemDecoration(new ItemDecorationFirstTopPadding(
        recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_channelItemVerticalPadding)));

    final RecyclerView.Adapter adapter = laneManager.getAdapter();
    // Returning false leaves the event unconsumed so the list still scrolls; the listener only
    // records that a touch happened.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userTouched = true;
            return false;
        }
    });

    // When a lane is inserted after earlier ones are shown, the list scrolls back to position 0 so
    // the top stays in view; after the first touch sets userTouched, later inserts leave the
    // scroll position alone.
    dataObserver = new RecyclerView.AdapterDataObserver() {
      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        if (!userTouched) {
            recyclerView.smoothScrollToPosition(0);
        }
      }
    };
    adapter.registerAdapterDataObserver(dataObserver);

    progressView = view.findViewById(android.R.id.progress);

    ViewGroup container = view.findViewById(R.id.errorInlineMessageContainer);
    // Errors reported by the lane manager are drawn inside this layout's inline container.
    ErrorMessageHelper errorHelper = new ErrorMessageHelper(container);
    laneManager.setErrorHandler(errorHelper);

    // Exact, case-sensitive match on the page id; pageModel must be set by onCreate before this
    // runs.
    if (pageModel.getPageId().equals("Kids")) {
      KidsUtil.applyKidsBackground(view.findViewById(R.id.kidsBackground));
    }
  }

  @Override
  public void openAllChannels(@NotNull Bundle data) {
      // Each open method routes by a fixed screen name through IRouter, passing the given bundle
      // on unchanged.
      router.navigateTo("M4WChannelsGridFragment", data);
  }

  @Override
  public void openPlayer(@NotNull PlayerModel playerModel) {
      // The player model is packed into a bundle by BundleUtil before routing.
      router.navigateTo("M4WPlayerActivity", BundleUtil.getBundlePlayerModel(playerModel));
  }

  @Override
  public void openTitleCard(@NotNull Bundle data) {
      router.navigateTo("M4WTitleCardActivityChannel", data);
  }

    @Override
    public void openTitleCardPlaylist(@NotNull Bundle data) {
        router.navigateTo("M4WTitleCardActivityPlaylist", data);
    }

  @Override
  public void openVideoGrid(@NotNull Bundle data) {
      router.navigateTo("M4WVideoGridFragment", data);
  }

  @Override
  public void showProgress(boolean active) {
    // GONE rather than INVISIBLE, so the hidden progress view takes no layout space.
    progressView.setVisibility(active ? View.VISIBLE : View.GONE);
  }
}
