/*
 * Binds one person search result into a circular avatar and a name line from the cast-and-crew
 * layout. The image loads with the actor fallback as its placeholder and without animation. The
 * entry is stored as the item view's tag beside the click listener, so the listener can tell which
 * person was clicked. No other views are touched, so nothing from an earlier bind needs resetting.
 */
package com.ralrevex.orionandroid.ui.search.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;

import de.hdodenhof.circleimageview.CircleImageView;

public class CastAndCrewSearchSectionViewHolder extends RecyclerView.ViewHolder {

    private final Context mContext;

    private final CircleImageView logoImage;
    private final TextView firstLineView;

    public CastAndCrewSearchSectionViewHolder(Context context) {
        // A null root means the layout's root params are not resolved against a parent here; the
        // RecyclerView attaches the view later.
        super(LayoutInflater.from(context).inflate(R.layout.adapter_search_item_cast_and_crew, null));
        logoImage = (CircleImageView) itemView.findViewById(R.id.logo);
        firstLineView = itemView.findViewById(R.id.first_line);
        mContext = context;
    }

    public void bindPerson(final PersonEntry data, View.OnClickListener onClickListener) {
        ImageLoader.with(mContext)
                .url(data.getImage())
                .placeholder(VectorHelper.getDrawable(mContext, R.drawable.ic_fallback_actors))
                .dontAnimate()
                .into(logoImage);
        String name = data.getName();
        UiUtil.setTextOrHide(firstLineView, name);
        itemView.setTag(data);
        itemView.setOnClickListener(onClickListener);
        // The name is paired with the poster label, so accessibility services announce the person.
        logoImage.setContentDescription(name + " " + mContext.getString(R.string.ACCESSIBILITY_POSTER));
    }
}
