/*
 * Gives callers a ready ICall for each network recorder operation without exposing the executable
 * behind it. Each Imp method wraps a new executable, built from its arguments, in
 * ICallBuilder.Impl and builds it with no further options. Nothing is shared between returned
 * calls or kept by the factory. Imp is final and its constructor is private, so newInstance is the
 * only way to obtain one.
 */
package com.ralrevex.orionandroid.viewmodel.recording;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.DeleteNdvrRecordingsExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingActionExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingButtonDetails;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingButtonDetailsByListingIdExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingQuotaCodeExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingQuotaExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSummaryByRecordingIdExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSummaryExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingQuotaModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionParams;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionResult;

import java.util.Collection;

/**
 * The calls of the network recorder (nDVR): a listing's record button and recording, the quota,
 * and the edits of recordings. Each call is built fresh.
 */
public interface INdvrRecordingViewModelFactory {

    /**
     * The listing id goes unchanged to NdvrRecordingButtonDetailsByListingIdExecutable.
     */
    ICall<NdvrRecordingButtonDetails> getNdvrRecordingButtonDetails(String listingId);

    /**
     * Returns the quota as a bare Integer code. It is separate from the full quota model below,
     * and each uses its own executable.
     */
    ICall<Integer> getNdvrRecordingQuotaCode();

    ICall<INdvrRecordingQuotaModel> getNdvrRecordingQuotaModel();

    /**
     * params go unchanged into NdvrRecordingActionExecutable.
     */
    ICall<NdvrRecordingActionResult> editNdvrRecording(NdvrRecordingActionParams params);

    /**
     * selection tells the delete executable which of the items' recordings to remove: all of them,
     * the recorded ones or the planned ones.
     */
    ICall<Boolean> deleteNdvrRecordings(Collection<IDvrRecordingItem> items, DvrDeleteSelection selection);

    /**
     * This summary lookup and the next return the same type. This one is keyed by listing id and
     * the next by recording id, and each has its own executable.
     */
    ICall<INdvrRecordingSummary> getNdvrRecordingSummaryModelByListingId(String listingId);

    ICall<INdvrRecordingSummary> getNdvrRecordingSummaryModelByRecordingId(String recordingId);

    final class Imp implements INdvrRecordingViewModelFactory {

        /**
         * Private, so instances come only from newInstance.
         */
        private Imp() {
        }

        /**
         * Returns a new Imp on every call. Imp has no fields, so any two instances behave the
         * same.
         */
        public static INdvrRecordingViewModelFactory newInstance() {
            return new Imp();
        }

        @Override
        public ICall<NdvrRecordingButtonDetails> getNdvrRecordingButtonDetails(String listingId) {
            return ICallBuilder.Impl.newInstance(new NdvrRecordingButtonDetailsByListingIdExecutable(listingId)).build();
        }

        @Override
        public ICall<Integer> getNdvrRecordingQuotaCode() {
            return ICallBuilder.Impl.newInstance(new NdvrRecordingQuotaCodeExecutable()).build();
        }

        @Override
        public ICall<INdvrRecordingQuotaModel> getNdvrRecordingQuotaModel() {
            return ICallBuilder.Impl.newInstance(new NdvrRecordingQuotaExecutable()).build();
        }

        @Override
        public ICall<NdvrRecordingActionResult> editNdvrRecording(NdvrRecordingActionParams params) {
            return ICallBuilder.Impl.newInstance(new NdvrRecordingActionExecutable(params)).build();
        }

        @Override
        public ICall<Boolean> deleteNdvrRecordings(Collection<IDvrRecordingItem> items, DvrDeleteSelection selection) {
            return ICallBuilder.Impl.newInstance(new DeleteNdvrRecordingsExecutable(items, selection)).build();
        }

        @Override
        public ICall<INdvrRecordingSummary> getNdvrRecordingSummaryModelByListingId(String listingId) {
            return ICallBuilder.Impl.newInstance(new NdvrRecordingSummaryExecutable(listingId)).build();
        }

        @Override
        public ICall<INdvrRecordingSummary> getNdvrRecordingSummaryModelByRecordingId(String recordingId) {
            return ICallBuilder.Impl.newInstance(new NdvrRecordingSummaryByRecordingIdExecutable(recordingId)).build();
        }
    }
}
