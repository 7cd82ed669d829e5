/*
 * Mutable holder for an empty-state section's header, body, button and top image visibility,
 * filled through an inner Builder. newBuilder creates a fresh model and returns a Builder bound to
 * it. Each setter writes straight into that instance and build returns the same object, so calling
 * a setter after build still changes the model already returned.
 */
package com.ralrevex.orionandroid.ui.myvideos.model;

import android.view.View;

public class EmptyStateSavedSectionModel {

    private View.OnClickListener buttonAction;
    /**
     * Starts at 0, which equals View.VISIBLE, if setButton is never called.
     */
    private int buttonVisibility;
    private String body;
    private String buttonText;
    private String header;
    /**
     * The image stays hidden unless showImage is called.
     */
    private int topLayoutVisibility = View.GONE;

    public static Builder newBuilder() {
        return new EmptyStateSavedSectionModel().new Builder();
    }

    public String getBody() {
        return body;
    }

    public View.OnClickListener getButtonAction() {
        return buttonAction;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getButtonVisibility() {
        return buttonVisibility;
    }

    public String getHeader() {
        return header;
    }

    public int getTopLayoutVisibility() {
        return topLayoutVisibility;
    }

    public final class Builder {
        public Builder setBody(String body) {
            EmptyStateSavedSectionModel.this.body = body;
            return this;
        }

        public Builder setButton(View.OnClickListener buttonAction, String buttonText) {
            // The two-argument form always makes the button visible.
            return this.setButton(buttonAction, buttonText, View.VISIBLE);
        }

        public Builder setButton(View.OnClickListener buttonAction, String buttonText, int buttonVisibility) {
            EmptyStateSavedSectionModel.this.buttonAction = buttonAction;
            EmptyStateSavedSectionModel.this.buttonText = buttonText;
            EmptyStateSavedSectionModel.this.buttonVisibility = buttonVisibility;
            return this;
        }

        public Builder setHeader(String header) {
            EmptyStateSavedSectionModel.this.header = header;
            return this;
        }

        public Builder showImage() {
            EmptyStateSavedSectionModel.this.topLayoutVisibility = View.VISIBLE;
            return this;
        }

        public EmptyStateSavedSectionModel build() {
            return EmptyStateSavedSectionModel.this;
        }
    }
}
