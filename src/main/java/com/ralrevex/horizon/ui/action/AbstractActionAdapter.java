package com.ralrevex.horizon.ui.action;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.horizon.ui.titlecard.action.IButtonController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter of title card action buttons. Each item's view type is its action type (0 primary, 1
 * secondary); subclasses pick each position's form and tone theme.
 */
public abstract class AbstractActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<ITitleCardActionButton> mActionButtons = new ArrayList<>();

    protected AbstractActionAdapter(@NonNull List<ITitleCardActionButton> actionButtons) {
        mActionButtons.addAll(actionButtons);
    }

    /**
     * The form for IActionStateChanging.changeActionState: 0 icon only, 1 icon and label.
     */
    public abstract int getActionMode(int position);

    public abstract int getToneTheme(int position);

    public ITitleCardActionButton getItem(int position) {
        return mActionButtons.get(position);
    }

    @Override
    public int getItemCount() {
        return mActionButtons.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getActionType();
    }

    /**
     * True when the list differs from the shown one in its size, its actions or their order, or in
     * the look of an action (visibility, enabled state, progress, label or icons).
     */
    public boolean isDataChanged(@NonNull List<ITitleCardActionButton> actionButtons) {
        if (actionButtons.size() != mActionButtons.size()) {
            return true;
        }
        for (int i = 0; i < actionButtons.size(); i++) {
            ITitleCardActionButton shown = mActionButtons.get(i);
            ITitleCardActionButton other = actionButtons.get(i);
            if (shown != other && (shown.getTitleCardAction() != other.getTitleCardAction()
                    || shown.getVisibility() != other.getVisibility()
                    || shown.isEnabled() != other.isEnabled()
                    || shown.hasProgress() != other.hasProgress()
                    || shown.getLabelData() != other.getLabelData()
                    || !Arrays.equals(shown.getIconIds(), other.getIconIds()))) {
                return true;
            }
        }
        return false;
    }

    public void setData(@NonNull List<ITitleCardActionButton> actionButtons) {
        mActionButtons.clear();
        mActionButtons.addAll(actionButtons);
        notifyDataSetChanged();
    }

    /**
     * Binds one action. When the item view is an action button it gets the whole look and the
     * action's controller; any other view gets the visibility, enabled state and click handler.
     */
    public class ActionHolder extends RecyclerView.ViewHolder {

        public ActionHolder(View itemView) {
            super(itemView);
        }

        public void bindHolder(ITitleCardActionButton actionButton, int position) {
            IButtonController<IActionButton> controller = actionButton.getButtonController();
            View.OnClickListener clickListener = controller != null
                    ? controller.getOnClickListener()
                    : actionButton.getOnClickListener();
            if (itemView instanceof IActionButton) {
                IActionButton button = (IActionButton) itemView;
                button.setToneTheme(getToneTheme(position));
                button.setTextLabel(actionButton.getLabelData());
                button.changeActionState(getActionMode(position), actionButton.getTextLabel());
                int[] iconIds = actionButton.getIconIds();
                if (iconIds != null && iconIds.length > 0) {
                    button.setIcon(iconIds, actionButton.getIconColor());
                } else {
                    button.hideIcon();
                }
                if (actionButton.hasProgress()) {
                    button.showDefaultProgress();
                } else {
                    button.hideProgress();
                }
                if (controller != null) {
                    button.setButtonController(controller);
                } else {
                    button.setButtonController(null);
                    button.setOnClickListener(clickListener);
                }
            } else {
                itemView.setOnClickListener(clickListener);
            }
            itemView.setEnabled(actionButton.isEnabled());
            itemView.setVisibility(actionButton.getVisibility());
        }
    }
}
