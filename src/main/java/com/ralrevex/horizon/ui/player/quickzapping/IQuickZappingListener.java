/*
 * Callbacks for a quick-zapping list: shown, hidden, scrolled and item clicked.
 */
package com.ralrevex.horizon.ui.player.quickzapping;

public interface IQuickZappingListener {
    void onHided();

    void onItemClicked(int position);

    void onScrolled();

    void onShowed();
}
