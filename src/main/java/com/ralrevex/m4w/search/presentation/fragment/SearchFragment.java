/*
 * Hosts the search screen: a text box, a videos/channels tab pair, a progress view, a hint asking
 * for more input and one result list. onViewCreated wires the views and builds a Searcher with
 * this fragment as its SearcherCallback. Text edits go to Searcher.onCriteriaChanged and tab
 * clicks to onChangeLoaderState, while Searcher calls back into changeAdapter, hideKeyboard and
 * the two visibility setters. The title-card connector is captured in onAttach, which runs before
 * onViewCreated passes it to Searcher. The toolbar is hidden while the view exists and restored in
 * onDestroy, which also cancels Searcher's pending search.
 */
package com.ralrevex.m4w.search.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.coredi.connectors.ITitleCardConnector;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.search.R;
import com.ralrevex.m4w.search.di.M4WSearchComponent;
import com.ralrevex.m4w.search.presentation.adapter.BaseSearchAdapter;
import com.ralrevex.m4w.search.presentation.adapter.decoration.SearchItemDecoration;
import com.ralrevex.m4w.search.searcher.ISearcher;
import com.ralrevex.m4w.search.searcher.Searcher;
import com.ralrevex.m4w.search.searcher.SearcherCallback;
import com.ralrevex.m4w.ui.fragments.BaseFragment;
import com.ralrevex.orionandroid.extensions.KeyboardKt;

import javax.inject.Inject;

public class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, SearcherCallback {
  @Inject
  IOmnitureTracker omnitureTracker;
  @Inject
  IRouter router;

  private EditText searchInput;
  private TextView inputMoreMessage;
  private View progressView;
  private Button tabVideosButton;
  private Button tabChannelsButton;

  private RecyclerView videosResults;
  /**
   * Null until onViewCreated builds it, so the methods here that call it expect the view to have
   * been created.
   */
  private ISearcher searcher;
  /**
   * Set only when the hosting activity implements ITitleCardConnector; when it stays null,
   * Searcher opens a channel through the router instead.
   */
  private ITitleCardConnector titleCardConnector;

  public static SearchFragment newInstance() {
    return new SearchFragment();
  }

  @Override
  public void afterTextChanged(final Editable editable) {
    // Runs after onTextChanged for the same edit, so each edit empties both result lists while the
    // new, debounced search is still pending.
    searcher.clearAdapters();
  }

  @Override
  public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    //Not used
  }

  @Override
  public void changeAdapter(final BaseSearchAdapter adapter) {
    videosResults.setAdapter(adapter);
  }

  @Override
  public int getLayoutId() {
    return R.layout.m4w_fragment_search;
  }

  @Override
  public void hideKeyboard() {
    KeyboardKt.hideSoftKeyboard(searchInput, 2);
  }

  @Override
  public void injectDependencies() {
    M4WSearchComponent.Companion.init(getActivity()).inject(this);
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // The activity is checked rather than cast directly, because any activity may host this
    // fragment.
    if (getActivity() instanceof ITitleCardConnector) {
      titleCardConnector = (ITitleCardConnector) getActivity();
    }
  }

  @Override
  public void onClick(final View view) {
    // The back button leaves the screen and then hides the keyboard it had opened.
    if (view.getId() == R.id.backButton) {
      router.navigateBack();
      hideKeyboard();
    } else if (view.getId() == R.id.tabVideos) {
      // Both buttons are updated so only the tapped tab looks selected; Searcher then reruns the
      // current criteria against the matching loader.
      tabChannelsButton.setSelected(false);
      tabVideosButton.setSelected(true);
      // videos loader id
      searcher.onChangeLoaderState(2147483645);
    } else if (view.getId() == R.id.tabChannels) {
      tabChannelsButton.setSelected(true);
      tabVideosButton.setSelected(false);
      // channels loader id
      searcher.onChangeLoaderState(2147483644);
    }
  }

  @Override
  public void onDestroy() {
    // Brings back the toolbar that onViewCreated hid.
    showToolbar();
    super.onDestroy();
    // Drops a debounced search still queued on the main looper, so Searcher.run cannot start a
    // loader after the fragment is gone.
    searcher.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Searcher keeps the reference it received in onViewCreated.
    titleCardConnector = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with onResume, so the keyboard is up only while the screen is in the foreground.
    hideKeyboard();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (searchInput != null) {
      KeyboardKt.showSoftKeyboard(searchInput);
    }
  }

  @Override
  public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    // String.valueOf gives Searcher a non-null String, which it needs because it reads the length
    // straight away.
    searcher.onCriteriaChanged(String.valueOf(charSequence));
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    hideToolbar();

    // Clicks on the root view reach onClick but match none of its ids, so they do nothing.
    view.setOnClickListener(this);
    progressView = view.findViewById(R.id.progress);
    inputMoreMessage = view.findViewById(R.id.inputMoreMessage);
    searchInput = view.findViewById(R.id.searchInput);
    searchInput.addTextChangedListener(this);

    videosResults = view.findViewById(R.id.videosSearchResults);
    videosResults.setHasFixedSize(true);
    videosResults.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    videosResults.addItemDecoration(
        new SearchItemDecoration
            (getContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.m4w_bg_divider, null)));
    // Any change of scroll state, including the start of a drag, hides the keyboard so more
    // results are visible.
    videosResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        hideKeyboard();
      }
    });

    tabVideosButton = view.findViewById(R.id.tabVideos);
    tabVideosButton.setOnClickListener(this);
    // The videos tab starts selected to match Searcher's initial videos loader.
    tabVideosButton.setSelected(true);
    tabChannelsButton = view.findViewById(R.id.tabChannels);
    tabChannelsButton.setOnClickListener(this);

    final ViewGroup inlineMessageContainer = view.findViewById(R.id.errorInlineMessageContainer);
    // Built here, after onAttach has set titleCardConnector, and using the error container from
    // this layout.
    searcher =
        new Searcher(omnitureTracker, inlineMessageContainer, getLoaderManager(), this, router, titleCardConnector);

    view.findViewById(R.id.backButton).setOnClickListener(this);
  }

  @Override
  public void setInputMoreMessageVisibility(final int visibility) {
    inputMoreMessage.setVisibility(visibility);
  }

  @Override
  public void setProgressViewVisibility(final int visibility) {
    progressView.setVisibility(visibility);
  }
}
