/*
 * Loads an existing profile, shows its name and color options, tracks the user's edits and sends
 * the result to an edit controller. prepareProfile fetches the profile first, and only once it
 * arrives requests the color options for that profile's color, so the two loads run in sequence.
 * Two color fields are kept: colorId holds the option's color value that the view shows, and color
 * holds the name written into the saved model. The selectUsername and selectColor methods
 * overwrite what the load set, and updateProfile builds the model from whatever is current.
 * setController must come before updateProfile or finishProfileEdit.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserEditController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserModel;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesUserPageContract;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfileUserModel;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesExtensionKt;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.IVirtualProfileColor;
import com.ralrevex.ui.arch.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class VirtualProfileEditPresenter
        extends BasePresenter<IVirtualProfilesUserPageContract.View>
        implements IVirtualProfilesUserPageContract.EditPresenter<IVirtualProfileUserModel> {

    /**
     * Filled by the second load in prepareProfile; until then it is empty, so selectColor finds no
     * match.
     */
    Iterable<IVirtualProfileColor> availableColors = new ArrayList<>();
    String colorId;

    private IVirtualProfileUserEditController<IVirtualProfileUserModel> controller;
    private String username;
    private String color;

    @Override
    public void selectUsername(String username) {
        this.username = username;
    }

    @Override
    public void selectColor(String color) {
        // colorId follows the selection directly, while color changes only when an option with
        // that value exists, with the last match winning.
        colorId = color;
        Iterator<IVirtualProfileColor> iterator = availableColors.iterator();
        while (iterator.hasNext()) {
            IVirtualProfileColor next = iterator.next();
            if (StringUtil.isEquals(next.getColor(), color)) {
                this.color = next.getName();
            }
        }
    }

    @Override
    public void prepareProfile(String profileId) {
        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                .getProfileModel(profileId)
                .enqueueAutoUnsubscribe(new IAliveUpdate<IVirtualProfilesModel>() {
                    @Override
                    public boolean isAlive() {
                        return isViewAttached();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }

                    @Override
                    public void onResult(IVirtualProfilesModel result) {
                        // A null profile stops both loads here, leaving name and colors unset and
                        // the view unchanged.
                        if (result == null) {
                            return;
                        }
                        String name = VirtualProfilesExtensionKt.getName(result);
                        // The profile's color string is stored as color, so updateProfile keeps it
                        // if the user never picks another. It is later compared with option names,
                        // not option values.
                        String color = result.getColor();
                        VirtualProfileEditPresenter.this.color = color;
                        username = name;
                        view.showPreselectedName(name);
                        // Nested so the options are requested for this profile's color only after
                        // the profile is known.
                        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                                .getEditColors(color)
                                .enqueueAutoUnsubscribe(new IAliveUpdate<List<IVirtualProfileColor>>() {
                                    @Override
                                    public boolean isAlive() {
                                        return isViewAttached();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        view.showError(throwable.getMessage());
                                    }

                                    @Override
                                    public void onResult(List<IVirtualProfileColor> result) {
                                        // Replaces the cache so later selectColor calls match
                                        // against these options.
                                        availableColors = new ArrayList<>(result);
                                        List<String> colors = new ArrayList<>();
                                        for (IVirtualProfileColor c : result) {
                                            colors.add(c.getColor());
                                            // Example: if the profile's color equals the name "X"
                                            // of an option whose value is "V", colorId becomes "V"
                                            // and the view shows "V" preselected. With no match,
                                            // colorId keeps its previous value.
                                            if (StringUtil.isEquals(c.getName(), color)) {
                                                colorId = c.getColor();
                                            }
                                        }
                                        view.showAvailableColors(colorId, colors);
                                    }
                                });
                    }
                });
    }

    @Override
    public void setController(Object controller) {
        this.controller = (IVirtualProfileUserEditController<IVirtualProfileUserModel>) controller;
    }

    @Override
    public void updateProfile() {
        // Name and color are whichever is newer: the values from the loaded profile or the user's
        // later selections.
        IVirtualProfileUserModel model = VirtualProfileUserModel.builder()
                .setColor(this.color)
                .setName(this.username).build();
        controller.setUserDataForEdit(model);
    }

    @Override
    public void finishProfileEdit() {
        // Has no local state to reset; the controller decides what finishing means.
        controller.finishProfileEdit();
    }
}
