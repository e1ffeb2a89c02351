/*
 * Binds the profile selection layout to typed fields for a summary header, a progress frame, a
 * list, a remember-profile switch and a toolbar. bind looks up the five children in order, and
 * every view it finds is kept as a field, so the checks and the exposed fields match one to one.
 * The first absent id ends the search with an exception that names that id.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.selection.OakSwitch;
import se.belleto.calritix.ui.summary.OakOverviewSummary;

@SuppressWarnings("unused")
public final class FragmentProfileSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final OakOverviewSummary profileSummary;

  /**
   * Typed as a FrameLayout even though its id is progressBar, so only FrameLayout and View methods
   * are available on it.
   */
  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final OakSwitch rememberProfileSwitch;

  @NonNull
  public final Toolbar toolbar;

  public FragmentProfileSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull OakOverviewSummary profileSummary, @NonNull FrameLayout progressBar,
      @NonNull RecyclerView recyclerView, @NonNull OakSwitch rememberProfileSwitch,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.profileSummary = profileSummary;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rememberProfileSwitch = rememberProfileSwitch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Expects a view that has already been inflated; it neither inflates anything nor attaches to a
   * parent.
   */
  @NonNull
  public static FragmentProfileSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If profileSummary and progressBar are found but recyclerView is not, id equals
    // R.id.recyclerView at the break, rememberProfileSwitch and toolbar are never searched, and
    // the message names recyclerView.
    missingId: {
      id = R.id.profileSummary;
      OakOverviewSummary profileSummary = ViewBindings.findChildViewById(rootView, id);
      if (profileSummary == null) {
        break missingId;
      }

      id = R.id.progressBar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rememberProfileSwitch;
      OakSwitch rememberProfileSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rememberProfileSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout, even after all five
      // lookups succeed.
      return new FragmentProfileSelectBinding((ConstraintLayout) rootView, profileSummary,
          progressBar, recyclerView, rememberProfileSwitch, toolbar);
    }
    // getResourceName turns the id left by the break into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
