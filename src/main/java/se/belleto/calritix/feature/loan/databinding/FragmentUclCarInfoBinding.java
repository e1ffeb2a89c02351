/*
 * Assembles the views of the car step, either from a freshly inflated layout or from an existing
 * tree. inflate creates the root and passes it to bind, which looks up nine children in a fixed
 * order. It stops at the first absent one and throws a NullPointerException carrying that ID's
 * resource name. Only when all nine are found does it cast the root to CoordinatorLayout and call
 * the constructor.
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

/** Binding for the car step: its heading and explanation, the list of cars and the buttons. */
public final class FragmentUclCarInfoBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final OakSubHeader carInfoHeader;

  @NonNull
  public final OakCopyText carInfoExplanation;

  /**
   * A plain LinearLayout; bind only checks that it exists and records nothing about its children.
   */
  @NonNull
  public final LinearLayout carList;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * Stores the arguments unchecked; only bind guarantees each one is non-null.
   */
  public FragmentUclCarInfoBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView container, @NonNull OakSubHeader carInfoHeader, @NonNull OakCopyText carInfoExplanation, @NonNull LinearLayout carList, @NonNull Button continueButton, @NonNull Button cancelButton, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.carInfoHeader = carInfoHeader;
    this.carInfoExplanation = carInfoExplanation;
    this.carList = carList;
    this.continueButton = continueButton;
    this.cancelButton = cancelButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the parent only supplies layout parameters, then attaches by
   * hand when attachToParent is true; a null parent is allowed only when attachToParent is false.
   */
  @NonNull
  public static FragmentUclCarInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ucl_car_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUclCarInfoBinding bind(@NonNull View rootView) {
    // Keeps the last ID tried, which after a break is the missing one.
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

      id = R.id.carInfoHeader;
      // OakSubHeader and OakCopyText are reached through the generic lookup, which casts on
      // assignment, so a view of another class under this ID throws ClassCastException instead of
      // the missing-view exception.
      OakSubHeader carInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (carInfoHeader == null) {
        break missingId;
      }

      id = R.id.carInfoExplanation;
      OakCopyText carInfoExplanation = ViewBindings.findChildViewById(rootView, id);
      if (carInfoExplanation == null) {
        break missingId;
      }

      id = R.id.carList;
      LinearLayout carList = ViewBindings.findChildViewById(rootView, id);
      if (carList == null) {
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

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a CoordinatorLayout fails here even when
      // every child was found.
      return new FragmentUclCarInfoBinding((CoordinatorLayout) rootView, appBar, toolbar, container, carInfoHeader, carInfoExplanation, carList, continueButton, cancelButton, loadingIndicator);
    }
    // Reached only through a break; converts the failed numeric ID to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

