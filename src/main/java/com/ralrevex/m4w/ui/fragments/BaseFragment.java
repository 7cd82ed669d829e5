/*
 * Base for the app's fragments: each subclass names its layout and its injection step, and the
 * base inflates that layout and runs injection on attach. It also forwards back presses and
 * toolbar visibility to the host activity. Two lookups search up or down the fragment tree for the
 * first object of a given type, so a fragment can reach a listener without knowing where that
 * listener sits.
 */
package com.ralrevex.m4w.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.ui.bar.IToolbarActivity;

import java.util.List;

public abstract class BaseFragment extends Fragment {
  protected abstract int getLayoutId();
  protected abstract void injectDependencies();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(getLayoutId(), container, false);
  }

  @Override
  public void onAttach(Context context) {
    // Injection runs before super.onAttach so injected fields are already set when onCreate and
    // later callbacks read them.
    injectDependencies();
    super.onAttach(context);
  }

  public void onBack() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.onBackPressed();
    }
  }

  /**
   * Both toolbar methods do nothing when the host activity does not implement IToolbarActivity.
   */
  public void hideToolbar() {
    if (getActivity() instanceof IToolbarActivity) {
      ((IToolbarActivity) getActivity()).hideToolbar();
    }
  }

  public void showToolbar() {
    if (getActivity() instanceof  IToolbarActivity) {
      ((IToolbarActivity) getActivity()).showToolbar();
    }
  }

  public FragmentManager getVersionedFragmentManager() {
    return getChildFragmentManager();
  }

  /**
   * Checks the host activity first, then walks parent fragments outward; returns null if the
   * fragment has no activity or nothing matches.
   */
  public <T> T findFirstParentResponderFor(Fragment fragment, Class<T> clazz) {
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) return null;
    if (clazz.isInstance(activity)) return clazz.cast(activity);
    Fragment parent = fragment.getParentFragment();
    while (parent != null) {
      if (clazz.isInstance(parent)) return clazz.cast(parent);
      parent = parent.getParentFragment();
    }
    return null;
  }

  /**
   * Scans child fragments in order; the first child with children of its own is searched
   * recursively and that result, null included, is returned without checking later siblings, while
   * a child without children is returned only if it has the wanted type.
   */
  public <T> T findFirstChildResponderFor(Fragment fragment, Class<T> clazz) {
    FragmentManager manager = fragment.getChildFragmentManager();
    for (int index = 0; index < manager.getFragments().size(); index++) {
      Fragment subFragment = manager.getFragments().get(index);
      List<Fragment> subFragments = subFragment.getChildFragmentManager().getFragments();
      if (subFragments != null && subFragments.size() > 0) {
        return findFirstChildResponderFor(subFragment, clazz);
      }
      else if (clazz.isInstance(subFragment)) {
        return clazz.cast(subFragment);
      }
    }
    return null;
  }
}
