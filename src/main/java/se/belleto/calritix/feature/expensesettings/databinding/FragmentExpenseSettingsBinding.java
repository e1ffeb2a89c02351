/*
 * Binds the expense settings screen. bind checks, in order, for the recycler view, loading
 * indicator, swipe refresh layout and toolbar under a LinearLayout root, and builds the holder
 * from the views it exposes. A missing view stops the checks and leads to a NullPointerException
 * naming its resource.
 */
package se.belleto.calritix.feature.expensesettings.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.view.OakSwipeRefreshLayout;

public final class FragmentExpenseSettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView expenseSettingsRecyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameters run loading indicator, root, toolbar, recycler view, which differs from the
   * field order, so callers must follow this signature rather than the field list.
   */
  public FragmentExpenseSettingsBinding(@NonNull FrameLayout loadingIndicator,
      @NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull RecyclerView expenseSettingsRecyclerView) {
    this.rootView = rootView;
    this.expenseSettingsRecyclerView = expenseSettingsRecyclerView;
    this.loadingIndicator = loadingIndicator;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpenseSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.expenseSettingsRecyclerView;
      RecyclerView expenseSettingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (expenseSettingsRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // This lookup makes the swipe refresh layout required: without it, bind throws rather than
      // returning a holder.
      id = R.id.swipeRefresh;
      OakSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other type throws a ClassCastException at
      // this point.
      return new FragmentExpenseSettingsBinding(loadingIndicator, (LinearLayout) rootView,
          toolbar, expenseSettingsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
