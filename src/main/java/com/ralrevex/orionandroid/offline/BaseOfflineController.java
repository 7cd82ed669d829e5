/*
 * Base for offline controllers that build a model in execute and tie the lifecycle of a Virtuoso
 * client to their own. Each controller declares the bookmark and bookmark view-state content URIs
 * as the ones it observes, and handleUpdate ignores the changes it receives. onResume resumes the
 * client and then registers both observers; onPause unregisters them and then pauses the client,
 * so the two calls are meant to come in pairs.
 */
package com.ralrevex.orionandroid.offline;

import android.net.Uri;

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark;
import com.briridor.virtuososdk.client.Observers;
import com.briridor.virtuososdk.client.Virtuoso;

import java.util.Arrays;
import java.util.List;

public abstract class BaseOfflineController<Model extends BaseOfflineController.IModel>
        extends BaseObserverExecutable<Model> implements IOfflineController<Model> {

    private Observers.IObserver viewStateObserver;
    private Observers.IObserver bookmarkObserver;
    private Virtuoso virtuoso;

    protected BaseOfflineController(Virtuoso virtuoso) {
        this.virtuoso = virtuoso;
    }

    @Override
    public abstract Model execute() throws Exception;

    @Override
    public List<Uri> getObservableUris() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(BookMark.URI, VPViewStateBookmark.getURI());
    }

    @Override
    public void handleUpdate(boolean selfChange, Uri uri) {

    }

    /**
     * Observers are removed before the client pauses, the reverse of the order in onResume.
     */
    @Override
    public void onPause() {
        virtuoso.removeObserver(viewStateObserver);
        virtuoso.removeObserver(bookmarkObserver);
        virtuoso.onPause();
    }

    @Override
    public void onResume() {
        virtuoso.onResume();
        virtuoso.addObserver(viewStateObserver);
        virtuoso.addObserver(bookmarkObserver);
    }

    public interface IModel {
    }

}
