/*
 * Base fragment that inflates a layout chosen by the subclass, makes its root clickable and
 * attaches a shared accessibility delegate that drops scroll and focus events raised by
 * descendants. The constructor obtains an accessibility-mode setter, which enable and disable use
 * to expose or hide the whole view tree once a view exists. When the view is created, it notifies
 * the first responder implementing IFragmentViewCreated and sends a focus event from the root. It
 * opts into the options menu and either clears it or lets subclasses trim it through
 * hideVpSelector.
 */
package com.ralrevex.orionandroid.legacy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.fragment.IBottomBarFragment;
import by.istin.android.xcore.fragment.IFragmentViewCreated;
import by.istin.android.xcore.fragment.IToolbarFragment;
import by.istin.android.xcore.utils.ResponderUtils;

import com.ralrevex.orionandroid.componentprovider.accessibility.IAccessibilityModeSetter;
import com.ralrevex.orionandroid.legacy.accessibility.IAccessibilityMode;

public abstract class AbstractFragment extends Fragment implements IBottomBarFragment, IToolbarFragment, IAccessibilityMode {

    private AccessibilityDelegate accessibilityDelegate;
    private IAccessibilityModeSetter accessibilityModeSetter;

    /**
     * initAccessibility is overridable and runs from the constructor, so an override executes
     * before the subclass's own field initializers.
     */
    public AbstractFragment() {
        initAccessibility();
    }

    @Override
    public void disableAccessibility() {
        // getView is null before onCreateView and after the view is destroyed, so both toggles do
        // nothing at those times.
        View view = getView();
        if (view != null) {
            // NO_HIDE_DESCENDANTS hides the root and every view under it from accessibility
            // services.
            accessibilityModeSetter.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void enableAccessibility() {
        View view = getView();
        if (view != null) {
            accessibilityModeSetter.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public <T> T findFirstResponderFor(Class<T> clazz) {
        return ResponderUtils.findFirstResponderFor(this, clazz);
    }

    public void finishActivity() {
        FragmentActivity hostActivity = getActivity();
        // Skips a detached fragment or an activity that is already finishing, so finish is not
        // requested twice.
        if (hostActivity == null || hostActivity.isFinishing()) {

            return;
        }
        hostActivity.finish();
    }

    protected abstract int getViewLayout();

    @NonNull
    protected AccessibilityDelegate getAccessibilityDelegate() {
        // Created lazily and reused, so every view this fragment inflates shares one delegate
        // instance.
        if(accessibilityDelegate == null) {
            accessibilityDelegate = new AccessibilityDelegate();
        }
        return accessibilityDelegate;
    }

    protected void hideVpSelector(Menu menu) {
    }

    protected void initAccessibility() {
        accessibilityModeSetter = IAccessibilityModeSetter.Impl.get();
    }

    @Override
    public boolean isMenuItemsHidden() {
        return false;
    }

    @Override
    public boolean needShowDownloadBar() {
        return true;
    }

    @Override
    public boolean needShowMinicompanionBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(isMenuItemsHidden()) {
            // clear removes every item already in the menu at this point, not only this fragment's
            // items.
            menu.clear();
        } else {
            hideVpSelector(menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container leaves the fragment without a view, and the framework then skips
        // onViewCreated.
        if(container == null) {
            return null;
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(getViewLayout(), container, false);
        view.setAccessibilityDelegate(getAccessibilityDelegate());
        // A clickable root consumes touches that no child handles, so they do not reach views
        // stacked beneath this fragment.
        view.setClickable(true);
        // The single-argument hook runs before the view is returned, and so before the framework's
        // onViewCreated(View, Bundle).
        onViewCreated(view);
        return view;
    }

    protected void onViewCreated(View view) {
        //override-able
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IFragmentViewCreated fragmentViewCreatedChild = findFirstResponderFor(IFragmentViewCreated.class);
        if(fragmentViewCreatedChild != null) {
            fragmentViewCreatedChild.onFragmentViewCreated(this);
        }

        // The root's own event goes to its parent, so this root's delegate, which filters only
        // requests from descendants, does not drop it.
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public static final class AccessibilityDelegate extends View.AccessibilityDelegate {

        /**
         * Being private, this constructor leaves getAccessibilityDelegate as the only place that
         * creates the type.
         */
        private AccessibilityDelegate(){}

        @Override
        public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            // Returning false stops a descendant's event from going further up. Scroll and focus
            // events are always dropped, and super is consulted only for other event types.
            return
                    event.getEventType() != AccessibilityEvent.TYPE_VIEW_SCROLLED &&
                                    event.getEventType() != AccessibilityEvent.TYPE_VIEW_FOCUSED &&
                                    super.onRequestSendAccessibilityEvent(host, child, event);
        }
    }
}
