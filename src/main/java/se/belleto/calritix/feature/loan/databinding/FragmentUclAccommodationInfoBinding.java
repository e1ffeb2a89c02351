/*
 * Binds the accommodation screen under a CoordinatorLayout root: an app bar with toolbar, a nested
 * scroll container with an explanation and headers, an embedded form exposed as its own binding, a
 * layout for more entries, two buttons and a loading indicator. inflate inflates without
 * attaching, optionally adds the root to the parent, and passes it to bind. bind resolves the
 * children in a fixed order and stops at the first missing one. The form is located as a plain
 * view and wrapped by UclAccommodationFormBinding.bind, so its inner views are reached through
 * form.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import se.belleto.calritix.ui.text.OakCopyText;
import se.belleto.calritix.ui.text.OakSubHeader;
import se.sparbankerna.calritix.R;

/** Binding for the accommodation step: the applicant's home in the embedded form, the further accommodations and the buttons. */
public final class FragmentUclAccommodationInfoBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final OakCopyText calculationExplanation;

  @NonNull
  public final OakSubHeader accommodationTypeHeader;

  /**
   * A nested binding rather than a view; the form's own views are accessed through it.
   */
  @NonNull
  public final UclAccommodationFormBinding form;

  @NonNull
  public final OakSubHeader additionalAccommodationsHeader;

  /**
   * Bound as a bare LinearLayout; this binding puts nothing into it, so its children come from the
   * layout or from callers.
   */
  @NonNull
  public final LinearLayout additionalAccommodations;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * Public and unchecked; bind is what ensures every view, the nested form binding included, is
   * present.
   */
  public FragmentUclAccommodationInfoBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView container, @NonNull OakCopyText calculationExplanation, @NonNull OakSubHeader accommodationTypeHeader, @NonNull UclAccommodationFormBinding form, @NonNull OakSubHeader additionalAccommodationsHeader, @NonNull LinearLayout additionalAccommodations, @NonNull Button continueButton, @NonNull Button cancelButton, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.calculationExplanation = calculationExplanation;
    this.accommodationTypeHeader = accommodationTypeHeader;
    this.form = form;
    this.additionalAccommodationsHeader = additionalAccommodationsHeader;
    this.additionalAccommodations = additionalAccommodations;
    this.continueButton = continueButton;
    this.cancelButton = cancelButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUclAccommodationInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent's layout params without attaching; with attachToParent true,
    // a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_ucl_accommodation_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUclAccommodationInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.calculationExplanation;
      OakCopyText calculationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (calculationExplanation == null) {
        break missingId;
      }

      id = R.id.accommodationTypeHeader;
      OakSubHeader accommodationTypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (accommodationTypeHeader == null) {
        break missingId;
      }

      id = R.id.form;
      // Fetched as a plain View because its typed wrapper is built by
      // UclAccommodationFormBinding.bind on the next step.
      View formView = ViewBindings.findChildViewById(rootView, id);
      if (formView == null) {
        break missingId;
      }
      // This call has no null check of its own: whatever UclAccommodationFormBinding.bind does on
      // failure propagates out of this method, and the lookups after it do not run.
      UclAccommodationFormBinding form = UclAccommodationFormBinding.bind(formView);

      id = R.id.additionalAccommodationsHeader;
      OakSubHeader additionalAccommodationsHeader = ViewBindings.findChildViewById(rootView, id);
      if (additionalAccommodationsHeader == null) {
        break missingId;
      }

      id = R.id.additionalAccommodations;
      LinearLayout additionalAccommodations = ViewBindings.findChildViewById(rootView, id);
      if (additionalAccommodations == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The last lookup. Because each step breaks at once, the id in the message is always the
      // first absent one in this order.
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Only here is rootView cast to CoordinatorLayout, so another root type fails after every
      // lookup has passed.
      return new FragmentUclAccommodationInfoBinding((CoordinatorLayout) rootView, appBar, toolbar, container, calculationExplanation, accommodationTypeHeader, form, additionalAccommodationsHeader, additionalAccommodations, continueButton, cancelButton, loadingIndicator);
    }
    // id holds the top-level lookup that failed and is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

