package com.ixnotec.speechkit;

/**
 * One recognition: recording, then results, until it finishes, fails or is cancelled.
 */
public abstract class Transaction {
    /**
     * The level of the audio being recorded, in dB; 0 when not recording.
     */
    public abstract float getAudioLevel();

    /**
     * The id that the server gave the session, for tracking.
     */
    public abstract String getSessionID();

    /**
     * Ends recording; recognition of what was recorded goes on.
     */
    public abstract void stopRecording();

    /**
     * Ends the transaction; the listener is told nothing more.
     */
    public abstract void cancel();

    /**
     * Told of a transaction's progress; each method does nothing unless overridden.
     */
    public abstract static class Listener {
        public void onStartedRecording(Transaction transaction) {
        }

        public void onFinishedRecording(Transaction transaction) {
        }

        /** A recognized text: with progressive delivery, each partial result too. */
        public void onRecognition(Transaction transaction, Recognition recognition) {
        }

        /** What the service made of the speech. */
        public void onInterpretation(Transaction transaction, Interpretation interpretation) {
        }

        public void onError(Transaction transaction, String suggestion, TransactionException e) {
        }
    }

    /**
     * How a transaction recognizes; what is not set is left to the service.
     */
    public static class Options {
        RecognitionType recognitionType;
        ResultDeliveryType resultDeliveryType;
        DetectionType detection;
        Language language;
        String subscriberID;

        public void setRecognitionType(RecognitionType recognitionType) {
            this.recognitionType = recognitionType;
        }

        public void setResultDeliveryType(ResultDeliveryType resultDeliveryType) {
            this.resultDeliveryType = resultDeliveryType;
        }

        public void setDetection(DetectionType detection) {
            this.detection = detection;
        }

        public void setLanguage(Language language) {
            this.language = language;
        }

        /** The id of the user at the operator, sent with each request. */
        public void setSubscriberID(String subscriberID) {
            this.subscriberID = subscriberID;
        }
    }
}
