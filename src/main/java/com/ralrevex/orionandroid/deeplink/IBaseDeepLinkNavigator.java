package com.ralrevex.orionandroid.deeplink;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.viewmodel.layout.LayoutArguments;

/**
 * Where DeepLinkingManager hands the result of a deep link: the page (and layout) to open, or
 * that it was handled or failed.
 */
public interface IBaseDeepLinkNavigator {

    void goTo(Page page, @Nullable Layout layout, @Nullable LayoutArguments layoutArguments);

    /**
     * The link was handled (for example a title card was opened).
     */
    void onDeepLinkProcessed();

    void onDeepLinkError(Throwable throwable);
}
