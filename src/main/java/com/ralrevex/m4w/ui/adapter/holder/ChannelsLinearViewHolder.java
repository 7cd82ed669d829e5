/*
 * Holds the views of one channel row in a linear list, resolving logo, title, subtitle and menu
 * button once in the constructor. The holder registers itself as the menu button's click listener,
 * so taps on that button go to the click handling it inherits.
 */
package com.ralrevex.m4w.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;

public abstract class ChannelsLinearViewHolder extends BaseRecyclerViewVH {
    public final Context context;

    public final ImageView logo;
    public final TextView title, subtitle;

    public final ImageView menuButton;

    /**
     * The constructor does not set this; it stays null until the code that binds the row assigns a
     * Channel.
     */
    public Channel channel;

    public ChannelsLinearViewHolder(View view) {
        super(view);
        context = view.getContext();
        logo = view.findViewById(R.id.logo);
        title = view.findViewById(R.id.channelTitle);
        subtitle = view.findViewById(R.id.channelSubtitle);
        menuButton = view.findViewById(R.id.channelMenuButton);
        // Passing this works only because BaseRecyclerViewVH implements View.OnClickListener,
        // since this abstract class declares no listener of its own.
        menuButton.setOnClickListener(this);
    }
}
