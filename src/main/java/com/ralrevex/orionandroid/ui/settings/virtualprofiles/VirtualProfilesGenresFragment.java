/*
 * One page of the profile-create flow, built in code: a genres picker filling the height, with a
 * next button below it. The presenter is attached in onCreate and detached in onDestroy, and it
 * gets the parent's controller in onCreate. onViewCreated asks the presenter for genres.
 * showAvailableGenres fills the picker and enables the button, and a tap disables the button again
 * and passes the picked genres to the presenter.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserGenresController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesUserGenresPageContract;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesBasePageFragment;
import com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker.GenresPickerView;
import com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker.IVirtualProfileGenreViewModel;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.IVirtualProfileGenre;

import java.util.List;

/**
 * Genres page of the create flow. The picked genres reach the parent dialog through the controller
 * set on the presenter in onCreate; the next button is enabled once the genres are shown.
 */
public class VirtualProfilesGenresFragment extends VirtualProfilesBasePageFragment
        implements IVirtualProfilesUserGenresPageContract.View {

    /**
     * One presenter per fragment, created with it, so it lives across view recreations.
     */
    private final VirtualProfileGenresPresenter presenter = new VirtualProfileGenresPresenter();
    /**
     * Both views are set in getContentView and stay null before it runs.
     */
    private GenresPickerView genresPickerView;
    private Button nextButton;

    public static VirtualProfilesGenresFragment newInstance(String title, String message) {
        VirtualProfilesGenresFragment fragment = new VirtualProfilesGenresFragment();
        Bundle args = new Bundle();
        // The keys come from the base page fragment, which reads the title and message back.
        args.putString(PAGE_TITLE_KEY, title);
        args.putString(PAGE_MESSAGE_KEY, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attachToPresenter() {
        presenter.attachView(this);
    }

    @Override
    public void detachFromPresenter() {
        presenter.detachView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before any view exists, so a callback can arrive without one;
        // showAvailableGenres checks for that.
        attachToPresenter();
        // The controller is set only when the parent fragment implements the interface.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof IVirtualProfileUserGenresController) {
            // The generic type is not checked at run time, so the parent must really handle
            // IVirtualProfileGenre.
            presenter.setController((IVirtualProfileUserGenresController<IVirtualProfileGenre>) parentFragment);
        }
    }

    @Override
    public View getContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Context context = inflater.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        genresPickerView = new GenresPickerView(context);
        // A height of 0 with weight 1 makes the picker take all the height the button leaves over.
        content.addView(genresPickerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        nextButton = new Button(context);
        nextButton.setText(R.string.VP_NEXT_BUTTON);
        // Stays disabled until the genres are shown, so an empty pick is not sent before the load.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(v -> {
            // Disabled on tap so repeated taps do not send twice. It is enabled again only when
            // genres are shown again.
            nextButton.setEnabled(false);
            presenter.selectGenres(genresPickerView.getPickedGenres());
        });
        content.addView(nextButton);
        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Genres are requested once the view exists, so showAvailableGenres finds one.
        presenter.prepareAvailableGenres();
    }

    @Override
    public void showAvailableGenres(final List<IVirtualProfileGenreViewModel> genres) {
        // The presenter answers on the executor's thread; the views are touched on the main thread.
        final View view = getView();
        // With no view, the genres are dropped; a new view asks for them again in onViewCreated.
        if (view == null) {
            return;
        }
        view.post(() -> {
            genresPickerView.setGenresData(genres);
            nextButton.setEnabled(true);
        });
    }

    @Override
    public void onDestroy() {
        // Detached before the base teardown, so no callback reaches a destroyed fragment.
        detachFromPresenter();
        super.onDestroy();
    }
}
