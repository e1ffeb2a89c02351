/*
 * Exposes the views of the share order screen as typed fields, built only through bind on an
 * existing hierarchy because no inflate method is offered. bind looks up five ids in order, throws
 * with the first one that is absent and otherwise casts the root to LinearLayout. orderInput is
 * the EtiOrderInputView itself; the views inside it are reached through EtiOrderInputViewBinding,
 * which this class does not create.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.EtiOrderInputView;

import se.sparbankerna.calritix.R;

/** Binds the share order screen: toolbar, the list of the security's market data, and the footer with the order input; each is required. */
public final class FragmentEtiTradingWithFooterBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; a root of any other class fails with
   * ClassCastException after the lookups.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final FrameLayout footer;
  /**
   * Typed as EtiOrderInputView, so the view with this id must be of that class, or bind throws
   * ClassCastException at its lookup.
   */
  @NonNull
  public final EtiOrderInputView orderInput;

  private FragmentEtiTradingWithFooterBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull FrameLayout footer, @NonNull EtiOrderInputView orderInput) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.footer = footer;
    this.orderInput = orderInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEtiTradingWithFooterBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup skips the return and leaves id at the failed view's id for
    // the message below. For example, a missing footer is reported even if orderInput is also
    // missing, because footer is looked up first.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.footer;
      FrameLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      id = R.id.orderInput;
      EtiOrderInputView orderInput = ViewBindings.findChildViewById(rootView, id);
      if (orderInput == null) {
        break missingId;
      }
      return new FragmentEtiTradingWithFooterBinding((LinearLayout) rootView, toolbar, swipeRefresh, recyclerView, footer, orderInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
