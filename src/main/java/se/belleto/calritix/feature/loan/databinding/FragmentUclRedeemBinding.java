/*
 * Collects the views of the step that asks whether the loan redeems other loans. These are the app
 * bar, toolbar, scroll container, main text, the answer radio group, the credit section with its
 * info text and credit list, the continue and cancel buttons, and a loading indicator. inflate
 * builds the layout and passes the root to bind, which looks up the eleven children in a fixed
 * order and constructs the binding only when every one is present. The constructor is public, so a
 * binding can also be made from views already at hand, and then bind's casts and null checks do
 * not run.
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
import se.belleto.calritix.ui.selection.OakRadioGroup;
import se.sparbankerna.calritix.R;

/** Binding for the loans to redeem step: the question whether the loan redeems loans, the credits and loans to choose, and the buttons. */
public final class FragmentUclRedeemBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final OakCopyText mainText;

  /**
   * bind's assignment casts the found view to OakRadioGroup, so the layout's view with this ID
   * must be one or a subclass of it.
   */
  @NonNull
  public final OakRadioGroup redeemAnswer;

  @NonNull
  public final LinearLayout creditSection;

  @NonNull
  public final OakCopyText creditInfoArea;

  @NonNull
  public final LinearLayout creditList;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar loadingIndicator;

  public FragmentUclRedeemBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView container, @NonNull OakCopyText mainText, @NonNull OakRadioGroup redeemAnswer, @NonNull LinearLayout creditSection, @NonNull OakCopyText creditInfoArea, @NonNull LinearLayout creditList, @NonNull Button continueButton, @NonNull Button cancelButton, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.mainText = mainText;
    this.redeemAnswer = redeemAnswer;
    this.creditSection = creditSection;
    this.creditInfoArea = creditInfoArea;
    this.creditList = creditList;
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
  public static FragmentUclRedeemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so the parent's layout params still apply,
    // then added by hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ucl_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUclRedeemBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id left at the ID that failed, and control goes
    // to the throw after it. Only the return at the end of the block leaves the method normally.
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

      id = R.id.mainText;
      OakCopyText mainText = ViewBindings.findChildViewById(rootView, id);
      if (mainText == null) {
        break missingId;
      }

      id = R.id.redeemAnswer;
      OakRadioGroup redeemAnswer = ViewBindings.findChildViewById(rootView, id);
      if (redeemAnswer == null) {
        break missingId;
      }

      id = R.id.creditSection;
      LinearLayout creditSection = ViewBindings.findChildViewById(rootView, id);
      if (creditSection == null) {
        break missingId;
      }

      id = R.id.creditInfoArea;
      OakCopyText creditInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (creditInfoArea == null) {
        break missingId;
      }

      id = R.id.creditList;
      LinearLayout creditList = ViewBindings.findChildViewById(rootView, id);
      if (creditList == null) {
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

      // loadingIndicator is looked up last, so a layout missing several views reports whichever of
      // them comes first in this sequence.
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException after all
      // eleven lookups have succeeded.
      return new FragmentUclRedeemBinding((CoordinatorLayout) rootView, appBar, toolbar, container, mainText, redeemAnswer, creditSection, creditInfoArea, creditList, continueButton, cancelButton, loadingIndicator);
    }
    // Example: a layout lacking both creditList and loadingIndicator stops at creditList, so the
    // message names that ID in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

