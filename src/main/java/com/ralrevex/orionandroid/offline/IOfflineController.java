package com.ralrevex.orionandroid.offline;

/**
 * Loads the offline state that a screen shows, and follows the download engine while the screen
 * is resumed.
 */
public interface IOfflineController<Model extends BaseOfflineController.IModel> {

    Model execute() throws Exception;

    void onPause();

    void onResume();
}
