/*
 * Gives typed access to the twenty-five views of the screen for editing a transaction's details.
 * An instance is built either by inflating fragment_edit_transaction_details through inflate or by
 * wrapping an existing hierarchy through bind. bind looks up each required child in a fixed
 * sequence and leaves a labeled block at the first one it cannot find, so the reported ID is the
 * earliest missing view in that sequence. Only after all lookups succeed is the root cast to
 * CoordinatorLayout and the private constructor called. Several inputs come as a TextInputLayout
 * and an input field, both held so callers can reach either.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.chip.OakChip;
import se.belleto.calritix.ui.chip.OakChipGroup;
import se.belleto.calritix.ui.information.OakAttentionMessage;
import se.belleto.calritix.ui.picker.OakPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of fragment_edit_transaction_details that the transaction overview (edit) screen looks up. */
public final class FragmentEditTransactionDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakBanner generalErrorBanner;

  @NonNull
  public final OakAttentionMessage noEditInfoAttention;

  /**
   * Looked up on its own, separately from the pickers and fields below. bind searches the whole
   * hierarchy under the root, so those views are found whether or not they sit inside this
   * container.
   */
  @NonNull
  public final LinearLayout editFieldContainer;

  @NonNull
  public final OakPicker fromAccountPicker;

  @NonNull
  public final OakPicker toAccountPicker;

  @NonNull
  public final TextInputLayout amountLayout;

  @NonNull
  public final TextInputEditText amountEditText;

  /**
   * bind finds this group and the chips chipReferenceMessage and chipReferenceOcr independently.
   * Each of the three IDs must exist in the layout, even if the chips sit inside the group.
   */
  @NonNull
  public final OakChipGroup referenceTypeChipGroup;

  @NonNull
  public final OakChip chipReferenceMessage;

  @NonNull
  public final OakChip chipReferenceOcr;

  @NonNull
  public final TextInputLayout noteToRecipientLayout;

  @NonNull
  public final TextInputEditText noteToRecipientEditText;

  /**
   * The same pattern as the reference group: the group and its three chips, chipAsSoonAsPossible,
   * chipSelectDate and chipRecurring, are each a required ID of their own.
   */
  @NonNull
  public final OakChipGroup paymentDateOptionChipGroup;

  @NonNull
  public final OakChip chipAsSoonAsPossible;

  @NonNull
  public final OakChip chipSelectDate;

  @NonNull
  public final OakChip chipRecurring;

  @NonNull
  public final TextInputLayout transactionDateLayout;

  /**
   * Typed TextInputEditText, although named as a text view. The layout's view under this ID must
   * be a TextInputEditText or subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TextInputEditText transactionDateTextView;

  @NonNull
  public final TextInputLayout periodicityLayout;

  /**
   * An AutoCompleteTextView, so it can show a list of choices below the field while
   * periodicityLayout draws its hint and error.
   */
  @NonNull
  public final AutoCompleteTextView periodicityTextView;

  @NonNull
  public final OakLink payDateHelpButton;

  @NonNull
  public final TextInputLayout noteToSelfLayout;

  @NonNull
  public final TextInputEditText noteToSelfEditText;

  /**
   * A FrameLayout rather than a ProgressBar, as in the list screen's binding.
   */
  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentEditTransactionDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull OakBanner generalErrorBanner,
      @NonNull OakAttentionMessage noEditInfoAttention,
      @NonNull LinearLayout editFieldContainer,
      @NonNull OakPicker fromAccountPicker,
      @NonNull OakPicker toAccountPicker,
      @NonNull TextInputLayout amountLayout,
      @NonNull TextInputEditText amountEditText,
      @NonNull OakChipGroup referenceTypeChipGroup,
      @NonNull OakChip chipReferenceMessage,
      @NonNull OakChip chipReferenceOcr,
      @NonNull TextInputLayout noteToRecipientLayout,
      @NonNull TextInputEditText noteToRecipientEditText,
      @NonNull OakChipGroup paymentDateOptionChipGroup,
      @NonNull OakChip chipAsSoonAsPossible,
      @NonNull OakChip chipSelectDate,
      @NonNull OakChip chipRecurring,
      @NonNull TextInputLayout transactionDateLayout,
      @NonNull TextInputEditText transactionDateTextView,
      @NonNull TextInputLayout periodicityLayout,
      @NonNull AutoCompleteTextView periodicityTextView,
      @NonNull OakLink payDateHelpButton,
      @NonNull TextInputLayout noteToSelfLayout,
      @NonNull TextInputEditText noteToSelfEditText,
      @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.generalErrorBanner = generalErrorBanner;
    this.noEditInfoAttention = noEditInfoAttention;
    this.editFieldContainer = editFieldContainer;
    this.fromAccountPicker = fromAccountPicker;
    this.toAccountPicker = toAccountPicker;
    this.amountLayout = amountLayout;
    this.amountEditText = amountEditText;
    this.referenceTypeChipGroup = referenceTypeChipGroup;
    this.chipReferenceMessage = chipReferenceMessage;
    this.chipReferenceOcr = chipReferenceOcr;
    this.noteToRecipientLayout = noteToRecipientLayout;
    this.noteToRecipientEditText = noteToRecipientEditText;
    this.paymentDateOptionChipGroup = paymentDateOptionChipGroup;
    this.chipAsSoonAsPossible = chipAsSoonAsPossible;
    this.chipSelectDate = chipSelectDate;
    this.chipRecurring = chipRecurring;
    this.transactionDateLayout = transactionDateLayout;
    this.transactionDateTextView = transactionDateTextView;
    this.periodicityLayout = periodicityLayout;
    this.periodicityTextView = periodicityTextView;
    this.payDateHelpButton = payDateHelpButton;
    this.noteToSelfLayout = noteToSelfLayout;
    this.noteToSelfEditText = noteToSelfEditText;
    this.loadingIndicator = loadingIndicator;
  }

  /**
   * Returns the root as CoordinatorLayout, narrowing the View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_edit_transaction_details and binds it. With attachToParent true, parent must
   * be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentEditTransactionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent, which is what
    // bind expects. A non-null parent still supplies layout params, and attaching is left to
    // addView below.
    View root = inflater.inflate(R.layout.fragment_edit_transaction_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException naming the first missing required view. All twenty-five IDs
   * are required, and none is optional.
   */
  @NonNull
  public static FragmentEditTransactionDetailsBinding bind(@NonNull View rootView) {
    // Updated just before each lookup, so after a break it holds the ID that was not found, and
    // later IDs are never tried. For example, if chip_recurring and note_to_self_layout are both
    // absent, the message names chip_recurring, the earlier of the two.
    int id;
    // Leaving this block by break skips the return and lands on the resource-name lookup below.
    // The label shares its name with the later String without conflict, because labels have their
    // own namespace.
    missingId: {
      id = R.id.toolbar;
      // The generic lookup takes its type from this local, so a view of another class under this
      // ID throws ClassCastException here rather than NullPointerException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.general_error_banner;
      OakBanner generalErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorBanner == null) {
        break missingId;
      }

      id = R.id.no_edit_info_attention;
      OakAttentionMessage noEditInfoAttention = ViewBindings.findChildViewById(rootView, id);
      if (noEditInfoAttention == null) {
        break missingId;
      }

      id = R.id.edit_field_container;
      LinearLayout editFieldContainer = ViewBindings.findChildViewById(rootView, id);
      if (editFieldContainer == null) {
        break missingId;
      }

      id = R.id.from_account_picker;
      OakPicker fromAccountPicker = ViewBindings.findChildViewById(rootView, id);
      if (fromAccountPicker == null) {
        break missingId;
      }

      id = R.id.to_account_picker;
      OakPicker toAccountPicker = ViewBindings.findChildViewById(rootView, id);
      if (toAccountPicker == null) {
        break missingId;
      }

      id = R.id.amount_layout;
      TextInputLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.amount_edit_text;
      TextInputEditText amountEditText = ViewBindings.findChildViewById(rootView, id);
      if (amountEditText == null) {
        break missingId;
      }

      id = R.id.reference_type_chip_group;
      OakChipGroup referenceTypeChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (referenceTypeChipGroup == null) {
        break missingId;
      }

      id = R.id.chip_reference_message;
      OakChip chipReferenceMessage = ViewBindings.findChildViewById(rootView, id);
      if (chipReferenceMessage == null) {
        break missingId;
      }

      id = R.id.chip_reference_ocr;
      OakChip chipReferenceOcr = ViewBindings.findChildViewById(rootView, id);
      if (chipReferenceOcr == null) {
        break missingId;
      }

      id = R.id.note_to_recipient_layout;
      TextInputLayout noteToRecipientLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteToRecipientLayout == null) {
        break missingId;
      }

      id = R.id.note_to_recipient_edit_text;
      TextInputEditText noteToRecipientEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteToRecipientEditText == null) {
        break missingId;
      }

      id = R.id.payment_date_option_chip_group;
      OakChipGroup paymentDateOptionChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentDateOptionChipGroup == null) {
        break missingId;
      }

      id = R.id.chip_as_soon_as_possible;
      OakChip chipAsSoonAsPossible = ViewBindings.findChildViewById(rootView, id);
      if (chipAsSoonAsPossible == null) {
        break missingId;
      }

      id = R.id.chip_select_date;
      OakChip chipSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (chipSelectDate == null) {
        break missingId;
      }

      id = R.id.chip_recurring;
      OakChip chipRecurring = ViewBindings.findChildViewById(rootView, id);
      if (chipRecurring == null) {
        break missingId;
      }

      id = R.id.transaction_date_layout;
      TextInputLayout transactionDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (transactionDateLayout == null) {
        break missingId;
      }

      id = R.id.transaction_date_text_view;
      TextInputEditText transactionDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (transactionDateTextView == null) {
        break missingId;
      }

      id = R.id.periodicity_layout;
      TextInputLayout periodicityLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodicityLayout == null) {
        break missingId;
      }

      id = R.id.periodicity_text_view;
      AutoCompleteTextView periodicityTextView = ViewBindings.findChildViewById(rootView, id);
      if (periodicityTextView == null) {
        break missingId;
      }

      id = R.id.pay_date_help_button;
      OakLink payDateHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (payDateHelpButton == null) {
        break missingId;
      }

      id = R.id.note_to_self_layout;
      TextInputLayout noteToSelfLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteToSelfLayout == null) {
        break missingId;
      }

      id = R.id.note_to_self_edit_text;
      TextInputEditText noteToSelfEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteToSelfEditText == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found. The arguments must follow
      // the constructor's parameter order. With five TextInputLayouts, four TextInputEditTexts and
      // five OakChips, a swap of same-typed arguments would still compile and bind views to the
      // wrong fields.
      return new FragmentEditTransactionDetailsBinding((CoordinatorLayout) rootView, toolbar,
          generalErrorBanner, noEditInfoAttention, editFieldContainer, fromAccountPicker,
          toAccountPicker, amountLayout, amountEditText, referenceTypeChipGroup,
          chipReferenceMessage, chipReferenceOcr, noteToRecipientLayout, noteToRecipientEditText,
          paymentDateOptionChipGroup, chipAsSoonAsPossible, chipSelectDate, chipRecurring,
          transactionDateLayout, transactionDateTextView, periodicityLayout, periodicityTextView,
          payDateHelpButton, noteToSelfLayout, noteToSelfEditText, loadingIndicator);
    }
    // Turns the numeric ID into its package:type/entry name. In the example above, the message
    // reads "Missing required view with ID:" followed by the package name and then
    // id/chip_recurring.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
