/*
 * Shows the videos at a URL in a grid and can load further pages as the user scrolls. onStart
 * sends the first request and registers a receiver for favorites broadcasts. onStop resets the
 * page offset, clears the grid and rebinds pagination, so the next start begins again from the
 * first page. Each request goes through requestVideos to the view model factory, and every result
 * or error ends in handleVideosResult, which stores the next offset and request options or shows
 * an inline, dialog or no-content message. The Paginate callbacks read the loading flag and the
 * page offset to decide when onLoadMore runs.
 */
package com.ralrevex.m4w.ui.fragments.grid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.core.utils.URLValidatorUtil;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IShareUtil;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.ListVideoAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.decoration.BaseItemDecoration;
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationGrid;
import com.ralrevex.m4w.ui.adapter.pagination.PaginateCreator;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.error.ErrorMessageHelper;
import com.ralrevex.m4w.ui.error.IErrorMessageHelper;
import com.ralrevex.m4w.ui.view.popup.PopupMenuController;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.paginate.Paginate;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class VideosGridFragment extends GridFragment implements Paginate.Callbacks {

	private boolean paginationEnabled;

	private String rowId;

	public static final String EXTRA_ROW_ID = "extra_row_id"; //$NON-NLS-1$

	public static final String ARG_URL = "arg_url"; //$NON-NLS-1$

	public static final String ARG_TITLE_COLLECTION = "arg_title_collection";

	/**
	 * Null, so the first request sends no page_offset and hasLoadedAllItems reports true until a
	 * paginated response supplies a next offset.
	 */
	private static final String initialPageOffset = null;
	public static final String ARG_IS_PAGINATION = "arg_is_pagination"; //$NON-NLS-1$
	private Paginate paginate;
	private RecyclerView recyclerView;
	private ListVideoAdapter adapter;
	/**
	 * Query options of the last successful response; they are handed to the player so it can
	 * repeat the same request.
	 */
	private Map<String, String> requestOptions;
	private String url;
	private String pageTitle;

	/**
	 * Offset of the next page to fetch; null means no further page, which Paginate reads through
	 * hasLoadedAllItems.
	 */
	private String pageOffset = initialPageOffset;
	/**
	 * Set when a request starts and cleared in handleVideosResult; Paginate does not call
	 * onLoadMore while isLoading returns true.
	 */
	private boolean loading;
	/**
	 * Column count read from an integer resource in onCreate and shared by the layout manager, the
	 * grid decoration and the pagination binding.
	 */
	private int spanCount;
	private IErrorMessageHelper errorMessageHelper;
	/**
	 * Taken from the core singleton when the fragment object is constructed, before any injection
	 * runs.
	 */
	private IViewModelFactory viewModelFactory = M4WBaseCore.getInstance().getAppModule().getViewModelFactory();
	@Inject
	IDeviceType deviceTypeUtil;
	@Inject
	IShareUtil shareUtil;
	@Inject
	IFavoritesManager favoritesManager;

	/**
	 * Acts only when this grid shows the row whose id is FavoriteVideos; the channel actions
	 * registered in onStart fall to the default branch. A removed video is dropped from the
	 * adapter by matching its id, while an added video triggers a full reload from the first page.
	 */
	private BroadcastReceiver favoritesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "com.ralrevex.m4w.ui.FavoriteVideoRemoved": {
				if ("FavoriteVideos".equals(rowId)) {
					String videoId = intent.getStringExtra("extra video id");
					for (int i = 0; i < adapter.getData().size(); i++) {
						if (adapter.getData().get(i).getVideoId().equals(videoId)) {
							adapter.removeItem(i);
						}
					}
				}
				break;
			}
			case "com.ralrevex.m4w.ui.FavoriteVideoAdded": {
				if ("FavoriteVideos".equals(rowId)) {
					// Resetting the offset and clearing the data makes loadVideos fetch the first
					// page again rather than the next one.
					pageOffset = null;
					adapter.clearData();
					loadVideos();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Any exception thrown while the request is being built goes to handleVideosResult, so
	 * synchronous and asynchronous failures show the same error UI.
	 */
	private void loadVideos() {
		try {
			requestVideos(url, pageOffset, paginationEnabled);
		} catch (Exception e) {
			handleVideosResult(null, e);
		}
	}

	/**
	 * Any earlier Paginate instance is unbound first, so only one stays attached to the
	 * RecyclerView.
	 */
	private void bindPagination(final RecyclerView recyclerView) {
		unbindPagination();
		paginate = PaginateCreator.with(recyclerView, this, spanCount);
	}

	/**
	 * Single sink for every request outcome, called with either a wrapper or an exception. An
	 * error or an empty list unbinds pagination so no more pages are requested. If the grid is
	 * empty, an error shows inline with retry, and an empty result shows the no-content message.
	 * If items are already shown, an error opens a dialog, and an empty result shows nothing.
	 */
	private void handleVideosResult(ResponseDataWrapper<List<Video>> wrapper, Exception exception) {
		loading = false;
		if (exception != null) {
			unbindPagination();
			if (adapter.getItemCount() == 0) {
				errorMessageHelper.onInlineError(exception, retryClickListener);
			} else {
				errorMessageHelper.onDialogError(exception, this);
			}
			return;
		}
		if (wrapper.getData() != null && !wrapper.getData().isEmpty()) {
			// Only the paginated branch of requestVideos calls setPage on the wrapper.
			if (wrapper.getPage() != null) {
				pageOffset = wrapper.getPage().getPageOffset();
			}
			adapter.setData(wrapper.getData());
			requestOptions = wrapper.getRequestOptions();
		} else {
			unbindPagination();
			if (adapter.getItemCount() == 0) {
				errorMessageHelper.noContent(retryClickListener);
			}
		}
	}

	/**
	 * Splits the query string off path into an options map and adds the two image size keys. When
	 * paginating, it also adds page_size 24 and, if one is set, the offset. For example, a first
	 * paginated call with a null offset sends page_size but no page_offset. Both branches fill the
	 * same wrapper and report through handleVideosResult. An empty path sends no request.
	 */
	private void requestVideos(final String path, String pageOffset, boolean withPagination) throws Exception {
		loading = true;
		if (StringUtil.isEmpty(path)) {
			return;
		}
		Map<String, String> options = URLValidatorUtil.getQuery(path);
		final String validPath = URLValidatorUtil.getValidPath(path);
		options.put("channel_image", ImageSizeMapping.CHANNEL_FOR_VIDEOS.getSize());
		options.put("video_image", ImageSizeMapping.VIDEO.getSize());
		// The wrapper keeps the cleaned path and this same options map, so the options stored
		// later include the pagination keys.
		final ResponseDataWrapper<List<Video>> wrapper = new ResponseDataWrapper<>();
		wrapper.setRequestUrl(validPath);
		wrapper.setRequestOptions(options);
		if (withPagination) {
			options.put("page_size", "24");
			if (!StringUtil.isEmpty(pageOffset)) {
				options.put("page_offset", pageOffset);
			}
			viewModelFactory.getVideosPagination(validPath, options).enqueue(new IUpdate<Videos>() {
				@Override
				public void onError(Exception exception) {
					handleVideosResult(null, exception);
				}

				@Override
				public void onResult(Videos data) {
					wrapper.setData(data.getVideos());
					wrapper.setPage(data.getPage());
					handleVideosResult(wrapper, null);
				}
			});
		} else {
			viewModelFactory.getListVideos(validPath, options).enqueue(new IUpdate<List<Video>>() {
				@Override
				public void onError(Exception exception) {
					handleVideosResult(null, exception);
				}

				@Override
				public void onResult(List<Video> data) {
					wrapper.setData(data);
					handleVideosResult(wrapper, null);
				}
			});
		}
	}

	/**
	 * Does nothing when pagination was never bound.
	 */
	private void unbindPagination() {
		if (paginate != null) {
			paginate.unbind();
		}
	}

	@NonNull
	public static Bundle getBundle(String path, boolean paginationEnabled, String rowId, String pageTitle) {
		Bundle b = new Bundle();
		b.putString(ARG_URL, path);
		b.putBoolean(ARG_IS_PAGINATION, paginationEnabled);
		b.putString(EXTRA_ROW_ID, rowId);
		b.putString(ARG_TITLE_COLLECTION, pageTitle);
		return b;
	}

	public static VideosGridFragment newInstance(Bundle args) {
		VideosGridFragment f = new VideosGridFragment();
		f.setArguments(args);
		return f;

	}

	/**
	 * Gives the same result as newInstance(getBundle(path, paginationEnabled, rowId, pageTitle)).
	 */
	@Deprecated
	public static VideosGridFragment newInstance(String path, boolean paginationEnabled, String rowId,
			String pageTitle) {
		Bundle args = getBundle(path, paginationEnabled, rowId, pageTitle);
		VideosGridFragment f = new VideosGridFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public int getLayoutId() {
		return R.layout.m4w_fragment_video_grid;
	}

	@Override
	protected String getPageTitle() {
		return pageTitle;
	}

	@Override
	public boolean hasLoadedAllItems() {
		return pageOffset == null;
	}

	@Override
	public void injectDependencies() {
		M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		url = arguments.getString(ARG_URL);
		paginationEnabled = arguments.getBoolean(ARG_IS_PAGINATION);
		rowId = arguments.getString(EXTRA_ROW_ID);
		pageTitle = arguments.getString(ARG_TITLE_COLLECTION);
		spanCount = getResources().getInteger(R.integer.m4w_VIDEO_SPAN_GRID);
	}

	@Override
	public void onLoadMore() {
		loadVideos();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads the first page, since pageOffset is null both at first and after onStop.
		loadVideos();
		Activity activity = getActivity();
		if (activity != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.ralrevex.m4w.ui.FavoriteChannelAdded");
			intentFilter.addAction("com.ralrevex.m4w.ui.FavoriteChannelRemoved");
			intentFilter.addAction("com.ralrevex.m4w.ui.FavoriteVideoAdded");
			intentFilter.addAction("com.ralrevex.m4w.ui.FavoriteVideoRemoved");
			// Registered here and unregistered in onStop, so favorites updates arrive only while
			// the fragment is started.
			activity.registerReceiver(favoritesReceiver, intentFilter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resetting the offset, rebinding pagination that an error or an empty result may have
		// unbound, and clearing the adapter let the next onStart reload from the first page.
		pageOffset = initialPageOffset;
		bindPagination(recyclerView);
		adapter.clearData();
		Activity activity = getActivity();
		if (activity != null) {
			activity.unregisterReceiver(favoritesReceiver);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewGroup errorContainer = view.findViewById(R.id.errorInlineMessageContainer);
		errorMessageHelper = new ErrorMessageHelper(errorContainer);
		recyclerView = view.findViewById(android.R.id.list);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
		recyclerView.setLayoutManager(gridLayoutManager);
		if (getActivity() != null) {
			// Large devices get a grid decoration whose horizontal spacing is twice the item
			// padding. Other devices get the base decoration with a divider drawable.
			if (deviceTypeUtil.isLarge()) {
				int leftPadding = getResources().getDimensionPixelSize(R.dimen.m4w_videoItemHorizontalPadding);
				int rightPadding = 2 * leftPadding;
				recyclerView.addItemDecoration(new ItemDecorationGrid(rightPadding,
						getResources().getDimensionPixelSize(R.dimen.m4w_videoItemVerticalPadding), spanCount));
			} else {
				Drawable divider = deviceTypeUtil.isLarge() ? null : getResources().getDrawable(
						R.drawable.m4w_bg_divider);
				recyclerView.addItemDecoration(new BaseItemDecoration(getResources().getDimensionPixelSize(
						R.dimen.m4w_videoItemHorizontalPadding), getResources().getDimensionPixelSize(
						R.dimen.m4w_videoItemVerticalPadding), divider));
			}
		}
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new ListVideoAdapter() {
			@Override
			public int getItemLayoutId(int viewType) {
				return R.layout.m4w_item_video_grid;
			}

			@Override
			public void onClick(View view, int position) {
				// The menu button opens a popup that offers going to the channel only when the
				// video has a non-empty channel id. Any other click opens the player.
				if (view.getId() == R.id.videoMenuButton) {
					Video item = getItemByPosition(position);
					boolean isShowGoChannel = item != null && !StringUtil.isEmpty(item.getChannel().getChannelId());
					PopupMenuController popupMenuController = new PopupMenuController(shareUtil, favoritesManager,
							router);
					popupMenuController.setIsShowGoChannel(isShowGoChannel);
					popupMenuController.showVideoMenu(view, item, null);
				} else {
					// The player gets the source URL, the pagination flag and the last request
					// options, so it can load the same list.
					PlayerModel playerModel = new PlayerModel();
					playerModel.setVideoModel(adapter.getItemByPosition(position));
					playerModel.setPath(url);
					playerModel.setHasPagging(paginationEnabled);
					playerModel.setOptions(requestOptions);
					Bundle b = BundleUtil.getBundlePlayerModel(playerModel);
					// Navigation is by route name through the injected router.
					router.navigateTo("M4WPlayerActivity", b);
				}
			}
		};
		recyclerView.setAdapter(adapter);
		bindPagination(recyclerView);
	}

	/**
	 * Retries with the current offset, so after a failed next page it asks for that same page
	 * again.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadVideos();
		}
	};
}
