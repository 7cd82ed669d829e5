/*
 * Shows an array of countries as radio-button rows in a RecyclerView and keeps the code of the
 * checked one. Tapping a row or its button stores that country's code, reports the country to the
 * listener and rebinds every row so the checked state follows the new code. Binding the row whose
 * code matches the selected code also reports that country to the listener as the initial one.
 */
package com.ralrevex.orionandroid.ui.countrySelect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;

final class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final CountrySelectListener listener;

    private final int layoutResId;
    private final Context context;
    private final Country[] countries;

    /**
     * Code of the checked country; starts as the code passed in and is replaced on every click.
     */
    private String selectedCode;

    CountryAdapter(final Context context,
                   final String code,
                   final CountrySelectListener listener,
                   final Country[] countries) {
        this.context = context;
        this.layoutResId = R.layout.item_country_select;
        this.selectedCode = code;
        // Copies the array so later changes to the caller's array don't alter the rows shown.
        this.countries = countries.clone();
        this.listener = listener;
    }

    /**
     * Shared by the row layout and its radio button; both carry the bound Country as their tag, so
     * the click reads the country from the view rather than from an adapter position.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            Country country = (Country) v.getTag();
            selectedCode = country.code;
            listener.selectedCountry(country);
            // Rebinds every row so the previously checked button is cleared and the tapped one is
            // checked.
            notifyDataSetChanged();
        }
    };

    @Override
    public final int getItemCount() {
        return countries.length;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(layoutResId, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        CountryViewHolder viewHolder = (CountryViewHolder) holder;
        Country country = countries[position];
        viewHolder.nameView.setText(country.name);
        String code = country.code;
        viewHolder.layoutView.setTag(country);
        viewHolder.checkBox.setTag(country);
        viewHolder.checkBox.setOnClickListener(clickListener);
        viewHolder.layoutView.setOnClickListener(clickListener);
        // Runs on every bind of the matching row, including rebinds after a click and when the row
        // scrolls back into view, so the listener can receive initialCountry many times.
        if (code.equals(selectedCode)) {
            viewHolder.checkBox.setChecked(true);
            listener.initialCountry(country);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
    }

    final class CountryViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final AppCompatRadioButton checkBox;
        private final LinearLayout layoutView;

        CountryViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.country_name);
            checkBox = itemView.findViewById(R.id.country_check_box);
            layoutView = itemView.findViewById(R.id.item_country_layout);
        }
    }
}
