/*
 * Holds typed references to the yes-to-all onboarding screen: a CoordinatorLayout root with an app
 * bar, a list and a progress bar. Instances come only from bind, given a root already inflated
 * elsewhere.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.appbar.OakProminentAppBar;
import se.sparbankerna.calritix.R;

/** Starting "yes to all e-invoices" (fragment_yes_to_all_onboarding). */
public final class FragmentYesToAllOnboardingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final OakProminentAppBar appBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar loadingIndicator;

  private FragmentYesToAllOnboardingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull OakProminentAppBar appBar, @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYesToAllOnboardingBinding bind(@NonNull View rootView) {
    // The list is found by R.id.recyclerView, not the recycler_view id used in the payment list
    // bindings. Each lookup searches below the root, and the root itself must be a
    // CoordinatorLayout for the cast to pass.
    return new FragmentYesToAllOnboardingBinding((CoordinatorLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.app_bar),
        ViewBindings.findChildViewById(rootView, R.id.recyclerView),
        ViewBindings.findChildViewById(rootView, R.id.loadingIndicator));
  }
}
