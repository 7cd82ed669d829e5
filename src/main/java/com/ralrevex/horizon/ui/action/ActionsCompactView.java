/*
 * Inflates its layout and creates a TitleCardActionsBuilder that reports each build back through
 * onActionsUpdate. Each update puts the major action ahead of the other actions, splits them into
 * a row list and a menu list, and gives the row list to one adapter made on the first update.
 * menuActions is shared between onActionsUpdate and showActionMenu, which copies it when the menu
 * opens. The last data is kept so setViewParams can split again without a new build, and at most
 * one popup menu is held at a time.
 */
package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.horizon.ui.titlecard.action.IButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the few actions that fit, with a more button whose menu holds the others. Which
 * actions fit is set by the view params: the priority actions in their order, up to the maximum
 * count. Without params every action is shown in the row.
 */
public class ActionsCompactView extends InflateLinearLayout implements TitleCardActionsBuilder.IActionsUpdate {

    /**
     * Set in onCreateView, with this view as the builder's update target.
     */
    private TitleCardActionsBuilder actionsBuilder;
    @Nullable
    private ActionCompactViewParamsModel viewParams;
    /**
     * The last data passed to onActionsUpdate, kept so a later setViewParams can recompute the
     * split.
     */
    @Nullable
    private ITitleCardActionsData actionsData;
    @Nullable
    private AbstractActionAdapter adapter;
    @Nullable
    private PopupMenu actionMenu;
    /**
     * Visible actions that were left out of the row; rebuilt on each update and read when the more
     * button is clicked.
     */
    private final List<ITitleCardActionButton> menuActions = new ArrayList<>();

    public ActionsCompactView(Context context) {
        super(context);
    }

    public ActionsCompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionsCompactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private so it can be overridden inside the package; called only while no adapter
     * exists yet.
     */
    AbstractActionAdapter createAdapter(List<ITitleCardActionButton> list) {
        return new TitleCardActionAdapter(list, 1);
    }

    ActionButtonsRecyclerView getActionButtonsView() {
        return findViewById(R.id.actions_compact_buttons);
    }

    public AppCompatImageButton getMoreButtonView() {
        return findViewById(R.id.actions_compact_more_button);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_actions_compact;
    }

    @Override
    protected void onCreateView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        actionsBuilder = new TitleCardActionsBuilder(context, this);
        AppCompatImageButton moreButton = getMoreButtonView();
        // findViewById gives null when the layout lacks the id, so each lookup is checked before
        // use.
        if (moreButton != null) {
            // Hidden until an update leaves at least one visible action out of the row.
            moreButton.setVisibility(GONE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionMenu(v);
                }
            });
        }
    }

    public TitleCardActionsBuilder getActionsBuilder() {
        return actionsBuilder;
    }

    public void setViewParams(@Nullable ActionCompactViewParamsModel viewParams) {
        this.viewParams = viewParams;
        // Splits again at once only if data has already arrived; otherwise the next update uses
        // the new params.
        if (actionsData != null) {
            onActionsUpdate(actionsData);
        }
    }

    public void dismissActionMenu() {
        if (actionMenu != null) {
            actionMenu.dismiss();
            actionMenu = null;
        }
    }

    @Override
    public void onActionsUpdate(ITitleCardActionsData data) {
        actionsData = data;
        List<ITitleCardActionButton> all = new ArrayList<>();
        // The major action goes first, so with null params it leads the row, and it wins over
        // another action with the same title card action id.
        if (data.getMajorAction() != null) {
            all.add(data.getMajorAction());
        }
        all.addAll(data.getActionsList());

        List<ITitleCardActionButton> visible = selectVisibleActions(all, viewParams);
        menuActions.clear();
        for (ITitleCardActionButton action : all) {
            // Actions hidden by their own visibility go to neither list. Example: priority [5, 2],
            // max 1, visible actions A(5), B(2), C(7) give row [A] and menu [B, C]. With null
            // params every action, hidden ones too, is in the row and the menu stays empty.
            if (!visible.contains(action) && action.getVisibility() == VISIBLE) {
                menuActions.add(action);
            }
        }

        if (adapter == null) {
            // The buttons view gets the adapter only here, on the first update.
            adapter = createAdapter(visible);
            ActionButtonsRecyclerView buttonsView = getActionButtonsView();
            if (buttonsView != null) {
                buttonsView.setAdapter(adapter);
            }
        } else if (adapter.isDataChanged(visible)) {
            adapter.setData(visible);
        }
        AppCompatImageButton moreButton = getMoreButtonView();
        if (moreButton != null) {
            moreButton.setVisibility(menuActions.isEmpty() ? GONE : VISIBLE);
        }
    }

    /**
     * The priority actions that are present and visible, in the priority order, up to the maximum
     * count. Without params all actions are returned.
     */
    static List<ITitleCardActionButton> selectVisibleActions(List<ITitleCardActionButton> actions,
                                                             @Nullable ActionCompactViewParamsModel params) {
        if (params == null) {
            return new ArrayList<>(actions);
        }
        List<ITitleCardActionButton> visible = new ArrayList<>();
        int[] priority = params.getVisibleInPriorityActions();
        if (priority != null) {
            for (int titleCardAction : priority) {
                // The count is checked before each priority id, so a maximum of 0 leaves the row
                // empty and sends every visible action to the menu.
                if (visible.size() >= params.getMaxVisibleButtonsCount()) {
                    break;
                }
                for (ITitleCardActionButton action : actions) {
                    // Only the first visible action with each id is taken; actions whose id is not
                    // in the priority list never reach the row.
                    if (action.getTitleCardAction() == titleCardAction && action.getVisibility() == VISIBLE) {
                        visible.add(action);
                        break;
                    }
                }
            }
        }
        return visible;
    }

    private void showActionMenu(final View anchor) {
        dismissActionMenu();
        // A copy, so an update while the menu is open does not shift menu item ids away from their
        // actions.
        final List<ITitleCardActionButton> actions = new ArrayList<>(menuActions);
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < actions.size(); i++) {
            // The item id is the action's index in the copy, which the click handler uses to find
            // it again.
            menu.getMenu().add(Menu.NONE, i, i, actions.get(i).getTextLabel());
        }
        menu.setOnMenuItemClickListener(item -> {
            ITitleCardActionButton action = actions.get(item.getItemId());
            IButtonController<IActionButton> controller = action.getButtonController();
            // Same choice as ActionHolder.bindHolder: a controller's listener comes before the
            // action's own listener.
            OnClickListener listener = controller != null ? controller.getOnClickListener() : action.getOnClickListener();
            if (listener != null) {
                // The more button is passed as the clicked view, since a menu action has no button
                // in the row.
                listener.onClick(anchor);
            }
            return true;
        });
        // Clears the field however the menu closes, so dismissActionMenu only acts on an open
        // menu.
        menu.setOnDismissListener(popupMenu -> actionMenu = null);
        actionMenu = menu;
        menu.show();
    }
}
