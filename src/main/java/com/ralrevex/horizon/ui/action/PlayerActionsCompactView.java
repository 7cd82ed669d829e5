/*
 * Compact player action bar that fills in what its parent ActionsCompactView asks for: the layout
 * resource, the button list view and overflow button found by id, and the adapter that turns the
 * action buttons into views.
 */
package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.ralrevex.horizon.ui.R;

import java.util.List;

public class PlayerActionsCompactView extends ActionsCompactView {
    public PlayerActionsCompactView(Context context) {
        super(context);
    }

    public PlayerActionsCompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerActionsCompactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    final AbstractActionAdapter createAdapter(List<ITitleCardActionButton> list) {
        // The list is handed to the adapter as given, together with the constant 3.
        return new TitleCardActionAdapter(list, 3);
    }

    @Override
    final ActionButtonsRecyclerView getActionButtonsView() {
        // findViewById returns null when the id is absent, so both lookups rely on the layout from
        // getViewLayout holding these ids.
        return findViewById(R.id.player_action_buttons);
    }

    @Override
    public AppCompatImageButton getMoreButtonView() {
        return findViewById(R.id.player_more_actions_button);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_player_action_compact;
    }
}
