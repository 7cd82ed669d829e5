/*
 * Binds language choices to radio buttons in a RecyclerView and tracks the chosen entry. The
 * choice starts as the value given to the constructor. A click reads the language from the
 * button's tag, stores it and rebinds every row, so the checked states follow the new choice.
 * getSelectedLanguageOptions returns whatever was last stored.
 */
package com.ralrevex.horizon.ui.player.languageoptions.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

import java.util.ArrayList;
import java.util.List;

public class LanguageOptionsAdapter extends RecyclerView.Adapter<LanguageOptionsAdapter.ViewHolder> {

    private final List<IPlayerLanguage> languages;

    private IPlayerLanguage selectedLanguage;

    public LanguageOptionsAdapter(List<IPlayerLanguage> languages, IPlayerLanguage selectedLanguage) {
        // The list is copied, so a later change to the caller's list does not change the item
        // count.
        this.languages = new ArrayList<>(languages);
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    public IPlayerLanguage getSelectedLanguageOptions() {
        return this.selectedLanguage;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IPlayerLanguage languageOptions = this.languages.get(position);
        // The tag carries the row's language to the click listener in ViewHolder.
        holder.radioButton.setTag(languageOptions);
        holder.radioButton.setId(position);
        holder.radioButton.setText(languageOptions.getDisplayName());
        if (this.selectedLanguage != null) {
            String optionName = this.selectedLanguage.getOptionName();
            // A row is checked when it equals the choice or its option name contains the choice's
            // option name; a choice named "en" checks both "en" and "en-US".
            holder.radioButton.setChecked(this.selectedLanguage.equals(languageOptions)
                                                  || (optionName != null && languageOptions.getOptionName().contains(optionName)));
            // When the choice has no option name or is named "None", the first row is checked as
            // well.
            if ((optionName == null || "None".equals(optionName)) && position == 0) {
                holder.radioButton.setChecked(true);
            }
        }
        // Every row except the last gets a bottom gap, and the last one is reset to zero because
        // holders are recycled between positions.
        if (position != languages.size() - 1) {
            int margin = (int) holder.itemView.getResources().getDimension(R.dimen.language_option_bottom_padding);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.radioButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, margin);
        } else {
            ((ViewGroup.MarginLayoutParams) holder.radioButton.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_language, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.radioButton = itemView.findViewById(R.id.itemTextView);
            this.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IPlayerLanguage languageOptions = (IPlayerLanguage) view.getTag();
                    selectedLanguage = languageOptions;
                    // A full rebind rather than a single-row update, so the previously checked
                    // button is redrawn as unchecked.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
