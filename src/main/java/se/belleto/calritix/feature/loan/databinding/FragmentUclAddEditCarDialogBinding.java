/*
 * Binds the car screen under a CoordinatorLayout root: an app bar, a toolbar, a scroll container,
 * an ownership radio group, the leasing fee input with its edit text, and a loading indicator.
 * bind is the only factory and takes a view that has already been inflated. It resolves each child
 * in order and throws, naming the first id not found.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lending.ucl.presentation.util.AmountSeparationEditText;
import se.belleto.calritix.ui.selection.OakRadioGroup;

/** Binding for the add or edit car screen: own or lease, and the leasing fee of a leased car. */
public final class FragmentUclAddEditCarDialogBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final OakRadioGroup ownershipAnswer;

  /**
   * The input layout and its edit text are separate required fields. bind finds each by its own
   * id, so both ids must be present in the layout.
   */
  @NonNull
  public final TextInputLayout leasingFee;

  /**
   * Typed to the app's AmountSeparationEditText, so a plain EditText under this id fails the
   * implicit cast inside bind.
   */
  @NonNull
  public final AmountSeparationEditText leasingFeeText;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * Public and without checks; values passed here directly skip bind's missing-view checks.
   */
  public FragmentUclAddEditCarDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView container,
      @NonNull OakRadioGroup ownershipAnswer, @NonNull TextInputLayout leasingFee,
      @NonNull AmountSeparationEditText leasingFeeText, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.ownershipAnswer = ownershipAnswer;
    this.leasingFee = leasingFee;
    this.leasingFeeText = leasingFeeText;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUclAddEditCarDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so the break carries the first missing id out to the
    // error below.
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

      id = R.id.ownershipAnswer;
      OakRadioGroup ownershipAnswer = ViewBindings.findChildViewById(rootView, id);
      if (ownershipAnswer == null) {
        break missingId;
      }

      id = R.id.leasingFee;
      TextInputLayout leasingFee = ViewBindings.findChildViewById(rootView, id);
      if (leasingFee == null) {
        break missingId;
      }

      id = R.id.leasingFeeText;
      AmountSeparationEditText leasingFeeText = ViewBindings.findChildViewById(rootView, id);
      if (leasingFeeText == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens only once all seven children are found.
      return new FragmentUclAddEditCarDialogBinding((CoordinatorLayout) rootView, appBar, toolbar,
          container, ownershipAnswer, leasingFee, leasingFeeText, loadingIndicator);
    }
    // Converts the failing id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
