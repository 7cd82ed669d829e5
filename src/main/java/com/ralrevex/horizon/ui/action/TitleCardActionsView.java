/*
 * Shows a title card's action buttons. onCreateView creates a TitleCardActionsBuilder with this
 * view as its listener, so every build on getBuilder() arrives in onActionsUpdate. The first
 * update attaches a TitleCardActionAdapter to the recycler view; later updates replace the
 * adapter's data only when it reports a change. setMessage separately shows a text line.
 */
package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;

import java.util.List;

public class TitleCardActionsView extends InflateLinearLayout implements TitleCardActionsBuilder.IActionsUpdate {
    private Context context;
    private TitleCardActionsBuilder builder;
    private ActionButtonsRecyclerView buttonsView;
    private AbstractActionAdapter adapter;

    public TitleCardActionsView(Context context) {
        super(context);
    }

    public TitleCardActionsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public TitleCardActionsView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Null until onCreateView has created the builder.
     */
    public TitleCardActionsBuilder getBuilder() {
        return builder;
    }

    @Override
    public int getViewLayout() {
        return R.layout.title_card_action_buttons;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        this.context = context;
    }

    /**
     * Relies on init having set context and on onCreateView having found buttonsView. The
     * primary-action limit is read from resources only once, when the adapter is first created.
     */
    @Override
    public void onActionsUpdate(ITitleCardActionsData data) {
        List<ITitleCardActionButton> actionsList = data.getActionsList();
        if (adapter == null) {
            adapter = new TitleCardActionAdapter(actionsList, Integer.valueOf(context.getResources().getInteger(R.integer.title_card_max_quantity_primary_actions)));
            buttonsView.setAdapter(adapter);
        } else {
            if (adapter.isDataChanged(actionsList)) {
                adapter.setData(actionsList);
            }
        }
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        builder = new TitleCardActionsBuilder(getContext(), this);
        buttonsView = (ActionButtonsRecyclerView) findViewById(R.id.action_buttons_view);
    }

    /**
     * Looks the TextView up on each call and only ever makes it visible; nothing here hides it
     * again.
     */
    public void setMessage(CharSequence message) {
        TextView textView = (TextView) findViewById(R.id.action_message);
        textView.setText(message);
        textView.setVisibility(VISIBLE);
    }
}
