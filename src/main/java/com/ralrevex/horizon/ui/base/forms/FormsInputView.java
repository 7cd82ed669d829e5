/*
 * Builds a labelled text field from a layout holding an icon, an EditText inside a
 * TextInputLayout, and an underline view, then configures them from XML attributes in
 * onCreateView. Focus and typing change the text and underline colours, and password fields can
 * get a visibility toggle. The EditText does not save its own state; this view saves and restores
 * its text through FormsInputState instead. Touch events can be checked for overlays, and a
 * detection is reported once to the handler until the window becomes GONE.
 */
package com.ralrevex.horizon.ui.base.forms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.orionandroid.extensions.KeyboardKt;

public class FormsInputView extends InflateRelativeLayout {

	EditText              editText;
	View                  underlineView;
	private TextInputLayout inputLayout;
	private boolean overlayDetected;
	private boolean overlayDetectionEnabled;
	private IOverlayDetectionHandler overlayDetectionHandler;

	public FormsInputView(Context context) {
		super(context);
	}

	public FormsInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormsInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FormsInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Each call wraps the listener in a new watcher and adds it, so repeated calls stack listeners
	 * and each receives every change. Only afterTextChanged is forwarded. editText is assigned in
	 * onCreateView, so calling this before then throws a NullPointerException.
	 */
	public void addingTextChangedListener(final TextChangedListener listener) {
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				listener.afterTextChanged(s);
			}
		});
	}

	/**
	 * Returns null while editText has not yet been found in the inflated layout.
	 */
	public Editable getText() {
		return editText != null ? editText.getText() : null;
	}

	@Override
	public int getViewLayout() {
		return R.layout.view_edit_text_with_icon;
	}

	@Override
	public void onCreateView(Context context, AttributeSet attrs) {
		// Attributes are read from the FormsInputView styleable with no default style. For
		// resource ids and the margin, -1 marks an attribute that was not set.
		TintTypedArray ta = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.FormsInputView, 0, 0);
		try {
			AppCompatDrawableManager imageManager = AppCompatDrawableManager.get();
			int iconEditResId = ta.getResourceId(R.styleable.FormsInputView_leftIconEdit, -1);
			int rightIconMargin = ta.getDimensionPixelSize(R.styleable.FormsInputView_marginRightIcon, -1);
			int hintTextResId = ta.getResourceId(R.styleable.FormsInputView_hintText, -1);
			boolean singleLine = ta.getBoolean(R.styleable.FormsInputView_singleLine, false);
			boolean enabled = ta.getBoolean(R.styleable.FormsInputView_enabled, true);
			boolean isPassword = ta.getBoolean(R.styleable.FormsInputView_isPassword, false);
			// The toggle attribute is ignored unless the field is also a password, so a toggle
			// without isPassword has no effect.
			boolean isTogglePasswordVisibility = isPassword && ta.getBoolean(R.styleable.FormsInputView_isPasswordToggleEnabled, false);

			ImageView imageViewEdit = findViewById(R.id.left_icon_nearby_edit_text);


			if(hintTextResId != -1) {
				// The icon is described by the hint text followed by a space and the accessibility
				// suffix string. For example, hint "Email" with suffix "icon" gives "Email icon".
				imageViewEdit.setContentDescription(context.getString(hintTextResId) + " " + context.getString(R.string.ACCESSIBILITY_ICON));
			}

			// When no icon attribute is set, the icon keeps the visibility it has in the layout. A
			// set attribute that fails to load hides the icon.
			if (iconEditResId != -1) {
				Drawable iconEditDrawable = imageManager.getDrawable(context, iconEditResId);
				if (iconEditDrawable != null) {
					imageViewEdit.setImageDrawable(iconEditDrawable);
					imageViewEdit.setVisibility(VISIBLE);
				} else {
					imageViewEdit.setVisibility(GONE);
				}
			}

			editText = findViewById(R.id.edit_text_custom);
			inputLayout = findViewById(R.id.text_input_layout);
			underlineView = findViewById(R.id.edit_text_underline);

			if (editText != null) {
				// Saving is disabled on the child so that only this view's FormsInputState carries
				// the text across state saves.
				editText.setSaveEnabled(false);
				editText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				editText.addTextChangedListener(new SimpleTextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Any text change switches the colour to Moonlight. Losing focus switches
						// it back to Gloom, so the typing colour lasts only while focused.
						editText.setTextColor(ContextCompat.getColor(getContext(), R.color.Moonlight));
					}
				});

				editText.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if(!hasFocus) {
							editText.setTextColor(ContextCompat.getColor(getContext(), R.color.Gloom));
							underlineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Twilight));
						} else {
							// The underline is Interaction while focused and Twilight otherwise.
							underlineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Interaction));
						}
					}
				});

				if (isPassword) {
					editText.setSingleLine();
					editText.setTransformationMethod(new PasswordTransformationMethod());
					// This raw input type replaces the no-suggestions type set above. The
					// transformation method is what masks the characters on screen.
					editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					if (isTogglePasswordVisibility) {
						inputLayout.setPasswordVisibilityToggleEnabled(true);
						Drawable normalDrawable = VectorHelper.getDrawable(getContext(), R.drawable.ic_general_hide_password);
						Drawable selectedDrawable = VectorHelper.getDrawable(getContext(), R.drawable.ic_general_seen);

						StateListDrawable stateListDrawable = new StateListDrawable();
						// The toggle's drawable depends on its checked state: checked shows the
						// hide-password icon, unchecked shows the seen icon.
						stateListDrawable.addState(new int[]{android.R.attr.state_checked}, normalDrawable);
						stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, selectedDrawable);
						inputLayout.setPasswordVisibilityToggleDrawable(stateListDrawable);
					}
				}

				// Password fields were already made single-line above, so this covers only
				// non-password fields.
				if (singleLine && !isPassword) {
					editText.setSingleLine();
				}

				if (rightIconMargin != -1) {
					// Only the right margin is set. The other three margins are reset to zero.
					RelativeLayout.LayoutParams layoutParams = (LayoutParams) imageViewEdit.getLayoutParams();
					layoutParams.setMargins(0, 0, rightIconMargin, 0);
				}

				if (hintTextResId != -1) {
					editText.setHint(hintTextResId);
				}

				// Disabling through the attribute disables both the icon and the EditText.
				// setEnabled below changes only the EditText.
				if (!enabled) {
					imageViewEdit.setEnabled(false);
					editText.setEnabled(false);
				}
			}
		} finally {
			// The styled attributes are recycled even if a lookup above throws.
			ta.recycle();
		}
	}

	/**
	 * Every touch event is checked until an overlay is found. Later events skip the filter until
	 * the window goes GONE. A detection notifies the handler, which must be set, and the event
	 * still goes through the standard filter.
	 */
	@Override
	public boolean onFilterTouchEventForSecurity(MotionEvent event) {
		if (overlayDetectionEnabled && !overlayDetected) {
			// A non-null result from OverlayDetectionFilter counts as a detection. In both
			// branches the return value comes from the standard filter, so a detection does not
			// itself block the touch.
			if (OverlayDetectionFilter.filterTouchEvent(event) != null) {
				overlayDetected = true;
				overlayDetectionHandler.onOverlayDetected();
				return super.onFilterTouchEventForSecurity(event);
			}
		}
		return super.onFilterTouchEventForSecurity(event);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any other state type is ignored entirely, including its superclass state.
		if (state instanceof FormsInputState) {
			FormsInputState savedState = (FormsInputState) state;
			super.onRestoreInstanceState(savedState.getSuperState());
			if(editText != null) {
				editText.setText(savedState.text);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		FormsInputState formsInputState = new FormsInputState(parcelable);
		if(editText != null) {
			formsInputState.text = String.valueOf(editText.getText());
		}
		return formsInputState;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only GONE clears the flag and the handler's state. INVISIBLE or VISIBLE keep a previous
		// detection in place.
		if (visibility == View.GONE) {
			overlayDetected = false;
			if (overlayDetectionHandler != null) {
				overlayDetectionHandler.resetOverlayDetectedState();
			}
		}
	}

	public void requestInputViewFocus() {
		KeyboardKt.showSoftKeyboard(editText);
	}

	/**
	 * setInputType replaces any password or no-suggestions raw type set in onCreateView. It needs
	 * editText to exist, so it must be called after onCreateView.
	 */
	public void setEmailKeyBoard() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (editText != null) {
			editText.setEnabled(enabled);
		}
	}

	public void setOnOverlayDetectionHandler(IOverlayDetectionHandler overlayDetectionHandler) {
		this.overlayDetectionHandler = overlayDetectionHandler;
	}

	public void setOverlayDetectionEnabled(boolean overlayDetectionEnabled) {
		this.overlayDetectionEnabled = overlayDetectionEnabled;
	}

	public void setText(CharSequence text) {
		if (editText != null) {
			editText.setText(text);
		}
	}
	
	public interface TextChangedListener {
		void afterTextChanged(Editable s);
	}

	/**
	 * The parcel holds the superclass state followed by the text string. The Parcel constructor
	 * reads them back in that same order.
	 */
	static class FormsInputState extends BaseSavedState {
		private String text;

		FormsInputState(Parcelable superState) {
			super(superState);
		}

		FormsInputState(Parcel parcel) {
			super(parcel);
			text = parcel.readString();
		}

		/**
		 * Parcelable requires this CREATOR to rebuild the saved state from a Parcel.
		 */
		public static final Creator<FormsInputState> CREATOR = new Creator<FormsInputState>() {
			@Override
			public FormsInputState createFromParcel(Parcel in) {
				return new FormsInputState(in);
			}

			@Override
			public FormsInputState[] newArray(int size) {
				return new FormsInputState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(text);
		}
	}
}
