/*
 * Spaces title-card action items by writing a right and bottom margin into each child's layout
 * params. The offset rectangle is not filled in, so the default implementation leaves it at zero.
 */
package com.ralrevex.horizon.ui.base.recyclerview.itemdecorator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;

public class TitleCardActionDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public TitleCardActionDecoration(Context context) {
        // Both sizes are read once from dimension resources and truncated to whole pixels.
        horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.title_card_action_item_space_horizontal);
        verticalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.title_card_action_item_space_vertical);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The cast needs the child's params to be MarginLayoutParams; RecyclerView's own
        // LayoutParams extend that class.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.rightMargin = horizontalSpacing;
        params.bottomMargin = verticalSpacing;
        super.getItemOffsets(outRect, view, parent, state);
    }
}
