package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import by.istin.android.xcore.ContentProvider;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.exception.DeleteRecordingsFailException;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.exception.DeleteRecordingsPartiallyFailedException;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest;

import java.util.Collection;

/**
 * Deletes the chosen rows of the recordings section on the network recorder, one request each: a
 * single recording (cancelled while planned), or a show's or season's recorded episodes, planned
 * ones or both, as the selection says. Each deleted row leaves the stored list. When every request
 * fails this throws DeleteRecordingsFailException, when only some do
 * DeleteRecordingsPartiallyFailedException.
 */
public class DeleteNdvrRecordingsExecutable extends BaseExecutable<Boolean> {

    private final Collection<IDvrRecordingItem> items;
    private final DvrDeleteSelection selection;

    public DeleteNdvrRecordingsExecutable(Collection<IDvrRecordingItem> items, DvrDeleteSelection selection) {
        this.items = items;
        this.selection = selection;
    }

    @Override
    public Boolean execute() throws Exception {
        int failed = 0;
        Exception lastError = null;
        for (IDvrRecordingItem item : items) {
            String url;
            if ("single".equals(item.getType())) {
                boolean planned = RecordingState.resolveBy(item.getRecordingState()) == RecordingState.PLANNED;
                url = Api.NdvrRecordings.getEditSingleRecordingUrl(item.getRecordingId(), planned);
            } else {
                url = Api.NdvrRecordings.getEditShowRecordingUrl(item.getRecordingId(), null,
                        selection != DvrDeleteSelection.DELETE_RECORDED);
            }
            try {
                NdvrRecordingActionExecutable.send(new DeleteDataSourceRequest(url));
                if (!"single".equals(item.getType()) && selection == DvrDeleteSelection.DELETE_ALL) {
                    // both: the planned episodes are cancelled above, the recorded ones go here
                    NdvrRecordingActionExecutable.send(new DeleteDataSourceRequest(
                            Api.NdvrRecordings.getEditShowRecordingUrl(item.getRecordingId(), null, false)));
                }
                ContentProvider.core().table(DvrRecording.TABLE).where(DvrRecording.RECORDING_ID + " = ?")
                        .whereArgs(item.getRecordingId()).delete();
            } catch (Exception e) {
                failed++;
                lastError = e;
            }
        }
        if (failed > 0 && failed == items.size()) {
            throw new DeleteRecordingsFailException(lastError);
        } else if (failed > 0) {
            throw new DeleteRecordingsPartiallyFailedException(failed + " of " + items.size() + " recordings not deleted");
        }
        return true;
    }
}
