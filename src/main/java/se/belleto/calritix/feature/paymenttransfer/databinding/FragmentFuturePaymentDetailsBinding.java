/*
 * Holds typed references to the views of the future payment details screen: a CoordinatorLayout
 * root with a toolbar, a nested scroll view, a highlight area, a list and a loading overlay. The
 * constructor is private, so bind is the only way to build one. Callers pass bind a root that is
 * already inflated, then read the public final fields and use getRoot as the fragment's view.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.feature.paymenttransfer.common.ui.DetailsHighlightArea;
import se.sparbankerna.calritix.R;

/** A future payment's details (fragment_future_payment_details). */
public final class FragmentFuturePaymentDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView detailScrollView;

  @NonNull
  public final DetailsHighlightArea detailsHighlightArea;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentFuturePaymentDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar,
      @NonNull NestedScrollView detailScrollView, @NonNull DetailsHighlightArea detailsHighlightArea,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.detailScrollView = detailScrollView;
    this.detailsHighlightArea = detailsHighlightArea;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFuturePaymentDetailsBinding bind(@NonNull View rootView) {
    // Casts the given root to CoordinatorLayout, so a root of any other type fails here with
    // ClassCastException. Each child is then fetched by id with ViewBindings.findChildViewById,
    // which searches beneath the root rather than matching the root itself.
    return new FragmentFuturePaymentDetailsBinding((CoordinatorLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.detail_scroll_view),
        ViewBindings.findChildViewById(rootView, R.id.details_highlight_area),
        ViewBindings.findChildViewById(rootView, R.id.recycler_view),
        ViewBindings.findChildViewById(rootView, R.id.loadingIndicator));
  }
}
