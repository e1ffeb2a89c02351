/*
 * Gives typed access to the private payments-to-approve screen, all under a CoordinatorLayout
 * root. It holds an app bar, a pull-to-refresh container, a list, search feedback, a new payment
 * button and a loading overlay. inflate creates the layout and passes its root to bind. bind
 * checks the six children in declaration order and either returns a complete binding or throws for
 * the first one that is absent.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.appbar.OakProminentAppBar;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.search.OakSearchFeedback;

import se.sparbankerna.calritix.R;

/** The views of fragment_private_toapprove_list that the private list of payments to approve looks up. */
public final class FragmentPrivateToapproveListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final OakProminentAppBar appBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final OakSearchFeedback searchFeedback;

  @NonNull
  public final OakButton newPaymentButton;

  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentPrivateToapproveListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull OakProminentAppBar appBar,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView recyclerView,
      @NonNull OakSearchFeedback searchFeedback,
      @NonNull OakButton newPaymentButton,
      @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.searchFeedback = searchFeedback;
    this.newPaymentButton = newPaymentButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivateToapproveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand below rather than by the inflater, and the inflated
    // root, not parent, is what reaches bind.
    View root = inflater.inflate(R.layout.fragment_private_toapprove_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivateToapproveListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, and a null result breaks out of this labeled block to
    // the error path after it. The return inside the block is the only way out when every view
    // exists.
    missingId: {
      id = R.id.app_bar;
      OakProminentAppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_feedback;
      OakSearchFeedback searchFeedback = ViewBindings.findChildViewById(rootView, id);
      if (searchFeedback == null) {
        break missingId;
      }

      id = R.id.new_payment_button;
      OakButton newPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (newPaymentButton == null) {
        break missingId;
      }

      // Looked up last. So if both this view and an earlier one such as swipeRefresh are absent,
      // the message names swipeRefresh.
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a CoordinatorLayout. Every argument here has
      // already passed its null check.
      return new FragmentPrivateToapproveListBinding((CoordinatorLayout) rootView, appBar, swipeRefresh, recyclerView, searchFeedback, newPaymentButton, loadingIndicator);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
