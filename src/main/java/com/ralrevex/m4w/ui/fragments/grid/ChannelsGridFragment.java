/*
 * Pages through all channels into a grid. The Paginate library asks isLoading and
 * hasLoadedAllItems and calls onLoadMore, which requests 24 channels from the offset the previous
 * answer gave and adds them to the adapter. pageOffset, firstPage and loading are the state these
 * callbacks share. A failed page unbinds the pagination, and an empty result or a failure with
 * nothing shown goes to the inline message container. The fragment is both item and menu listener
 * of its adapter: it opens the channel menu and routes the open calls to screens by name.
 */
package com.ralrevex.m4w.ui.fragments.grid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;
import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.api.ClassName;
import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IShareUtil;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.ChannelsLinearAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.representation.OnItemClickListener;
import com.ralrevex.m4w.ui.adapter.pagination.PaginateCreator;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.error.ErrorMessageHelper;
import com.ralrevex.m4w.ui.error.IErrorMessageHelper;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;
import com.ralrevex.m4w.ui.view.popup.PopupMenuController;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Grid of all channels, loaded page by page. A channel opens its title card; its menu button opens
 * the channel menu.
 */
public class ChannelsGridFragment extends GridFragment implements Paginate.Callbacks, OnItemClickListener,
        IMenuClickListener {

    /**
     * Both are handed to each channel menu.
     */
    @Inject
    IShareUtil shareUtil;
    @Inject
    IFavoritesManager favoritesManager;

    private final IAppModule appModule = M4WBaseCore.getInstance().getAppModule();
    private ChannelsLinearAdapter adapter;
    private IErrorMessageHelper errorMessageHelper;
    private Paginate paginate;
    // Null once the last page has come; the first request sends none.
    private String pageOffset;
    /**
     * Tells the start apart from the end, since pageOffset is null in both.
     */
    private boolean firstPage = true;
    /**
     * True while a request is out, so Paginate asks for no second page in the meantime.
     */
    private boolean loading;

    public static ChannelsGridFragment newInstance(Bundle arguments) {
        ChannelsGridFragment fragment = new ChannelsGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4w_fragment_video_grid;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.BOWCHANNEL);
    }

    @Override
    public void injectDependencies() {
        M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorMessageHelper = new ErrorMessageHelper((ViewGroup) view.findViewById(R.id.errorInlineMessageContainer));
        // The same span count shapes the grid and is given to PaginateCreator.
        int spanCount = getResources().getInteger(R.integer.m4w_VIDEO_SPAN_GRID);
        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // The fragment serves as both listeners of the adapter.
        adapter = new ChannelsLinearAdapter(new ArrayList<Channel>(), this, this);
        recyclerView.setAdapter(adapter);
        paginate = PaginateCreator.with(recyclerView, this, spanCount);
    }

    @Override
    public void onDestroyView() {
        // Paginate is unbound before the view is destroyed.
        paginate.unbind();
        super.onDestroyView();
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Before the first answer this is false whatever pageOffset holds. After a page with an
        // offset it stays false, and once an answer brings no offset, or no channels, it turns
        // true.
        return !firstPage && pageOffset == null;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onLoadMore() {
        loading = true;
        Map<String, String> options = new HashMap<>();
        options.put("channel_image", ImageSizeMapping.CHANNEL.getSize());
        // The page size goes as a string, like every query option.
        options.put("page_size", "24");
        // On the first request pageOffset is null, so no page_offset is sent.
        if (!StringUtil.isEmpty(pageOffset)) {
            options.put("page_offset", pageOffset);
        }
        appModule.getViewModelFactory()
                .getChannelsPagination(ClassName.CHANNELS.getClassName(), options, appModule.getToken())
                .enqueue(new IUpdate<Channels>() {
                    @Override
                    public void onResult(Channels channels) {
                        loading = false;
                        firstPage = false;
                        // A null or empty page ends paging. The no-content message shows only when
                        // the grid is still empty, and with a null listener it offers no retry.
                        if (channels == null || channels.getChannels() == null || channels.getChannels().isEmpty()) {
                            pageOffset = null;
                            if (adapter.getItemCount() == 0) {
                                errorMessageHelper.noContent(null);
                            }
                            return;
                        }
                        // A page without page info also ends paging, after its channels are added.
                        pageOffset = channels.getPage() == null ? null : channels.getPage().getPageOffset();
                        adapter.addData(channels.getChannels());
                    }

                    @Override
                    public void onError(Exception exception) {
                        loading = false;
                        // Unbinding stops further pages for this view, so scrolling does not retry
                        // a failed page.
                        paginate.unbind();
                        // With nothing shown, the error goes inline without retry; otherwise it
                        // shows as a dialog, and only while the fragment is added.
                        if (adapter.getItemCount() == 0) {
                            errorMessageHelper.onInlineError(exception, null);
                        } else {
                            errorMessageHelper.onDialogError(exception, ChannelsGridFragment.this);
                        }
                    }
                });
    }

    @Override
    public void onClickChannelItem(boolean isGoChannelVisibility, @NonNull Channel channel, @NonNull View view) {
        // A new controller is built for each tap.
        PopupMenuController controller = new PopupMenuController(shareUtil, favoritesManager, router);
        controller.setIsShowGoChannel(isGoChannelVisibility);
        // The caller's flag goes to setIsShowGoChannel before the menu is shown at the tapped
        // view.
        controller.showChannelMenu(view, channel, null);
    }

    @Override
    public void onClickPlaylistItem(boolean isGoChannelVisibility, @NonNull Playlist playlist, @NonNull View view) {
        // the grid holds no playlists
    }

    @Override
    public void onVideoClickItem(boolean isGoChannelVisibility, @NonNull Video video, @NonNull View view) {
        // the grid holds no videos
    }

    @Override
    public void openAllChannels(@NonNull Bundle data) {
        // this is the list of all channels
    }

    @Override
    public void openPlayer(@NonNull PlayerModel playerModel) {
        // The player model is packed into a bundle for the route M4WPlayerActivity.
        router.navigateTo("M4WPlayerActivity", BundleUtil.getBundlePlayerModel(playerModel));
    }

    @Override
    public void openTitleCard(@NonNull Bundle data) {
        // Routes by name, passing the bundle on unchanged.
        router.navigateTo("M4WTitleCardActivityChannel", data);
    }

    @Override
    public void openTitleCardPlaylist(@NonNull Bundle data) {
        router.navigateTo("M4WTitleCardActivityPlaylist", data);
    }

    @Override
    public void openVideoGrid(@NonNull Bundle data) {
        router.navigateTo("M4WVideoGridFragment", data);
    }
}
