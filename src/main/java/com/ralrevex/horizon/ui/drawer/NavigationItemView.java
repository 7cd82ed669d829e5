/*
 * Shows a single navigation entry made of a title and an icon inside an inflated layout. The title
 * and icon can be set from resources or directly, and enabled and selected state is passed down to
 * both children. The child references are looked up in onCreateView, so every setter relies on
 * that call having run first.
 */
package com.ralrevex.horizon.ui.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public class NavigationItemView extends InflateFrameLayout {

	private TextView titleView;
	private ImageView iconView;

	public NavigationItemView(Context context) {
		this(context, null);
	}

	public NavigationItemView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ImageView getIconView() {
		return iconView;
	}

	@Override
	public int getViewLayout() {
		return R.layout.view_navigation_item;
	}

	@Override
	public void onCreateView(Context context, final AttributeSet attrs) {
		// Both ids must exist in the layout returned by getViewLayout, or these fields stay null.
		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.icon);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabled state is pushed to both children so their state-dependent drawables and colors
		// follow the item.
		super.setEnabled(enabled);
		iconView.setEnabled(enabled);
		titleView.setEnabled(enabled);
	}

	public void setIcon(@DrawableRes int res) {
		iconView.setImageResource(res);
	}

	public void setIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		titleView.setSelected(selected);
		iconView.setSelected(selected);
	}

	public void setTitle(@StringRes int res) {
		// Resolves the string resource and sets it through the CharSequence overload.
		setTitle(getContext().getString(res));
	}

	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}
}
