/*
 * Collects the name and color a user picks for a new virtual profile and passes them to a creation
 * controller. prepareAvailableColors loads the color options asynchronously, caches them and sends
 * their color values to the view. selectColor then maps a chosen value back to that option's
 * display name through the cache. createProfile builds a user model from the stored name and color
 * name and hands it to the controller, so setController must run before createProfile.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserCreateController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserModel;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesUserPageContract;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfileUserModel;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.IVirtualProfileColor;
import com.ralrevex.ui.arch.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class VirtualProfileCreatePresenter
        extends BasePresenter<IVirtualProfilesUserPageContract.View>
        implements IVirtualProfilesUserPageContract.CreatePresenter<IVirtualProfileUserModel> {

    private String username;
    private String colorValue;
    private String colorName;
    private IVirtualProfileUserCreateController<IVirtualProfileUserModel> controller;
    /**
     * Starts empty, so a selectColor call that arrives before the options load finds no match and
     * leaves colorName unchanged.
     */
    private Iterable<IVirtualProfileColor> availableColors = new ArrayList<>();

    @Override
    public void selectUsername(String username) {
        this.username = username;
    }

    @Override
    public void selectColor(String color) {
        // colorValue always takes the selection, but colorName changes only when an option
        // matches, so with no match it keeps its earlier value, which may be null. Every option is
        // scanned with no break, so if two options share a value the last one's name wins.
        colorValue = color;
        Iterator<IVirtualProfileColor> iterator = availableColors.iterator();
        while (iterator.hasNext()) {
            IVirtualProfileColor next = iterator.next();
            if (StringUtil.isEquals(next.getColor(), color)) {
                colorName = next.getName();
            }
        }
    }

    @Override
    public void prepareAvailableColors() {
        IViewModelFactory
                .IVirtualProfilesModelFactory.Impl.get()
                .getCreateColors()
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
                        // The cache is replaced before the view is updated, so any selection made
                        // after this callback is matched against these options.
                        availableColors = new ArrayList<>(result);
                        List<String> colors = new ArrayList<>();
                        for (IVirtualProfileColor color : result) {
                            colors.add(color.getColor());
                        }
                        // Passes the last selected value so the view can keep it marked; it is
                        // null when nothing has been chosen yet.
                        view.showAvailableColors(colorValue, colors);
                    }
                });
    }

    @Override
    public void createProfile() {
        // The model carries the color's name, not the color value the view works with.
        IVirtualProfileUserModel model = VirtualProfileUserModel.builder()
                .setName(username)
                .setColor(colorName)
                .build();
        controller.setUserDataForCreation(model);
    }

    @Override
    public void setController(Object controller) {
        // Unchecked cast, so a controller of any other type fails here with a ClassCastException.
        this.controller = (IVirtualProfileUserCreateController<IVirtualProfileUserModel>) controller;
    }
}
