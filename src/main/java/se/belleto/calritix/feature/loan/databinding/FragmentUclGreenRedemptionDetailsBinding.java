/*
 * Binds a payment-details form to one holder, built from a new or an existing view tree. inflate
 * creates the root and hands it to bind, which resolves 24 child IDs in a fixed order. The order
 * runs from the app bar through the summary and borrower texts, the two input groups and their
 * links, to the save button. The first ID that finds nothing breaks out and is reported by
 * resource name in a NullPointerException; otherwise the root is cast to CoordinatorLayout and all
 * views go to the constructor. bind requires both input-group containers to be present.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.summary.OakOverviewSummary;
import se.sparbankerna.calritix.R;

/**
 * Binding for the payment details of a loan the offer redeems: the amount, the borrower, the creditor, and either the
 * clearing and loan number (a creditor the bank knows) or the creditor, loan number, OCR and giro, each with its help
 * link; the save button.
 */
public final class FragmentUclGreenRedemptionDetailsBinding implements ViewBinding {
  /**
   * Root of the tree and what getRoot returns; bind gets it by casting its argument, which must
   * therefore be a CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  /**
   * Looked up like the plain views; bind checks only that a view with this ID exists below the
   * root.
   */
  @NonNull
  public final OakOverviewSummary summary;

  @NonNull
  public final TextView borrowerTitle;

  @NonNull
  public final TextView borrowerName;

  @NonNull
  public final TextView creditorName;

  /**
   * Container of the clearing and loan number input, held as its own field next to its children so
   * the group can be reached as a single view.
   */
  @NonNull
  public final LinearLayout redemptionMissingLoanNumber;

  /**
   * The wrapper layout and the edit field it wraps are separate fields, here and for the creditor,
   * loan number, OCR and giro inputs, so the typed text and the wrapper are two distinct
   * references.
   */
  @NonNull
  public final TextInputLayout clearingLoanNumber;

  @NonNull
  public final TextInputEditText clearingLoanNumberText;

  /**
   * Every input here except creditorInput has an OakLink field after its edit field, and bind
   * looks each link up right after that field.
   */
  @NonNull
  public final OakLink clearingLoanNumberLink;

  /**
   * Container of the creditor, loan number, OCR and giro inputs; bind requires it as well as
   * redemptionMissingLoanNumber, so a layout lacking either container fails to bind.
   */
  @NonNull
  public final LinearLayout redemptionMissingOtherInfo;

  @NonNull
  public final TextInputLayout creditorInput;

  @NonNull
  public final TextInputEditText creditorEditText;

  @NonNull
  public final TextInputLayout loanNumberInput;

  @NonNull
  public final TextInputEditText loanNumberEditText;

  @NonNull
  public final OakLink loanNumberLink;

  @NonNull
  public final TextInputLayout ocrInput;

  @NonNull
  public final TextInputEditText ocrEditText;

  @NonNull
  public final OakLink ocrLink;

  @NonNull
  public final TextInputLayout giroInput;

  @NonNull
  public final TextInputEditText giroEditText;

  @NonNull
  public final OakLink giroLink;

  @NonNull
  public final Button saveButton;

  /**
   * Stores the 25 arguments without checking them; only bind guarantees each was found, so direct
   * callers must pass non-null views themselves.
   */
  public FragmentUclGreenRedemptionDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView container, @NonNull OakOverviewSummary summary, @NonNull TextView borrowerTitle, @NonNull TextView borrowerName, @NonNull TextView creditorName, @NonNull LinearLayout redemptionMissingLoanNumber, @NonNull TextInputLayout clearingLoanNumber, @NonNull TextInputEditText clearingLoanNumberText, @NonNull OakLink clearingLoanNumberLink, @NonNull LinearLayout redemptionMissingOtherInfo, @NonNull TextInputLayout creditorInput, @NonNull TextInputEditText creditorEditText, @NonNull TextInputLayout loanNumberInput, @NonNull TextInputEditText loanNumberEditText, @NonNull OakLink loanNumberLink, @NonNull TextInputLayout ocrInput, @NonNull TextInputEditText ocrEditText, @NonNull OakLink ocrLink, @NonNull TextInputLayout giroInput, @NonNull TextInputEditText giroEditText, @NonNull OakLink giroLink, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.summary = summary;
    this.borrowerTitle = borrowerTitle;
    this.borrowerName = borrowerName;
    this.creditorName = creditorName;
    this.redemptionMissingLoanNumber = redemptionMissingLoanNumber;
    this.clearingLoanNumber = clearingLoanNumber;
    this.clearingLoanNumberText = clearingLoanNumberText;
    this.clearingLoanNumberLink = clearingLoanNumberLink;
    this.redemptionMissingOtherInfo = redemptionMissingOtherInfo;
    this.creditorInput = creditorInput;
    this.creditorEditText = creditorEditText;
    this.loanNumberInput = loanNumberInput;
    this.loanNumberEditText = loanNumberEditText;
    this.loanNumberLink = loanNumberLink;
    this.ocrInput = ocrInput;
    this.ocrEditText = ocrEditText;
    this.ocrLink = ocrLink;
    this.giroInput = giroInput;
    this.giroEditText = giroEditText;
    this.giroLink = giroLink;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false so the parent only supplies layout parameters, then adds the
   * root by hand when attachToParent is true; parent may be null only when attachToParent is
   * false.
   */
  @NonNull
  public static FragmentUclGreenRedemptionDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ucl_green_redemption_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order of the fields and stop at the first absent view. Example: if the
   * layout has neither ocrInput nor giroInput, id holds R.id.ocrInput at the break, the giro views
   * are never searched, and only the OCR input is named in the exception.
   */
  @NonNull
  public static FragmentUclGreenRedemptionDetailsBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so that after a break it still carries the failed ID to
    // the code below the block.
    int id;
    // Each failed check breaks out of this block and skips the return, so the constructor is
    // reached only with all 24 views found.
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

