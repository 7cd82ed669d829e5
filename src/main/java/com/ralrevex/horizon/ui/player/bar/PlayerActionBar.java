/*
 * Builds a player action bar: a back button plus a row of icon or divider views in a right-hand
 * container, inflated from ActionBarItemDescriptor entries. onCreateView must run before
 * setBackIcon or setIcons, because both use the views it looks up. Each clickable view sends its
 * click to onClick, which forwards it to the one registered listener and tells back clicks apart
 * by the back button's id.
 */
package com.ralrevex.horizon.ui.player.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

import java.util.ArrayList;
import java.util.Collection;

public class PlayerActionBar extends InflateFrameLayout implements View.OnClickListener {

    /**
     * The -1 id marks a divider: setIcons inflates it from the divider layout and gives it no
     * click listener.
     */
    public static ActionBarItemDescriptor obtainDivider() {
        return new ActionBarItemDescriptor(R.drawable.bg_player_bar_divider, -1);
    }

    /**
     * Copy of the list last passed to setIcons, in the order its views were added.
     */
    private final Collection<ActionBarItemDescriptor> items = new ArrayList<>();
    private ImageView backButton;
    private ViewGroup rightButtonContainer;
    private IPlayerActionBarListener listener;

    public PlayerActionBar(Context context) {
        super(context);
    }

    public PlayerActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_player_action_bar;
    }

    @Override
    public void onClick(View v) {
        // Item views take the descriptor id as their view id, so the listener receives the id
        // given in the descriptor.
        int id = v.getId();
        // With no listener set, clicks are dropped.
        if (listener != null) {
            if (id == R.id.player_action_bar_back) {
                listener.onBackClick();
            } else {
                listener.onPlayerBarItemClick(id);
            }
        }

    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        backButton = ((ImageView)findViewById(R.id.player_action_bar_back));
        backButton.setOnClickListener(this);
        rightButtonContainer = (ViewGroup)findViewById(R.id.right_button_container);
    }

    public void setBackIcon(@DrawableRes int icon) {
        backButton.setImageResource(icon);
    }

    /**
     * Looks the view up by id across the whole bar; an id with no matching view does nothing.
     */
    public void setIconEnabled(int id, boolean enabled) {
        final View findViewById = findViewById(id);
        if (findViewById != null) {
            findViewById.setEnabled(enabled);
        }
    }

    public void setIconVisibility(int id, int visibility) {
        final View findViewById = findViewById(id);
        if (findViewById != null) {
            findViewById.setVisibility(visibility);
        }
    }

    public void setIcons(Collection<ActionBarItemDescriptor> items) {
        // Null or empty input leaves the bar with no right-hand items.
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }

        // The old views are removed first, so each call rebuilds the row instead of appending to
        // it.
        rightButtonContainer.removeAllViews();
        if (!this.items.isEmpty()) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            for (ActionBarItemDescriptor item : this.items) {
                final int id = item.getID();
                @SuppressWarnings("unchecked") final ImageView view = (ImageView) inflater.inflate(id == -1 ? R.layout.view_action_bar_divider
                        : R.layout.view_action_bar_icon, rightButtonContainer, false);
                // Setting the descriptor id as the view id is what lets onClick, setIconEnabled
                // and setIconVisibility find this view later.
                view.setId(id);
                view.setImageResource(item.getIconResId());
                if (id != -1) {
                    view.setOnClickListener(this);
                }
                rightButtonContainer.addView(view);
            }
        }
    }

    public void setPlayerBarListener(IPlayerActionBarListener listener) {
        this.listener = listener;
    }
}
