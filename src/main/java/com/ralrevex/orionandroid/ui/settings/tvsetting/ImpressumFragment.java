/*
 * Displays the policy3 text from the CQ5 part of HorizonConfig as HTML-formatted text on a page
 * whose menu items are hidden.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.view.View;
import android.widget.TextView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.model.cq5.JcrContent;

public class ImpressumFragment extends OmniturePageFragment {

    @Override
    public int getViewLayout() {
        return R.layout.fragment_impressum;
    }

    @Override
    public boolean isMenuItemsHidden() {
        return true;
    }

    @Override
    public void onViewCreated(final View view) {
        super.onViewCreated(view);

        TextView textView = view.findViewById(R.id.text_impressum);
        JcrContent content = HorizonConfig.getInstance().getCq5().getJcrContent();
        // If there is no JcrContent or the text is empty, the TextView keeps whatever the layout
        // gives it.
        if (content != null && !StringUtil.isEmpty(content.getPolicy3Text())) {
            String policy3Text = content.getPolicy3Text();
            textView.setText(HtmlUtils.fromHtmlRepeatedlyCompat(policy3Text == null ? "" : policy3Text));
        }
    }
}
