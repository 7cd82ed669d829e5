/*
 * Base screen for picking one item from a vertical list. onViewCreated sets the subclass's title,
 * wires the back button and configures the RecyclerView, and subclasses then hand in their adapter
 * through setAdapter. The chosen item is kept in a field read and written through the getter and
 * setter. ISelectedListener declares callbacks for category, language and sort choices.
 */
package com.ralrevex.m4w.ui.fragments.grid.picker;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.decoration.BaseItemDecoration;
import com.ralrevex.m4w.ui.fragments.BaseFragment;
import com.ralrevex.m4w.ui.fragments.grid.model.Language;
import com.ralrevex.m4w.ui.network.ParamsSort;

public abstract class PickerFragment<Item> extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private Item mSelectedItem;

    public abstract int getTitleId();

    @Override
    public int getLayoutId() {
        return R.layout.m4w_fragment_filters;
    }

    public Item getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the back button in onViewCreated, so a click leaves
        // the picker through the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.screenTitle)).setText(getTitleId());
        view.findViewById(R.id.backButton).setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        // Rows are separated by this divider drawable. The null item animator below turns off
        // animations when rows rebind.
        Drawable divider = getResources().getDrawable(R.drawable.m4w_bg_divider);
        mRecyclerView.addItemDecoration(new BaseItemDecoration(0, 0, divider, true,
                true, 0));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setItemAnimator(null);
    }

    /**
     * mRecyclerView is assigned only in onViewCreated, so this must be called after that.
     */
    protected void setAdapter(final PickerRecyclerAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setSelectedItem(Item item) {
        mSelectedItem = item;
    }

    public interface ISelectedListener {

        void selectedCategory(Category category);

        void selectedLanguage(Language language);

        void selectedSort(ParamsSort params);
    }

}
