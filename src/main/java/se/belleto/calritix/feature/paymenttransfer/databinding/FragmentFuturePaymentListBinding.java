/*
 * Holds typed references to the views of the payment list: a LinearLayout root with a toolbar, a
 * content container, a list and a loading overlay. Instances come only from bind, called on a root
 * inflated elsewhere, and the fields never change after construction.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The upcoming (or rejected) payments (fragment_future_payment_list). */
public final class FragmentFuturePaymentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentFuturePaymentListBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull FrameLayout contentContainer, @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.contentContainer = contentContainer;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFuturePaymentListBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws. The four children are looked up by id
    // below this root, so ids shared with the details binding (toolbar, recycler_view,
    // loadingIndicator) resolve only within this layout.
    return new FragmentFuturePaymentListBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.contentContainer),
        ViewBindings.findChildViewById(rootView, R.id.recycler_view),
        ViewBindings.findChildViewById(rootView, R.id.loadingIndicator));
  }
}
