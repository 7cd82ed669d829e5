/*
 * Screen that loads one editorial feed and shows its media groups in an auto-fitting grid.
 * newInstance stores the feed id in the arguments, onViewCreated reads it back and builds the
 * views and adapter, and getCall uses it to request the model. On success the title, item count
 * and grid are filled; on failure or an empty model the empty view is shown and the grid is
 * cleared. A tile tap records the item title on CurrentPage and opens TitleCardActivity for the
 * item's real id.
 */
package com.ralrevex.orionandroid.ui.editorialGrid;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.IOnItemClickListener;
import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.GridAutoFitLayoutManager;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.TileBinder;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.editorials.IEditorialModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.Collections;

public class EditorialGridFragment extends BaseFragment<IEditorialModel> {

    private TextView titleView;
    private TextView itemCountView;
    /**
     * Null until onViewCreated reads the arguments; getCall passes it on as is.
     */
    private String feedId;
    private EditorialGridAdapter adapter;

    public static EditorialGridFragment newInstance(String feedId) {
        EditorialGridFragment fragment = new EditorialGridFragment();
        Bundle args = new Bundle();
        // Stored as Serializable but read back with getString, which works because the value is a
        // String.
        args.putSerializable("oesp_feed_id", feedId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public ICall<IEditorialModel> getCall(Context context) {
        return IViewModelFactory.Impl.get().getEditorialModel(feedId);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_editorial_grid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUIUtils.setStatusBarColorDefault(getActivity());
    }

    @Override
    public void onError(View view, IUpdate<IEditorialModel> update, Throwable throwable) {
        showEmptyState();
    }

    @Override
    protected void onSuccess(View v, IEditorialModel model) {
        hideProgressView();
        hideEmptyView();
        getActivity().setTitle(model.getTitle());
        String itemCountFormat = getString(R.string.EDITORIAL_GRID_ITEMS_COUNT);
        // The count is passed as a String, so the resource's placeholder must accept one, such as
        // %s; a numeric specifier like %d would throw IllegalFormatConversionException.
        itemCountView.setText(String.format(itemCountFormat, String.valueOf(model.getItemCount())));
        titleView.setText(model.getTitle());

        // adapter is null only before onViewCreated has run, and then the grid is left untouched.
        if (adapter != null) {
            if (!model.getMediaGroups().isEmpty()) {
                adapter.setItems(model.getMediaGroups());
            } else {
                showEmptyState();
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            feedId = args.getString("oesp_feed_id");
        }

        FragmentActivity activity = getActivity();
        titleView = v.findViewById(R.id.editorial_grid_title);
        itemCountView = v.findViewById(R.id.editorial_grid_items_number_title);

        final Resources resources = getResources();
        // The margin stays a float while the poster width is truncated first, then the sum is
        // truncated; e.g. 8.5 + (int) 120.7 = 128.5 gives a tile width of 128 pixels.
        final int tileWidth = (int) (resources.getDimension(R.dimen.sort_filter_genre_inner_margin) + (int) resources.getDimension(R.dimen.tile_poster_grid_width));
        final GridAutoFitLayoutManager autoFitLayoutManager = new GridAutoFitLayoutManager(activity, tileWidth, 3);

        RecyclerView recyclerView = v.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(autoFitLayoutManager);
        TileBinder tileBinder = new TileBinder(activity, HorizonConfig.getInstance().isEnableContentAttribution());
        adapter = new EditorialGridAdapter(activity, tileBinder, new TileClickListener());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clearing the adapter keeps stale tiles from staying behind the empty view after a failed or
     * empty reload.
     */
    private void showEmptyState() {
        hideProgressView();
        showEmptyView();
        if (adapter != null) {
            adapter.setItems(Collections.<IEditorialModel.IEditorialItem>emptyList());
        }
    }

    /**
     * Raw IOnItemClickListener type, so the item arrives as Object and is cast; the adapter only
     * ever passes IEditorialItem values from its list.
     */
    final class TileClickListener implements IOnItemClickListener {
        @Override
        public void onItemClick(Object item) {
            IEditorialModel.IEditorialItem itemModel = (IEditorialModel.IEditorialItem) item;
            String mediaGroupId = itemModel.getRealId();
            String mediaGroupTitle = itemModel.getTitle();
            // Set before TitleCardActivity starts, so the title is already in place when the next
            // screen opens.
            CurrentPage.get().setContentTitle(mediaGroupTitle);
            TitleCardArguments args = TitleCardArguments.builder().setMediaGroupId(mediaGroupId).build();
            TitleCardActivity.start(EditorialGridFragment.this.getContext(), args);
        }
    }
}
