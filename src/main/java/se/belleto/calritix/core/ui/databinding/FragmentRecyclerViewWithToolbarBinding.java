/*
 * Binds an inflated layout whose root is a LinearLayout to typed fields for a loading overlay, a
 * RecyclerView, a pull-to-refresh container and a toolbar. bind looks up each child by resource id
 * in a fixed order. It builds the binding only when all four children are found; otherwise it
 * throws, naming the first id that was absent.
 */
package se.belleto.calritix.core.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/**
 * Instances are immutable: the constructor sets every field once, and a binding built by bind
 * never has a null field.
 */
public final class FragmentRecyclerViewWithToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  public FragmentRecyclerViewWithToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout loadingIndicator, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecyclerViewWithToolbarBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so when control falls out of the labeled block it still
    // names the view that was missing.
    int id;
    missingId: {
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);

      if(loadingIndicator != null) {
        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);

        if(recyclerView != null) {
          id = R.id.swipeRefresh;
          SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);

          if(swipeRefresh != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

            if(toolbar != null) {
              // The root must itself be a LinearLayout; any other root type makes this cast throw
              // ClassCastException, even when every child was found.
              return new FragmentRecyclerViewWithToolbarBinding((LinearLayout) rootView, loadingIndicator, recyclerView, swipeRefresh, toolbar);
            }
          }
        }
      }
    }
    // Reached only after a failed lookup. For example, if recycler_view is absent, id still equals
    // R.id.recycler_view, and that id's full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
