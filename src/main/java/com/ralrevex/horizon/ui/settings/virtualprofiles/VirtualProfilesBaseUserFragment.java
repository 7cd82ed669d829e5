/*
 * The shared page for entering a profile's name and picking its colour. It builds a name field, a
 * scrolling row of round colour swatches, a hidden progress bar and then the subclass's layout.
 * The presenter is made and attached in onCreate and detached in onDestroy. Each text change and
 * swatch tap is passed to the presenter and then re-checks whether the next step can be offered.
 * The presenter's answers may arrive off the main thread, so each view method first reposts itself
 * there.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.List;

/**
 * The page where a profile's name is typed and its colour picked. The next step is offered once
 * both are given. Subclasses add their own content (layout) below and say what the next step is.
 *
 * @param <P> the page's presenter
 */
public abstract class VirtualProfilesBaseUserFragment<P extends IVirtualProfilesUserPageContract.UserPresenter<?>>
        extends VirtualProfilesBasePageFragment
        implements IVirtualProfilesUserPageContract.View {

    /**
     * Swatch size, gap and selection ring are in dp, and dpToPx converts them with the screen
     * density.
     */
    private static final int COLOR_SWATCH_SIZE_DP = 40;
    private static final int COLOR_SWATCH_MARGIN_DP = 8;
    private static final int SELECTED_STROKE_DP = 3;

    /**
     * Made by initPresenter in onCreate. Fragments run onCreate before onCreateView, so the text
     * watcher below always finds it set.
     */
    private P presenter;
    private EditText nameInput;
    private LinearLayout colorsLayout;
    private ProgressBar progressBar;
    /**
     * Set only by selectColor. While it is null, the next step stays unavailable whatever name is
     * typed.
     */
    @Nullable
    private String selectedColor;

    @LayoutRes
    public abstract int getContentLayoutId();

    public abstract P initPresenter();

    public abstract void onColorSelected(String colorCode);

    public abstract void onNextStepAvailable();

    public abstract void onNextStepUnavailable();

    public P getPresenter() {
        return presenter;
    }

    /**
     * Each call makes a new presenter through initPresenter and attaches this page as its view.
     */
    public void attachToPresenter() {
        presenter = initPresenter();
        presenter.attachView(this);
    }

    public void detachFromPresenter() {
        presenter.detachView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachToPresenter();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the fragment finishes destroying, so it stops calling
        // back into this view.
        detachFromPresenter();
        super.onDestroy();
    }

    @Override
    public View getContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Context context = inflater.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        nameInput = new EditText(context);
        nameInput.setSingleLine(true);
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change, including the setText in showPreselectedName, so a
                // preselected name also reaches the presenter and the next-step check.
                presenter.selectUsername(s.toString());
                updateNextStep();
            }
        });
        content.addView(nameInput);

        HorizontalScrollView colorsScroll = new HorizontalScrollView(context);
        colorsLayout = new LinearLayout(context);
        colorsLayout.setOrientation(LinearLayout.HORIZONTAL);
        colorsScroll.addView(colorsLayout);
        content.addView(colorsScroll);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar);

        // Passing true as attachToRoot adds the subclass's layout inside content, below the
        // progress bar.
        inflater.inflate(getContentLayoutId(), content, true);
        return content;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showAvailableColors(@Nullable String selectedColor, List<String> colors) {
        // The posted call runs this same method again on the main thread. There postedToMainThread
        // returns false and the body runs.
        if (postedToMainThread(() -> showAvailableColors(selectedColor, colors))) {
            return;
        }
        hideProgress();
        colorsLayout.removeAllViews();
        // At a density of 2.0, a swatch is 80 px wide with a 16 px gap.
        int size = dpToPx(COLOR_SWATCH_SIZE_DP);
        int margin = dpToPx(COLOR_SWATCH_MARGIN_DP);
        for (final String color : colors) {
            View swatch = new View(colorsLayout.getContext());
            // The tag keeps the colour code, and selectColor compares against it to find the
            // chosen swatch.
            swatch.setTag(color);
            swatch.setContentDescription(color);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Each code must be a form Color.parseColor reads, such as "#FF8800"; any other string
            // makes it throw IllegalArgumentException.
            circle.setColor(Color.parseColor(color));
            // Each swatch has its own GradientDrawable, so selectColor can change one swatch's
            // ring without touching the others.
            swatch.setBackground(circle);
            swatch.setOnClickListener(v -> selectColor(color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(margin);
            colorsLayout.addView(swatch, params);
        }
        // A preselected colour that is not among those offered is ignored, and only the next-step
        // state is refreshed.
        if (selectedColor != null && colors.contains(selectedColor)) {
            // Going through selectColor means a preselected colour is also reported to the
            // presenter and the subclass, just as a tap would be.
            selectColor(selectedColor);
        } else {
            updateNextStep();
        }
    }

    @Override
    public void showPreselectedName(String name) {
        if (postedToMainThread(() -> showPreselectedName(name))) {
            return;
        }
        nameInput.setText(name);
    }

    @Override
    public void showError(String message) {
        if (postedToMainThread(() -> showError(message))) {
            return;
        }
        hideProgress();
        Context context = getContext();
        // getContext is null once the fragment is detached. An empty message only hides the
        // progress bar.
        if (context != null && StringUtil.isNotEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The presenters answer on their calls' threads, and a view is changed on the main thread only
     * (elsewhere, once laid out, it throws): true when the change is posted there. It is posted to the main looper, not
     * through a view: a view takes posts from another thread only once attached, and one that comes as it attaches is lost.
     * A change that comes once the page is left is dropped (the page asks again when it resumes).
     */
    private boolean postedToMainThread(Runnable change) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                change.run();
            }
        });
        return true;
    }

    private void selectColor(String color) {
        selectedColor = color;
        // The matching swatch gets a white ring 3 dp wide and every other swatch gets a width of
        // 0, so at most one ring shows.
        for (int i = 0; i < colorsLayout.getChildCount(); i++) {
            View swatch = colorsLayout.getChildAt(i);
            boolean selected = color.equals(swatch.getTag());
            swatch.setSelected(selected);
            ((GradientDrawable) swatch.getBackground()).setStroke(selected ? dpToPx(SELECTED_STROKE_DP) : 0, Color.WHITE);
        }
        // The presenter hears the colour first, then the subclass hook runs, then the next step is
        // re-checked.
        presenter.selectColor(color);
        onColorSelected(color);
        updateNextStep();
    }

    private void updateNextStep() {
        // The name is trimmed, so "  " counts as empty. For example, " Ann " with "#FF8800" chosen
        // makes the next step available. nameInput is null until the content view is built.
        if (selectedColor != null && nameInput != null && StringUtil.isNotEmpty(nameInput.getText().toString().trim())) {
            onNextStepAvailable();
        } else {
            onNextStepUnavailable();
        }
    }

    private int dpToPx(int dp) {
        // Math.round rounds halves up, so at a density of 1.5 the 3 dp ring becomes 4.5 and then 5
        // px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
