package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a RecyclerView grid of genre items and forwards data, listener and selection queries to a
 * GenresPickerRecyclerAdapter. init reads the column count from the spanCount attribute, and
 * onCreateView builds the grid and adapter; the adapter field stays null until onCreateView has
 * run, so the other methods rely on it having run first.
 */
public class GenresPickerView extends InflateLinearLayout implements IGenresPickerView {
    private int spanCount;
    private GenresPickerRecyclerAdapter adapter;

    public GenresPickerView(Context context) {
        super(context);
    }

    public GenresPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenresPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GenresPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public List<IVirtualProfileGenreViewModel> getPickedGenres() {
        // Returns a fresh list of the selected models in data order, so callers may change it
        // without touching the adapter's state.
        return new ArrayList<>(adapter.getSelection());
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_virtual_profiles_genres_selector;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // spanCount is set before super.init runs, and onCreateView reads it when building the
        // grid; without the attribute the grid has 4 columns. The array is recycled in finally
        // even if reading fails.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GenresPickerView, 0, 0);
        try {
            spanCount = array.getInteger(R.styleable.GenresPickerView_spanCount, 4);
        } finally {
            array.recycle();
        }
        super.init(context, attrs);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = findViewById(R.id.virtual_profiles_genres_picker_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        adapter = new GenresPickerRecyclerAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setGenresData(List<IVirtualProfileGenreViewModel> genres) {
        adapter.setData(genres);
    }

    @Override
    public void setOnStateChangedListener(SelectAdapter.ISelectedListener listener) {
        adapter.setSelectedEventListener(listener);
    }

}
