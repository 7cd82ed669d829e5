/*
 * RecyclerView adapter that shows a growing list of provider models as tiles. Each tile shows a
 * logo loaded through ImageLoader when the model has a logo URL, otherwise the provider name as
 * text, otherwise nothing and no click handling. Providers are appended one at a time through
 * addProvider. All tiles share one click listener, which reads the list index stored as the tile's
 * tag and passes the model at that index to the optional outside listener.
 */
package com.ralrevex.orionandroid.ui.titlecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IAlternativeProvidersModel;

import java.util.ArrayList;
import java.util.List;

final class AlternativeProvidersAdapter extends RecyclerView.Adapter {
    /**
     * Display order is insertion order; the list only grows here, and getItemCount reports its
     * size.
     */
    private final List<IAlternativeProvidersModel> alternativeProviders = new ArrayList<>();
    private final Context context;
    private final IRecyclerViewClickListener<IAlternativeProvidersModel> clickListener;

    AlternativeProvidersAdapter(Context context,
                                IRecyclerViewClickListener<IAlternativeProvidersModel> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself; the parent
        // is passed only so its layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.view_title_card_alternative_providers_item, parent, false);
        return new AlternativeProvidersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type, whatever the
        // viewType.
        AlternativeProvidersViewHolder alternativeProvidersViewHolder = (AlternativeProvidersViewHolder) viewHolder;
        IAlternativeProvidersModel model = alternativeProviders.get(position);
        String providerLogoUrl = model.getLogoUrl();
        String providerName = model.getProviderName();
        // The logo wins over the name, which is shown only when there is no logo URL. With
        // neither, the tag and click listener are cleared.
        if (!StringUtil.isEmpty(providerLogoUrl)) {
            alternativeProvidersViewHolder.nameView.setVisibility(View.GONE);
            alternativeProvidersViewHolder.logoView.setVisibility(View.VISIBLE);
            alternativeProvidersViewHolder.itemView.setOnClickListener(itemClickListener);
            // The tag must hold the position in every clickable branch, because itemClickListener
            // reads it back as an int to find the model.
            alternativeProvidersViewHolder.itemView.setTag(position);
            // The logo is fetched with disk caching of the source image and cross-fades into the
            // ImageView once loaded.
            ImageLoader.with(context)
                    .url(providerLogoUrl)
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .into(alternativeProvidersViewHolder.logoView);
        } else if (!StringUtil.isEmpty(providerName)) {
            alternativeProvidersViewHolder.logoView.setVisibility(View.GONE);
            alternativeProvidersViewHolder.nameView.setVisibility(View.VISIBLE);
            alternativeProvidersViewHolder.nameView.setText(providerName);
            alternativeProvidersViewHolder.itemView.setTag(position);
            alternativeProvidersViewHolder.itemView.setOnClickListener(itemClickListener);
        } else {
            // Holders are recycled, so a view bound earlier to a clickable provider still carries
            // its tag and listener; clearing both keeps an empty tile from reporting a click for
            // another item.
            alternativeProvidersViewHolder.logoView.setVisibility(View.GONE);
            alternativeProvidersViewHolder.nameView.setVisibility(View.GONE);
            alternativeProvidersViewHolder.itemView.setTag(null);
            alternativeProvidersViewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return alternativeProviders.size();
    }

    final void addProvider(IAlternativeProvidersModel provider) {
        alternativeProviders.add(provider);
        // notifyDataSetChanged rebinds every visible item, not just the new one, so adding five
        // providers in a row triggers five full rebinds.
        notifyDataSetChanged();
    }

    /**
     * One listener instance serves every tile; the tag unboxes from the Integer set in
     * onBindViewHolder and indexes alternativeProviders.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no outside listener, clicks are ignored.
            if (clickListener != null) {
                int i = (int) v.getTag();
                IAlternativeProvidersModel model = alternativeProviders.get(i);
                clickListener.onItemClick(v, i, model);
            }
        }
    };

    /**
     * Looks up the name and logo views once per inflated item, so binding never calls
     * findViewById.
     */
    final class AlternativeProvidersViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView logoView;

        public AlternativeProvidersViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.alternative_provider_name);
            logoView = itemView.findViewById(R.id.alternative_provider_logo);
        }
    }
}
