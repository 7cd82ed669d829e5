/*
 * Base for swipeable list adapters that leaves item storage, selection and poster URLs to
 * subclasses. The payload bind overload first runs the plain bind, which calls the optional
 * listener. It then registers the row's swipe layout with a shared manager and attaches one
 * listener, so opening a row closes every other open row.
 */
package com.ralrevex.horizon.ui.base.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.ralrevex.horizon.ui.R;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerSwipeAdapter<VH> {

	private final SwipeItemRecyclerMangerImpl        swipeManager      = new SwipeItemRecyclerMangerImpl(this);

	/**
	 * One listener instance is shared by all rows. Opening any swipe layout closes every other row
	 * the manager tracks.
	 */
	private final SimpleSwipeListener closeOthersListener = new SimpleSwipeListener() {
		@Override
		public void onOpen(SwipeLayout layout) {
			swipeManager.closeAllExcept(layout);
		}
	};

	private Function2<RecyclerView.ViewHolder, Integer, Unit> onBindListener;

	protected void closeAllDeleteViews() {
		swipeManager.closeAllItems();
	}

	public abstract List<? extends T> getItems();

	public abstract Collection<T> getSelectedItems();

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipeLayout;
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		// A subclass that overrides this method without calling super stops the bind listener from
		// running.
		if(onBindListener != null) onBindListener.invoke(holder, position);
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, final int position, final @NonNull List<Object> payloads) {
		onBindViewHolder(holder, position);

		// Rows whose item view lacks R.id.swipeLayout are bound without any swipe handling.
		final SwipeLayout swipeLayout = holder.itemView.findViewById(getSwipeLayoutResourceId(position));
		if (swipeLayout != null) {
			swipeManager.bindView(holder.itemView, position);
			// The shared listener is attached at most once per view.
			swipeLayout.removeSwipeListener(closeOthersListener);
			swipeLayout.addSwipeListener(closeOthersListener);
		}
	}

	public abstract void setItems(List<? extends T> items);

	public abstract void setSeasonsPosterUrl(List<String> seasonsPosterUrl);

	/**
	 * The listener receives the holder and position on each bind and replaces any previous
	 * listener.
	 */
	public void setOnBindListener(@NotNull Function2<RecyclerView.ViewHolder, Integer, Unit> listener) {
		onBindListener = listener;
	}
}
