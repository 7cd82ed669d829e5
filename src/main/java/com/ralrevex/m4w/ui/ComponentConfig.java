/*
 * Holds one process-wide instance of UI settings: customer and user flags, the parental PIN state,
 * the allowed content-rating codes and several callbacks. Code reaches it through getInstance().
 * release() drops that instance, so the next getInstance() starts again with all flags false, an
 * empty code list and null callbacks.
 */
package com.ralrevex.m4w.ui;

import android.view.View;

import com.ralrevex.m4w.ui.api.IPinListener;
import com.ralrevex.m4w.ui.network.IMobileNetworkPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contains application-level data/components references
 */
public class ComponentConfig {

    /**
     * The getInstance() call that finds this null creates the object. release() sets it back to
     * null.
     */
    private static ComponentConfig instance;

    private boolean hasEosBox;
    private boolean oboUser;
    private boolean backOffice;
    private boolean parentalPinVerified;

    private final List<String> unrestrictedContentRatingCodes = new ArrayList<>();

    private IMobileNetworkPermission mobileNetworkPermission;
    private IPinListener pinListener;

    private View.OnClickListener onClickMenuListener;

    private ComponentConfig() {
    }

    /**
     * The field is checked twice: first without a lock for speed, then under the class lock, so
     * that two threads racing past the first check build only one instance.
     */
    public static ComponentConfig getInstance() {
        if (instance == null) {
            synchronized (ComponentConfig.class) {
                if (instance == null) {
                    instance = new ComponentConfig();
                }
            }
        }
        return instance;
    }

    /**
     * This clears only the static reference. Anyone still holding the old object keeps seeing its
     * values, while later getInstance() calls get a new, empty one.
     */
    public void release() {
        instance = null;
    }

    public boolean customerHasEosBox() {
        return hasEosBox;
    }

    public void setCustomerHasEosBox(boolean hasEosBox) {
        this.hasEosBox = hasEosBox;
    }

    public boolean isOboUser() {
        return oboUser;
    }

    public void setIsOboUser(boolean oboUser) {
        this.oboUser = oboUser;
    }

    public boolean isBackOffice() {
        return backOffice;
    }

    public void setIsBackOffice(boolean backOffice) {
        this.backOffice = backOffice;
    }

    public boolean isParentalPinVerified() {
        return parentalPinVerified;
    }

    public void setParentalPinVerified(boolean parentalPinVerified) {
        this.parentalPinVerified = parentalPinVerified;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it change the shared
     * settings.
     */
    public List<String> getUnrestrictedContentRatingCodes() {
        return unrestrictedContentRatingCodes;
    }

    /**
     * A null argument is ignored and the previous codes stay in place. An empty collection clears
     * the list. Duplicates and order are kept as given, for example ["A","A"] stays two entries.
     */
    public void setUnrestrictedContentRatingCodes(Collection<String> codes) {
        if (codes != null) {
            unrestrictedContentRatingCodes.clear();
            unrestrictedContentRatingCodes.addAll(codes);
        }
    }

    public IMobileNetworkPermission getMobileNetworkPermission() {
        return mobileNetworkPermission;
    }

    public void setMobileNetworkPermission(IMobileNetworkPermission permission) {
        mobileNetworkPermission = permission;
    }

    public IPinListener getPinListener() {
        return pinListener;
    }

    public void setPinListener(IPinListener pinListener) {
        this.pinListener = pinListener;
    }

    public View.OnClickListener getOnClickMenuListener() {
        return onClickMenuListener;
    }

    public void setOnClickMenuListener(View.OnClickListener onClickMenuListener) {
        this.onClickMenuListener = onClickMenuListener;
    }
}
