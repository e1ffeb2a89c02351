/*
 * Binds a layout with a CoordinatorLayout root to typed fields for its toolbar, loading overlay
 * and RecyclerView. bind requires four children, checked in the order appCompatToolbar, appbar,
 * loading_indicator, recycler_view, and throws naming the first one missing. The AppBarLayout is
 * only checked for presence; no field keeps it.
 */
package se.belleto.calritix.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import se.sparbankerna.calritix.R;

public final class RecyclerViewWithToolbarBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Filled from R.id.appCompatToolbar, not from an id named toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  public RecyclerViewWithToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar toolbar, @NonNull FrameLayout loadingIndicator,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewWithToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appCompatToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      if(toolbar != null) {
        id = R.id.appbar;
        // Fetched only so that its absence fails the bind; the reference is dropped after the null
        // check.
        AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);

        if(appbar != null) {
          id = R.id.loading_indicator;
          FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);

          if(loadingIndicator != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);

            if(recyclerView != null) {
              // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
              return new RecyclerViewWithToolbarBinding((CoordinatorLayout) rootView, toolbar,
                  loadingIndicator, recyclerView);
            }
          }
        }
      }
    }
    // For example, a layout without an appbar view reaches this line with id equal to R.id.appbar,
    // and that id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
