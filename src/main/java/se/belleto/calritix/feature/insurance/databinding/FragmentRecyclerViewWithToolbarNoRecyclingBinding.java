/*
 * Binds a LinearLayout-rooted layout to four children: a filter tab view, a FrameLayout, a
 * RecyclerView and a toolbar. bind checks a fixed sequence of ids under the given root and throws
 * a NullPointerException naming the first one that has no view. When all are found, it casts the
 * root and hands the four views to the constructor, which stores them for getRoot and callers.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.overview.view.OverviewFilterTabsView;

/**
 * Fields are final references into one inflated hierarchy; a fresh layout needs a fresh bind.
 */
public final class FragmentRecyclerViewWithToolbarNoRecyclingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OverviewFilterTabsView filterTabs;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  public FragmentRecyclerViewWithToolbarNoRecyclingBinding(@NonNull LinearLayout rootView,
      @NonNull OverviewFilterTabsView filterTabs, @NonNull FrameLayout loadingIndicator,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.filterTabs = filterTabs;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Requires all seven looked-up ids to resolve, in this order, before anything is built. So a
   * missing swipeRefresh is reported ahead of a missing toolbar.
   */
  @NonNull
  public static FragmentRecyclerViewWithToolbarNoRecyclingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_tabs;
      OverviewFilterTabsView filterTabs = ViewBindings.findChildViewById(rootView, id);
      if (filterTabs == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; only the four views passed here are kept on the binding.
      return new FragmentRecyclerViewWithToolbarNoRecyclingBinding((LinearLayout) rootView,
          filterTabs, loadingIndicator, recyclerView, toolbar);
    }
    // Uses the id left by the failed step to build the message, e.g. one ending in
    // :id/recycler_view when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
