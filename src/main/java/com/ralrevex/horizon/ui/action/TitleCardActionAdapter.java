/*
 * RecyclerView adapter that turns a list of title card action buttons into rows whose layout
 * depends on a display mode fixed at construction. Modes 0 and 2 use the title card action holder,
 * mode 1 a text holder and mode 3 an icon-only holder, and the view type chooses the primary or
 * secondary layout. Binding dispatches on the holder class, and for icon holders each button's
 * tone theme chooses the tint. The second constructor fixes the mode at 0 and gives the first
 * positions, up to a collapsed count, a different action mode.
 */
package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.helper.VectorHelper;

import java.util.List;

final class TitleCardActionAdapter extends AbstractActionAdapter {

    private static final int TYPE_PRIMARY = 0;
    private static final int TYPE_SECONDARY = 1;

    private final int mode;
    /**
     * Zero when the mode constructor is used, so getActionMode then yields 0 for every position.
     */
    private final Integer collapsedCount;

    TitleCardActionAdapter(@NonNull List<ITitleCardActionButton> actionButtons, int mode) {
        super(actionButtons);
        this.mode = mode;
        collapsedCount = 0;
    }

    TitleCardActionAdapter(@NonNull List<ITitleCardActionButton> actionButtons, @NonNull Integer collapsedCount) {
        super(actionButtons);
        this.mode = 0;
        this.collapsedCount = collapsedCount;
    }

    @Override
    public final int getActionMode(int position) {
        // Only positions below collapsedCount get 1, and only in mode 0; with collapsedCount 2,
        // positions 0 and 1 return 1 and position 2 returns 0.
        return position < collapsedCount && mode == 0
                ? 1 : 0;
    }

    @Override
    public final int getToneTheme(int position){
        return mActionButtons.get(position).getToneTheme();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ITitleCardActionButton actionButton = getItem(position);
        // A TextActionHolder also matches this branch because it extends ActionHolder, and the
        // virtual call still runs its own bindHolder, which sets the label.
        if (holder instanceof ActionHolder) {
            ActionHolder actionHolder = (ActionHolder)holder;
            actionHolder.bindHolder(actionButton, position);
        } else if (holder instanceof TextActionHolder) {
            TextActionHolder actionHolder = (TextActionHolder)holder;
            actionHolder.bindHolder(actionButton, position);
        } else if (holder instanceof IconActionHolder){
            IconActionHolder actionHolder = (IconActionHolder)holder;
            actionHolder.itemView.setOnClickListener(actionButton.getOnClickListener());
            actionHolder.itemView.setVisibility(actionButton.getVisibility());
            // One id gives a single drawable tinted by the button's tone, two ids build a state
            // list from both with the same tone, and a null array or any other length leaves the
            // icon empty.
            int[] iconIds = actionButton.getIconIds();
            actionHolder.icon.setImageDrawable(
                    iconIds != null
                            ? iconIds.length == 1
                            ? VectorHelper.getDrawable(actionHolder.icon.getContext(), iconIds[0],
                                    IconActionHolder.getToneColorRes(getToneTheme(position)))
                            : iconIds.length == 2
                            ? VectorHelper.getStateListDrawable(actionHolder.icon.getContext(), iconIds[0],
                                    IconActionHolder.getToneColorRes(getToneTheme(position)), iconIds[1])
                            : null
                            : null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The mode picks the holder class and the view type picks the primary or secondary layout;
        // mode 3 inflates the same quiet layout for both view types.
        switch (viewType) {
            case TYPE_PRIMARY:
                switch (mode) {
                    case 0:
                    case 2:
                        return new ActionHolder(LayoutInflater.from(context).inflate(R.layout.item_title_card_primary_action, parent, false));
                    case 1:
                        return new TextActionHolder(LayoutInflater.from(context).inflate(R.layout.item_medium_primary_action, parent, false));
                    case 3:
                        return new IconActionHolder(LayoutInflater.from(context).inflate(R.layout.item_quiet_action, parent, false));
                }
            case TYPE_SECONDARY:
                switch (mode) {
                    case 0:
                    case 2:
                        return new ActionHolder(LayoutInflater.from(context).inflate(R.layout.item_title_card_secondary_action, parent, false));
                    case 1:
                        return new TextActionHolder(LayoutInflater.from(context).inflate(R.layout.item_medium_secondary_action, parent, false));
                    case 3:
                        return new IconActionHolder(LayoutInflater.from(context).inflate(R.layout.item_quiet_action, parent, false));
                }
            default:
                return null;
        }
    }

    final class TextActionHolder extends ActionHolder {

        final TextView text;

        TextActionHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.title_card_action_text);
        }

        @Override
        public final void bindHolder(ITitleCardActionButton actionButton, int position) {
            super.bindHolder(actionButton, position);

            // String resource labels and plain string labels both show their lowercase form; any
            // other label type, including null, clears the text so a recycled row keeps no old
            // label.
            ITitleCardLabelData labelData = actionButton.getLabelData();
            if (labelData instanceof ITitleCardLabelData.ITitleCardStringResLabelData) {
                ITitleCardLabelData.ITitleCardStringResLabelData data = (ITitleCardLabelData.ITitleCardStringResLabelData) labelData;
                text.setText(data.getLowercaseLabel());

            } else if (labelData instanceof ITitleCardLabelData.ITitleCardStringLabelData) {
                ITitleCardLabelData.ITitleCardStringLabelData data = (ITitleCardLabelData.ITitleCardStringLabelData) labelData;
                text.setText(data.getLowercaseLabel());

            } else {
                text.setText("");
            }
        }
    }

    final class IconActionHolder extends RecyclerView.ViewHolder {

        final AppCompatImageView icon;

        IconActionHolder(View itemView) {
            super(itemView);
            icon = (AppCompatImageView) itemView.findViewById(R.id.title_card_icon_action);
        }

        @ColorRes
        static int getToneColorRes(int theme){
            // Tone theme 2 selects the Moonlight color, and every other theme value uses the
            // player buttons selector.
            return theme != 2 ? R.color.selector_cs_player_buttons : R.color.Moonlight;
        }
    }
}
