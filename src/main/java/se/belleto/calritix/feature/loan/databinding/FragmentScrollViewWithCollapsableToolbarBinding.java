/*
 * Holds typed, final references to the CoordinatorLayout root and six child views of the
 * fragment_scroll_view_with_collapsable_toolbar layout. A caller gets one through either inflate
 * method: the two-argument form inflates the layout, looks up each required child by id in a fixed
 * order and builds the binding, or throws naming the first id it could not find. The
 * three-argument form wraps it and can also add the new root to a parent. getRoot returns the
 * CoordinatorLayout, so a fragment can hand it back as its view.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import se.sparbankerna.calritix.R;

@SuppressWarnings("unused")
public final class FragmentScrollViewWithCollapsableToolbarBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the views as given and checks nothing itself; inflate is the path that confirms each
   * view was found before calling this.
   */
  public FragmentScrollViewWithCollapsableToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout linearLayoutContent,
      @NonNull FrameLayout loadingIndicator, @NonNull NestedScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.linearLayoutContent = linearLayoutContent;
    this.loadingIndicator = loadingIndicator;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true the new root is added to parent, so parent must be non-null in
   * that case; when false, parent is only passed through to the two-argument inflate.
   */
  @NonNull
  public static FragmentScrollViewWithCollapsableToolbarBinding inflate(
      @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    FragmentScrollViewWithCollapsableToolbarBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }

  @NonNull
  public static FragmentScrollViewWithCollapsableToolbarBinding inflate(
      @NonNull LayoutInflater inflater, ViewGroup parent) {
    // Passing attachToRoot as false makes inflate return the layout's own root rather than parent,
    // which the CoordinatorLayout cast below relies on; a non-null parent only supplies layout
    // params here.
    View rootView = inflater.inflate(R.layout.fragment_scroll_view_with_collapsable_toolbar, parent, false);
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step writes its id before searching, so after a break id still holds the id that
    // failed. For example, if app_bar and linear_layout_content are found but loadingIndicator is
    // not, the message names loadingIndicator and the last three ids are never searched.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.linear_layout_content;
      LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContent == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new FragmentScrollViewWithCollapsableToolbarBinding((CoordinatorLayout) rootView,
          appBar, linearLayoutContent, loadingIndicator, scrollView, swipeRefresh, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name, so the message says which
    // view is absent instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
