/*
 * Base dialog fragment that builds a title-less, transparent-window dialog from a subclass layout
 * and style. onCreateDialog inflates the layout, optionally wraps it in a size-limiting container,
 * makes the dialog non-cancelable, sizes the window from the style's layout_width and
 * layout_height, then binds the standard title, header, close and button views. When scrollable,
 * setWrapContentHeight bounds the height between one third and two thirds of the display.
 */
package com.ralrevex.orionandroid.basedialogfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.fragment.IFragmentViewCreated;
import by.istin.android.xcore.utils.ResponderUtils;

import com.ralrevex.horizon.ui.base.IScrollableSizeLimitView;
import com.ralrevex.horizon.ui.base.SizeLimitRelativeLayout;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDismissByDialogManager;
import com.ralrevex.orionandroid.basedialogfragment.model.LayoutDimens;
import com.ralrevex.orionandroid.utils.UiUtil;

public abstract class BaseDialogFragment extends DialogFragment implements
        IDismissByDialogManager {

    protected View mDecorationView;
    /**
     * Copied from getStyleId during onCreateDialog; getDialogDimensions reads the style's
     * attributes through it, so it must be set before that call.
     */
    private int styleId;
    private TextView titleView;
    private View contentView;
    private TextView headerActionView;
    private View closeButtonView;
    private Button positiveButton;
    /**
     * Obtained from IDialogManager.Impl in onCreateDialog and handed the new dialog.
     */
    public IDialogManager mDialogManager;
    private Button negativeButton;

    public Context mContext;
    protected Resources mResources;

    public Window mDialogWindow;

    /**
     * Must be set before onCreateDialog runs, since that is where the layout gets wrapped.
     */
    private boolean scrollable;

    @StyleRes
    public abstract int getStyleId();

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Delegates to ResponderUtils; onViewCreated treats a null result as no responder.
     */
    public <T> T findFirstResponderFor(Class<T> responderClass) {
        return ResponderUtils.findFirstResponderFor(this, responderClass);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass builds the dialog first; window features must be requested before
        // setContentView below.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mResources = getResources();
        mContext = getContext();
        styleId = getStyleId();

        mDialogManager = IDialogManager.Impl.get();
        mDialogManager.setDialogForListener(dialog);

        mDialogWindow = dialog.getWindow();

        // A null window skips the transparent background and the resizing below.
        boolean isDecorViewInit = mDialogWindow != null;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (isDecorViewInit) {
            mDialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            mDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View layout = LayoutInflater.from(getContext()).inflate(getLayoutId(), null, false);

        // Scrollable dialogs get a size-limiting wrapper that matches parent width and wraps
        // content height; setWrapContentHeight later finds it through contentView.
        if (isScrollable()) {
            SizeLimitRelativeLayout wrapContainer = new SizeLimitRelativeLayout(mContext);
            wrapContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            wrapContainer.addView(layout);
            layout = wrapContainer;
        }

        contentView = layout;

        dialog.setContentView(contentView);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Width and height come from the style; the base getDialogDimensions never returns null,
        // so there only the window check matters.
        LayoutDimens layoutDimens = getDialogDimensions();
        if (isDecorViewInit && layoutDimens != null) {
            mDecorationView = mDialogWindow.getDecorView();
            mDialogWindow.setLayout(layoutDimens.getWidth(),
                    layoutDimens.getHeight());
        }
        // Binds the standard views by id from the decor view; this runs after setContentView so
        // they can be found.
        onDialogCreated(mDecorationView);

        // Runs last, after the decor view and content exist, which setWrapContentHeight requires.
        if (isScrollable()) {
            setWrapContentHeight();
        }

        return dialog;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment is shown only as a dialog, so no view is made here;
        // otherwise the layout is inflated for embedded use and made clickable so touches don't
        // reach views below.
        if (container == null) {
            return null;
        }
        View view = getActivity().getLayoutInflater().inflate(getLayoutId(), container, false);
        view.setClickable(true);
        return view;
    }

    /**
     * Views the layout lacks stay null; the button and header setters below check for that.
     */
    protected void onDialogCreated(View view) {
        titleView = (TextView) view.findViewById(R.id.base_dialog_title);
        headerActionView = (TextView) view.findViewById(R.id.base_dialog_header_action);
        closeButtonView = view.findViewById(R.id.base_dialog_close_button);
        positiveButton = (Button) view.findViewById(R.id.agree);
        negativeButton = (Button) view.findViewById(R.id.disagree);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Notifies the first IFragmentViewCreated responder, if any, once the view exists.
        IFragmentViewCreated viewCreated = findFirstResponderFor(IFragmentViewCreated.class);
        if (viewCreated != null) {
            viewCreated.onFragmentViewCreated(this);
        }
    }

    protected View getDecorationView() {
        return mDecorationView;
    }

    @SuppressLint("ResourceType")
    public LayoutDimens getDialogDimensions() {
        // Reads layout_width and layout_height from the style; an attribute missing from it falls
        // back to WRAP_CONTENT. The TypedArray is recycled before returning.
        TypedArray array = getActivity().getTheme().obtainStyledAttributes(styleId, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});

        final int width = array.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int height = array.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);

        array.recycle();
        return new LayoutDimens(width, height);
    }

    @Override
    public boolean canBeDismissed() {
        return true;
    }

    /**
     * Finishes the host activity unless it is gone or already finishing.
     */
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    protected void setTitle(CharSequence title) {
        UiUtil.setTextOrHide(titleView, title);
    }

    public void setHeaderActionButtonText(CharSequence text) {
        if (headerActionView != null) {
            UiUtil.setTextOrHide(headerActionView, text);
        }
    }

    protected void setHeaderActionButton(CharSequence text, View.OnClickListener listener) {
        if (headerActionView != null) {
            setHeaderActionButtonText(text);
            headerActionView.setOnClickListener(listener);
        }
    }

    protected void setHeaderCloseButton(View.OnClickListener listener) {
        if (closeButtonView != null) {
            closeButtonView.setVisibility(View.VISIBLE);
            closeButtonView.setOnClickListener(listener);
        }
    }

    /**
     * Text, listener and visibility are set together; a layout without the button ignores the
     * call.
     */
    protected void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(listener);
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    protected void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(listener);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }


    private static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void enablePositiveButton() {
        setViewEnabled(positiveButton, true);
    }

    public void disablePositiveButton() {
        setViewEnabled(positiveButton, false);
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * One third of the display height, truncated; e.g. a 1920-pixel display gives 633.
     */
    public int getMinHeight() {
        return (int) (UiUtil.getDisplayHeight(mContext) * 0.33);
    }

    /**
     * Lets the dialog wrap its content within one third to two thirds of the display. It acts only
     * when the window and decor exist and contentView is the wrapper holding a
     * size_limit_scrollable_view that implements IScrollableSizeLimitView.
     */
    protected void setWrapContentHeight() {
        LayoutDimens layoutDimens = getDialogDimensions();
        if (mDialogWindow != null &&mDecorationView != null && contentView instanceof SizeLimitRelativeLayout) {
            SizeLimitRelativeLayout wrapContainer = (SizeLimitRelativeLayout) contentView;
            View scrollableView = wrapContainer.findViewById(R.id.size_limit_scrollable_view);
            if (scrollableView instanceof IScrollableSizeLimitView) {
                IScrollableSizeLimitView sizeLimitScrollableLayout = (IScrollableSizeLimitView) scrollableView;
                View topContainer = wrapContainer.findViewById(R.id.top_container);
                View bottomContainer = wrapContainer.findViewById(R.id.bottom_container);

                // Width stays as styled while the height switches to wrapping.
                mDialogWindow.setLayout(layoutDimens.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

                int topContainerHeight = 0;
                int bottomContainerHeight = 0;

                // Visible top and bottom containers are measured unconstrained so their natural
                // heights can be subtracted; a GONE or absent one counts as 0.
                if (topContainer != null && topContainer.getVisibility() != View.GONE) {
                    sizeLimitScrollableLayout.setHasTopContainer();
                    topContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    topContainerHeight = topContainer.getMeasuredHeight();
                }

                if (bottomContainer != null && bottomContainer.getVisibility() != View.GONE) {
                    sizeLimitScrollableLayout.setHasBottomContainer();
                    bottomContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    bottomContainerHeight = bottomContainer.getMeasuredHeight();
                }

                final int minHeight = getMinHeight();
                // Two thirds of the display height; e.g. 1920 gives 1286.
                final int maxHeight = (int) (UiUtil.getDisplayHeight(mContext) * 0.67);

                // The scrollable part gets the bounds minus both containers; e.g. min 633 and max
                // 1286 with a 100 top and 150 bottom give 383 to 1036, while the wrapper keeps the
                // full 633 to 1286.
                sizeLimitScrollableLayout.setAllowableHeight(minHeight - bottomContainerHeight - topContainerHeight,
                        maxHeight - bottomContainerHeight - topContainerHeight);

                wrapContainer.setAllowableHeight(minHeight, maxHeight);
            }
        }
    }
}