      id = R.id.summary;
      OakOverviewSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.borrowerTitle;
      TextView borrowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (borrowerTitle == null) {
        break missingId;
      }

      id = R.id.borrowerName;
      TextView borrowerName = ViewBindings.findChildViewById(rootView, id);
      if (borrowerName == null) {
        break missingId;
      }

      id = R.id.creditorName;
      TextView creditorName = ViewBindings.findChildViewById(rootView, id);
      if (creditorName == null) {
        break missingId;
      }

      id = R.id.redemptionMissingLoanNumber;
      LinearLayout redemptionMissingLoanNumber = ViewBindings.findChildViewById(rootView, id);
      if (redemptionMissingLoanNumber == null) {
        break missingId;
      }

      id = R.id.clearingLoanNumber;
      // findChildViewById is generic, so each assignment like this one casts the found view; a
      // view of another class under the ID throws ClassCastException rather than the missing-view
      // exception.
      TextInputLayout clearingLoanNumber = ViewBindings.findChildViewById(rootView, id);
      if (clearingLoanNumber == null) {
        break missingId;
      }

      id = R.id.clearingLoanNumberText;
      TextInputEditText clearingLoanNumberText = ViewBindings.findChildViewById(rootView, id);
      if (clearingLoanNumberText == null) {
        break missingId;
      }

      id = R.id.clearingLoanNumberLink;
      OakLink clearingLoanNumberLink = ViewBindings.findChildViewById(rootView, id);
      if (clearingLoanNumberLink == null) {
        break missingId;
      }

      id = R.id.redemptionMissingOtherInfo;
      LinearLayout redemptionMissingOtherInfo = ViewBindings.findChildViewById(rootView, id);
      if (redemptionMissingOtherInfo == null) {
        break missingId;
      }

      id = R.id.creditorInput;
      TextInputLayout creditorInput = ViewBindings.findChildViewById(rootView, id);
      if (creditorInput == null) {
        break missingId;
      }

      id = R.id.creditorEditText;
      TextInputEditText creditorEditText = ViewBindings.findChildViewById(rootView, id);
      if (creditorEditText == null) {
        break missingId;
      }

      id = R.id.loanNumberInput;
      TextInputLayout loanNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (loanNumberInput == null) {
        break missingId;
      }

      id = R.id.loanNumberEditText;
      TextInputEditText loanNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (loanNumberEditText == null) {
        break missingId;
      }

      id = R.id.loanNumberLink;
      OakLink loanNumberLink = ViewBindings.findChildViewById(rootView, id);
      if (loanNumberLink == null) {
        break missingId;
      }

      id = R.id.ocrInput;
      TextInputLayout ocrInput = ViewBindings.findChildViewById(rootView, id);
      if (ocrInput == null) {
        break missingId;
      }

      id = R.id.ocrEditText;
      TextInputEditText ocrEditText = ViewBindings.findChildViewById(rootView, id);
      if (ocrEditText == null) {
        break missingId;
      }

      id = R.id.ocrLink;
      OakLink ocrLink = ViewBindings.findChildViewById(rootView, id);
      if (ocrLink == null) {
        break missingId;
      }

      id = R.id.giroInput;
      TextInputLayout giroInput = ViewBindings.findChildViewById(rootView, id);
      if (giroInput == null) {
        break missingId;
      }

      id = R.id.giroEditText;
      TextInputEditText giroEditText = ViewBindings.findChildViewById(rootView, id);
      if (giroEditText == null) {
        break missingId;
      }

      id = R.id.giroLink;
      OakLink giroLink = ViewBindings.findChildViewById(rootView, id);
      if (giroLink == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a CoordinatorLayout fails here even when
      // every child was found.
      return new FragmentUclGreenRedemptionDetailsBinding((CoordinatorLayout) rootView, appBar, toolbar, container, summary, borrowerTitle, borrowerName, creditorName, redemptionMissingLoanNumber, clearingLoanNumber, clearingLoanNumberText, clearingLoanNumberLink, redemptionMissingOtherInfo, creditorInput, creditorEditText, loanNumberInput, loanNumberEditText, loanNumberLink, ocrInput, ocrEditText, ocrLink, giroInput, giroEditText, giroLink, saveButton);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
