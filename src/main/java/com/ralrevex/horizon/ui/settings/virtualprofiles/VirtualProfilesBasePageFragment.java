/*
 * Builds every page of the profile flow in code as a vertical stack. The optional title and
 * message come from the fragment's arguments, and the subclass's getContentView result is placed
 * below them. Subclasses supply only the content and put the texts into the arguments under the
 * two keys.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

/**
 * A page of the profile flow: the title and message of its arguments above the page's own
 * content.
 */
public abstract class VirtualProfilesBasePageFragment extends Fragment {

    protected static final String PAGE_TITLE_KEY = "PAGE_TITLE_KEY";
    protected static final String PAGE_MESSAGE_KEY = "PAGE_MESSAGE_KEY";

    private static final float TITLE_TEXT_SIZE_SP = 20f;

    public abstract View getContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // Without arguments neither text is added, and the page shows only its content.
        Bundle args = getArguments();
        if (args != null) {
            addText(page, args.getString(PAGE_TITLE_KEY), TITLE_TEXT_SIZE_SP);
            // A size of 0 keeps the TextView's default text size, because addText sets a size only
            // when it is above zero.
            addText(page, args.getString(PAGE_MESSAGE_KEY), 0f);
        }
        // The LinearLayout is passed as the container so the content can take layout params from
        // it. The content must come back without a parent, since adding a view that already has
        // one throws.
        page.addView(getContentView(inflater, page));
        return page;
    }

    private static void addText(LinearLayout page, @Nullable String text, float textSizeSp) {
        // A null or empty text adds no TextView, so a page without a title leaves no blank row.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(page.getContext());
        textView.setText(text);
        if (textSizeSp > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        page.addView(textView);
    }
}
