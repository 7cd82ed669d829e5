/*
 * Provides the shared base for saved-content screens in My Videos. It picks a grid or a vertical
 * list layout from the screen configuration, wires swipe-to-dismiss through one binder, and fills
 * an empty-state view from a model. It also shows a swipe coachmark and a removal confirmation
 * dialog. Subclasses supply the empty-state model and the section name. showEmptyView chooses
 * between that model and a login prompt depending on login state, fills in the view, and then
 * hands off to the base fragment. dismissItem does nothing here, and getItems returns an empty
 * list unless a subclass overrides it.
 */
package com.ralrevex.orionandroid.ui.myvideos;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.GridAutoFitLayoutManager;
import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.coachmark.PresentationOptions;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.ui.myvideos.model.EmptyStateSavedSectionModel;
import com.ralrevex.orionandroid.ui.swipes.BindType;
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder;
import com.ralrevex.orionandroid.ui.swipes.ISwipeToDismissHandler;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.xcore.gson.cq.navigation.ILayoutNavigator;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseSavedSectionFragment<ViewModel, Entity> extends BaseFragment<ViewModel> implements ISwipeToDismissHandler<Entity> {

    /**
     * Minimum tiles per row handed to the auto-fit grid on large configurations.
     */
    protected static final int TABLET_MIN_ITEMS_IN_LINE_COUNT = 6;
    /**
     * Created once per fragment instance for the saved-section bind type; getBinder hands this
     * same instance to the swipe handler every time.
     */
    protected ISwipeActionBinder mSwipeActionBinder = ISwipeActionBinder.Factory.newInstance(BindType.SAVED_SECTION);

    @Override
    public void dismissItem(int removePosition) {
        // no-op
    }

    @Override
    @NotNull
    public ISwipeActionBinder getBinder() {
        return mSwipeActionBinder;
    }

    @Override
    @NotNull
    public List<Entity> getItems() {
        // The shared immutable empty list, so the swipe handler sees no items until a subclass
        // overrides this.
        return Collections.emptyList();
    }

    /**
     * Model for the logged-in empty state; returning null makes showEmptyView skip filling the
     * view, though the base empty view is still shown.
     */
    protected abstract EmptyStateSavedSectionModel getEmptyViewModel();

    /**
     * Only inserted into the login prompt, and not called while the fragment is detached.
     */
    protected abstract String getSectionName();

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Large configurations get an auto-fit grid whose column width is one tile plus its
        // margin; all others get a single vertical list.
        if (HorizonConfig.getInstance().isLarge()) {
            Resources resources = getResources();
            // getDimension returns pixels as floats, and the sum is truncated, e.g. 12.5 + 140.0
            // gives a column width of 152.
            int tileWidth = (int) (resources.getDimension(R.dimen.sort_filter_genre_inner_margin)
                    + resources.getDimension(R.dimen.tile_poster_grid_width));

            return new GridAutoFitLayoutManager(getContext(),
                    tileWidth,
                    TABLET_MIN_ITEMS_IN_LINE_COUNT);
        } else {
            return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        }
    }

    protected void initializeSwipes(RecyclerView recyclerView) {
        // Swipes still work with a null listener, but dismissals then notify nobody.
        initializeSwipes(recyclerView, null);
    }

    @SuppressWarnings({"NullableProblems", "PMD.NullAssignments"})
    protected void initializeSwipes(RecyclerView recyclerView,
                                    final OnDismissListener dismissListener) {
        // The callback must return a value, so it returns null after optionally forwarding the
        // dismissed item.
        ISwipeToDismissHandler.Utils.initializeSwipes(this, recyclerView, item -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(item);
            }
            return null;
        });
    }

    /**
     * The button is hidden (GONE) in read-only settings, without the vod permission, or when the
     * owner cannot navigate to movies and series; a context that is not an ILayoutNavigator
     * therefore always hides it.
     */
    protected int getBrowseButtonVisibility(Context ownerContext) {
        boolean canGoToMoviesAndSeries = false;

        if (ownerContext instanceof ILayoutNavigator) {
            canGoToMoviesAndSeries = ((ILayoutNavigator) ownerContext).canGoToMoviesAndSeries();
        }

        return SettingsUtil.isRO()
                || !IPermissionManager.Impl.get().hasPermissions("vod")
                || !canGoToMoviesAndSeries
                ? View.GONE
                : View.VISIBLE;
    }

    @Override
    public void showEmptyView() {
        EmptyStateSavedSectionModel emptyStateSavedSectionModel;
        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        // A logged-out user gets a header-only model with the login message instead of the
        // subclass model.
        if (horizonConfig.isLoggedIn()) {
            emptyStateSavedSectionModel = getEmptyViewModel();
        } else {
            emptyStateSavedSectionModel = EmptyStateSavedSectionModel.newBuilder()
                    .setHeader(getString(R.string.MY_VIDEOS_LOGIN_MESSAGE_PATTERN,
                            isDetached() ? "" : getSectionName()))
                    .build();
        }

        View emptyView = getEmptyView();

        // A null model or a missing empty view skips all population, but super.showEmptyView below
        // still runs.
        if (emptyStateSavedSectionModel != null && emptyView != null) {
            AppCompatImageView topImageView = emptyView.findViewById(R.id.empty_saved_section_top_image);
            TextView tvHeader = emptyView.findViewById(R.id.empty_saved_section_header);
            TextView tvBody = emptyView.findViewById(R.id.empty_saved_section_body);
            PrimaryButton btnCallToAction = emptyView.findViewById(R.id.empty_saved_section_action_button);

            final View.OnClickListener buttonAction = emptyStateSavedSectionModel.getButtonAction();

            UiUtil.setTextOrHide(tvHeader, emptyStateSavedSectionModel.getHeader());
            UiUtil.setTextOrHide(tvBody, emptyStateSavedSectionModel.getBody());
            UiUtil.setTextOrHide(btnCallToAction, emptyStateSavedSectionModel.getButtonText());

            if (topImageView != null) {
                UiUtil.setVisibility(topImageView, emptyStateSavedSectionModel.getTopLayoutVisibility());
            }

            if (btnCallToAction != null) {
                // This runs after setTextOrHide, so its choice is final: the button is shown only
                // with both an action and a VISIBLE request, even if button text exists.
                if (buttonAction != null && emptyStateSavedSectionModel.getButtonVisibility() == View.VISIBLE) {
                    UiUtil.setVisibility(btnCallToAction, View.VISIBLE);
                    btnCallToAction.setOnClickListener(buttonAction);
                } else {
                    UiUtil.setVisibility(btnCallToAction, View.GONE);
                }
            }
        }

        // Called last, so the base fragment shows a view that is already filled in.
        super.showEmptyView();
    }

    protected void showSwipeToDeleteCoachmark(RecyclerView recyclerView) {
        // Waits for measurement so the first row can be laid out; if position 0 has no view
        // holder, no coachmark appears.
        ViewKt.afterMeasured(recyclerView, it -> {
            RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
            if (first != null) {
                ICoachmarkManager cm = ICoachmarkManager.Impl.get();
                // Anchors the tooltip above the poster of the first item.
                cm.show(first.itemView.findViewById(R.id.poster), CoachmarkType.SWIPE_TO_DELETE,
                        "main_app", new PresentationOptions(Tooltip.Gravity.TOP));
            }
            return null;
        });
    }

    @SuppressWarnings("PMD.ShortMethodName")
    public abstract class OnDismissListener {
        protected abstract void onDismiss(Entity item);
    }

    protected void showDeletionDialog(View.OnClickListener onClickListener) {
        // The Cancel button has no listener; only the positive button runs the supplied click
        // action, and touching outside cancels the dialog.
        IDialogManager dm = IDialogManager.Impl.get();

        String message = getResources().getString(R.string.SAVED_CONTENT_REMOVE_CONFIRM);
        ICustomAlertDialog alertDialog = dm.getCustomAlertDialog(getContext(), R.layout.alert_dialog_native);
        alertDialog.setNegativeButton(R.string.BUTTON_CANCEL, null);
        alertDialog.setPositiveButton(R.string.YES, onClickListener);
        alertDialog.setCancelableDialog(true);
        alertDialog.setCanceledOnTouchOutsideAction(true);
        // The confirmation pattern is filled with the literal count "1", since one item is removed
        // at a time.
        alertDialog.setMessage(String.format(message, "1"));

        dm.showAlertDialog(alertDialog);
    }
}
