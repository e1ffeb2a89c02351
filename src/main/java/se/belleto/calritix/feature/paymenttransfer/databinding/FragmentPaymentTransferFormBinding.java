/*
 * Holds direct references to the views of a form rooted in a CoordinatorLayout: buttons, amount
 * and note inputs, chips and chip groups, two account pickers, a banner, information areas, a
 * loading FrameLayout and a transaction date input. bind searches under the root one id at a time,
 * in alphabetical order of id name, and throws at the first id that is absent. When every id is
 * found, it passes each view to the constructor, and those fields are then fixed for the life of
 * the holder. Callers attach the root from getRoot and use the fields instead of searching by id
 * again.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.appbar.OakProminentAppBar;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.chip.OakChip;
import se.belleto.calritix.ui.chip.OakChipGroup;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.selection.OakSwitch;

public final class FragmentPaymentTransferFormBinding implements ViewBinding {
  /**
   * This is the object passed to bind, and getRoot returns this same instance. Every other field
   * is a view found by id beneath it.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final OakButton addPaymentButton;

  /**
   * In the Material library a text field has two parts: the TextInputLayout shows the hint and
   * error state, and the TextInputEditText holds the typed text. Both parts are bound here for the
   * amount, and in the same way for the note and transaction date fields below.
   */
  @NonNull
  public final TextInputEditText amountEditText;

  @NonNull
  public final TextInputLayout amountLayout;

  /**
   * These five chips are bound individually, apart from the two OakChipGroup fields, so code can
   * reach a chip without going through either group.
   */
  @NonNull
  public final OakChip chipAsSoonAsPossible;

  @NonNull
  public final OakChip chipRecurring;

  @NonNull
  public final OakChip chipReferenceMessage;

  @NonNull
  public final OakChip chipReferenceOcr;

  @NonNull
  public final OakChip chipSelectDate;

  @NonNull
  public final OakSwitch defaultAccountSwitch;

  @NonNull
  public final OakPicker fromAccountPicker;

  @NonNull
  public final OakBanner generalErrorBanner;

  @NonNull
  public final OakInformationArea iskAccountInformationBanner;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final TextInputEditText noteToRecipientEditText;

  @NonNull
  public final TextInputLayout noteToRecipientLayout;

  @NonNull
  public final TextInputEditText noteToSelfEditText;

  @NonNull
  public final TextInputLayout noteToSelfLayout;

  @NonNull
  public final OakLink payDateHelpButton;

  /**
   * This is one of two OakChipGroup fields; referenceTypeChipGroup is the other.
   */
  @NonNull
  public final OakChipGroup paymentDateOptionChipGroup;

  @NonNull
  public final OakProminentAppBar paymentTransferAppBar;

  /**
   * A ConstraintLayout Group is a helper, not a parent. Its visibility applies to the views it
   * references, so one call can show or hide all of them without changing the view tree.
   */
  @NonNull
  public final Group paymentTransferViewGroup;

  @NonNull
  public final TextInputLayout periodicityLayout;

  /**
   * This is an AutoCompleteTextView, not a TextInputEditText like the other inputs, so it can
   * offer a dropdown of choices from an adapter. It is bound separately from periodicityLayout.
   */
  @NonNull
  public final AutoCompleteTextView periodicityTextView;

  @NonNull
  public final OakChipGroup referenceTypeChipGroup;

  /**
   * A HorizontalScrollView accepts only one direct child, so any content placed in it must sit
   * under a single container.
   */
  @NonNull
  public final HorizontalScrollView referenceTypeChipView;

  @NonNull
  public final OakButton scannerButton;

  /**
   * Like the HorizontalScrollView above, a NestedScrollView may hold only one direct child.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final OakInformationArea sparkontoPlusFromInfoMessage;

  @NonNull
  public final OakInformationArea sparkontoPlusToInfoMessage;

  @NonNull
  public final OakPicker toAccountPicker;

  @NonNull
  public final AppCompatTextView toBePaidLabel;

  @NonNull
  public final TextInputLayout transactionDateLayout;

  @NonNull
  public final TextInputEditText transactionDateTextView;

  public FragmentPaymentTransferFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull OakButton addPaymentButton, @NonNull TextInputEditText amountEditText,
      @NonNull TextInputLayout amountLayout, @NonNull OakChip chipAsSoonAsPossible,
      @NonNull OakChip chipRecurring, @NonNull OakChip chipReferenceMessage,
      @NonNull OakChip chipReferenceOcr, @NonNull OakChip chipSelectDate,
      @NonNull OakSwitch defaultAccountSwitch, @NonNull OakPicker fromAccountPicker,
      @NonNull OakBanner generalErrorBanner, @NonNull OakInformationArea iskAccountInformationBanner,
      @NonNull FrameLayout loadingIndicator, @NonNull TextInputEditText noteToRecipientEditText,
      @NonNull TextInputLayout noteToRecipientLayout, @NonNull TextInputEditText noteToSelfEditText,
      @NonNull TextInputLayout noteToSelfLayout, @NonNull OakLink payDateHelpButton,
      @NonNull OakChipGroup paymentDateOptionChipGroup,
      @NonNull OakProminentAppBar paymentTransferAppBar,
      @NonNull Group paymentTransferViewGroup, @NonNull TextInputLayout periodicityLayout,
      @NonNull AutoCompleteTextView periodicityTextView,
      @NonNull OakChipGroup referenceTypeChipGroup,
      @NonNull HorizontalScrollView referenceTypeChipView, @NonNull OakButton scannerButton,
      @NonNull NestedScrollView scrollView,
      @NonNull OakInformationArea sparkontoPlusFromInfoMessage,
      @NonNull OakInformationArea sparkontoPlusToInfoMessage, @NonNull OakPicker toAccountPicker,
      @NonNull AppCompatTextView toBePaidLabel, @NonNull TextInputLayout transactionDateLayout,
      @NonNull TextInputEditText transactionDateTextView) {
    this.rootView = rootView;
    this.addPaymentButton = addPaymentButton;
    this.amountEditText = amountEditText;
    this.amountLayout = amountLayout;
    this.chipAsSoonAsPossible = chipAsSoonAsPossible;
    this.chipRecurring = chipRecurring;
    this.chipReferenceMessage = chipReferenceMessage;
    this.chipReferenceOcr = chipReferenceOcr;
    this.chipSelectDate = chipSelectDate;
    this.defaultAccountSwitch = defaultAccountSwitch;
    this.fromAccountPicker = fromAccountPicker;
    this.generalErrorBanner = generalErrorBanner;
    this.iskAccountInformationBanner = iskAccountInformationBanner;
    this.loadingIndicator = loadingIndicator;
    this.noteToRecipientEditText = noteToRecipientEditText;
    this.noteToRecipientLayout = noteToRecipientLayout;
    this.noteToSelfEditText = noteToSelfEditText;
    this.noteToSelfLayout = noteToSelfLayout;
    this.payDateHelpButton = payDateHelpButton;
    this.paymentDateOptionChipGroup = paymentDateOptionChipGroup;
    this.paymentTransferAppBar = paymentTransferAppBar;
    this.paymentTransferViewGroup = paymentTransferViewGroup;
    this.periodicityLayout = periodicityLayout;
    this.periodicityTextView = periodicityTextView;
    this.referenceTypeChipGroup = referenceTypeChipGroup;
    this.referenceTypeChipView = referenceTypeChipView;
    this.scannerButton = scannerButton;
    this.scrollView = scrollView;
    this.sparkontoPlusFromInfoMessage = sparkontoPlusFromInfoMessage;
    this.sparkontoPlusToInfoMessage = sparkontoPlusToInfoMessage;
    this.toAccountPicker = toAccountPicker;
    this.toBePaidLabel = toBePaidLabel;
    this.transactionDateLayout = transactionDateLayout;
    this.transactionDateTextView = transactionDateTextView;
  }

  /**
   * Returns the CoordinatorLayout given at construction, the same object on every call.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Each step searches under rootView for one id and checks the result for null before going on to
   * the next. Because the order is alphabetical by id name, the exception reports the first absent
   * id in that order. For example, if both chip_recurring and scanner_button are missing, it names
   * chip_recurring.
   */
  @NonNull
  public static FragmentPaymentTransferFormBinding bind(@NonNull View rootView) {
    int id;
    // break missingId leaves this block and skips the return. id keeps the value set just before
    // the failed lookup, and the throw below turns that value into a name.
    missingId: {
      id = R.id.add_payment_button;
      OakButton addPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentButton == null) {
        break missingId;
      }

      id = R.id.amount_edit_text;
      TextInputEditText amountEditText = ViewBindings.findChildViewById(rootView, id);
      if (amountEditText == null) {
        break missingId;
      }

      id = R.id.amount_layout;
      TextInputLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.chip_as_soon_as_possible;
      OakChip chipAsSoonAsPossible = ViewBindings.findChildViewById(rootView, id);
      if (chipAsSoonAsPossible == null) {
        break missingId;
      }

      id = R.id.chip_recurring;
      OakChip chipRecurring = ViewBindings.findChildViewById(rootView, id);
      if (chipRecurring == null) {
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

      id = R.id.chip_select_date;
      OakChip chipSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (chipSelectDate == null) {
        break missingId;
      }

      id = R.id.default_account_switch;
      OakSwitch defaultAccountSwitch = ViewBindings.findChildViewById(rootView, id);
      if (defaultAccountSwitch == null) {
        break missingId;
      }

      id = R.id.from_account_barrier;
      Barrier fromAccountBarrier = ViewBindings.findChildViewById(rootView, id);
      if (fromAccountBarrier == null) {
        break missingId;
      }

      id = R.id.from_account_picker;
      OakPicker fromAccountPicker = ViewBindings.findChildViewById(rootView, id);
      if (fromAccountPicker == null) {
        break missingId;
      }

      id = R.id.general_error_banner;
      OakBanner generalErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorBanner == null) {
        break missingId;
      }

      id = R.id.isk_account_information_banner;
      OakInformationArea iskAccountInformationBanner = ViewBindings.findChildViewById(rootView, id);
      if (iskAccountInformationBanner == null) {
        break missingId;
      }

      id = R.id.isk_information_barrier;
      Barrier iskInformationBarrier = ViewBindings.findChildViewById(rootView, id);
      if (iskInformationBarrier == null) {
        break missingId;
      }

      // Unlike the snake_case ids used elsewhere, this id is spelled loadingIndicator, and the
      // layout must use exactly that spelling or bind throws.
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.note_to_recipient_edit_text;
      TextInputEditText noteToRecipientEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteToRecipientEditText == null) {
        break missingId;
      }

      id = R.id.note_to_recipient_layout;
      TextInputLayout noteToRecipientLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteToRecipientLayout == null) {
        break missingId;
      }

      id = R.id.note_to_self_edit_text;
      TextInputEditText noteToSelfEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteToSelfEditText == null) {
        break missingId;
      }

      id = R.id.note_to_self_layout;
      TextInputLayout noteToSelfLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteToSelfLayout == null) {
        break missingId;
      }

      id = R.id.pay_date_help_button;
      OakLink payDateHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (payDateHelpButton == null) {
        break missingId;
      }

      id = R.id.payment_date_option_chip_group;
      OakChipGroup paymentDateOptionChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentDateOptionChipGroup == null) {
        break missingId;
      }

      id = R.id.payment_transfer_app_bar;
      OakProminentAppBar paymentTransferAppBar = ViewBindings.findChildViewById(rootView, id);
      if (paymentTransferAppBar == null) {
        break missingId;
      }

      // A Group is a View in the tree like the others, which is why it can be found by id even
      // though it draws nothing itself.
      id = R.id.payment_transfer_view_group;
      Group paymentTransferViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentTransferViewGroup == null) {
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

      id = R.id.reference_type_chip_group;
      OakChipGroup referenceTypeChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (referenceTypeChipGroup == null) {
        break missingId;
      }

      id = R.id.reference_type_chip_view;
      HorizontalScrollView referenceTypeChipView = ViewBindings.findChildViewById(rootView, id);
      if (referenceTypeChipView == null) {
        break missingId;
      }

      id = R.id.scanner_button;
      OakButton scannerButton = ViewBindings.findChildViewById(rootView, id);
      if (scannerButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sparkonto_plus_from_info_message;
      OakInformationArea sparkontoPlusFromInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (sparkontoPlusFromInfoMessage == null) {
        break missingId;
      }

      id = R.id.sparkonto_plus_to_info_message;
      OakInformationArea sparkontoPlusToInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (sparkontoPlusToInfoMessage == null) {
        break missingId;
      }

      id = R.id.to_account_picker;
      OakPicker toAccountPicker = ViewBindings.findChildViewById(rootView, id);
      if (toAccountPicker == null) {
        break missingId;
      }

      id = R.id.to_be_paid_label;
      AppCompatTextView toBePaidLabel = ViewBindings.findChildViewById(rootView, id);
      if (toBePaidLabel == null) {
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

      // This line is reached only when every lookup above returned non-null. The cast requires a
      // CoordinatorLayout root; any other root type throws ClassCastException instead of the
      // missing-view error. Adding a view means adding a field, a constructor parameter, a lookup
      // and an argument here, all in matching positions.
      return new FragmentPaymentTransferFormBinding((CoordinatorLayout) rootView, addPaymentButton,
          amountEditText, amountLayout, chipAsSoonAsPossible, chipRecurring, chipReferenceMessage,
          chipReferenceOcr, chipSelectDate, defaultAccountSwitch, fromAccountPicker, generalErrorBanner,
          iskAccountInformationBanner, loadingIndicator, noteToRecipientEditText,
          noteToRecipientLayout, noteToSelfEditText, noteToSelfLayout, payDateHelpButton,
          paymentDateOptionChipGroup, paymentTransferAppBar, paymentTransferViewGroup,
          periodicityLayout, periodicityTextView, referenceTypeChipGroup, referenceTypeChipView,
          scannerButton, scrollView, sparkontoPlusFromInfoMessage, sparkontoPlusToInfoMessage,
          toAccountPicker, toBePaidLabel, transactionDateLayout, transactionDateTextView);
    }
    // getResourceName gives the full package:type/entry name of the failing id, so the message
    // points to the exact view the layout lacks. A missing view surfaces as NullPointerException,
    // and any caller that catches the failure must expect that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
