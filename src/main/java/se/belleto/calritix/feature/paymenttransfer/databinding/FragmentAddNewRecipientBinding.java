/*
 * Holds the root FrameLayout of fragment_add_new_recipient and 21 views found inside it by id: a
 * toolbar and scroll view, a recipient type chip group with a text view, an information area and
 * activate button, the giro number input with its button, payee name, sign button and group, the
 * bank account name and sort code inputs with bank name, help link, sign button and group, and a
 * loading indicator. inflate builds the layout and hands its root to bind, which looks the ids up
 * in that order and throws naming the first one not found.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakInformationArea;

import se.sparbankerna.calritix.R;

/** The views of fragment_add_new_recipient that adding a recipient looks up. */
public final class FragmentAddNewRecipientBinding implements ViewBinding {
  /**
   * Returned by getRoot and used as the cast target in bind, so the layout's root must be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView chipWithHeader;

  @NonNull
  public final ChipGroup recipientTypeChipGroup;

  @NonNull
  public final OakInformationArea addRecipientServiceNotActivatedInfoMessage;

  @NonNull
  public final OakButton paymentServiceActivateButton;

  /**
   * Kept apart from giroNumberEditText: in Material components the TextInputLayout shows the hint
   * and error, while the TextInputEditText holds the typed text.
   */
  @NonNull
  public final TextInputLayout giroNumberLayout;

  @NonNull
  public final TextInputEditText giroNumberEditText;

  @NonNull
  public final OakButton getRecipientButton;

  @NonNull
  public final TextView giroPayeeName;

  @NonNull
  public final OakButton addRecipientSignButton;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so changing this
   * one view shows or hides every view listed for it in the layout.
   */
  @NonNull
  public final Group addRecipientGroup;

  @NonNull
  public final TextInputLayout bankAccountNameLayout;

  @NonNull
  public final TextInputEditText bankAccountNameEditText;

  @NonNull
  public final TextInputLayout bankAccountSortCodeLayout;

  @NonNull
  public final TextInputEditText bankAccountSortCodeEditText;

  @NonNull
  public final TextView bankNameForSortcode;

  @NonNull
  public final OakLink bankAccountHelpButton;

  @NonNull
  public final OakButton addBankRecipientSignButton;

  @NonNull
  public final Group addRecipientBankAccountGroup;

  /**
   * The id loadingIndicator is also used by fragment_e_invoice_details; each holder looks it up
   * only under its own root, so the two do not interfere.
   */
  @NonNull
  public final FrameLayout loadingIndicator;

  /**
   * Private, with parameters in field order; bind is its only caller, and it passes views it has
   * already null-checked.
   */
  private FragmentAddNewRecipientBinding(@NonNull FrameLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull NestedScrollView scrollView,
      @NonNull TextView chipWithHeader,
      @NonNull ChipGroup recipientTypeChipGroup,
      @NonNull OakInformationArea addRecipientServiceNotActivatedInfoMessage,
      @NonNull OakButton paymentServiceActivateButton,
      @NonNull TextInputLayout giroNumberLayout,
      @NonNull TextInputEditText giroNumberEditText,
      @NonNull OakButton getRecipientButton,
      @NonNull TextView giroPayeeName,
      @NonNull OakButton addRecipientSignButton,
      @NonNull Group addRecipientGroup,
      @NonNull TextInputLayout bankAccountNameLayout,
      @NonNull TextInputEditText bankAccountNameEditText,
      @NonNull TextInputLayout bankAccountSortCodeLayout,
      @NonNull TextInputEditText bankAccountSortCodeEditText,
      @NonNull TextView bankNameForSortcode,
      @NonNull OakLink bankAccountHelpButton,
      @NonNull OakButton addBankRecipientSignButton,
      @NonNull Group addRecipientBankAccountGroup,
      @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.chipWithHeader = chipWithHeader;
    this.recipientTypeChipGroup = recipientTypeChipGroup;
    this.addRecipientServiceNotActivatedInfoMessage = addRecipientServiceNotActivatedInfoMessage;
    this.paymentServiceActivateButton = paymentServiceActivateButton;
    this.giroNumberLayout = giroNumberLayout;
    this.giroNumberEditText = giroNumberEditText;
    this.getRecipientButton = getRecipientButton;
    this.giroPayeeName = giroPayeeName;
    this.addRecipientSignButton = addRecipientSignButton;
    this.addRecipientGroup = addRecipientGroup;
    this.bankAccountNameLayout = bankAccountNameLayout;
    this.bankAccountNameEditText = bankAccountNameEditText;
    this.bankAccountSortCodeLayout = bankAccountSortCodeLayout;
    this.bankAccountSortCodeEditText = bankAccountSortCodeEditText;
    this.bankNameForSortcode = bankNameForSortcode;
    this.bankAccountHelpButton = bankAccountHelpButton;
    this.addBankRecipientSignButton = addBankRecipientSignButton;
    this.addRecipientBankAccountGroup = addRecipientBankAccountGroup;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddNewRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, which bind requires;
    // attaching to parent, when asked, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_add_new_recipient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddNewRecipientBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below breaks out of this block on null, leaving id at the failed id for the
    // message after it; the order of lookups decides which id is reported.
    missingId: {
      // R.id.toolbar is shared with other layouts such as fragment_e_invoice_details;
      // findChildViewById searches only below this root, so only this layout's toolbar can match.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.chip_with_header;
      TextView chipWithHeader = ViewBindings.findChildViewById(rootView, id);
      if (chipWithHeader == null) {
        break missingId;
      }

      id = R.id.recipient_type_chip_group;
      ChipGroup recipientTypeChipGroup = ViewBindings.findChildViewById(rootView, id);
      // A Material ChipGroup, which can enforce single selection among its chips; whether it does
      // is set in the layout, as bind only finds the group.
      if (recipientTypeChipGroup == null) {
        break missingId;
      }

      id = R.id.add_recipient_service_not_activated_info_message;
      OakInformationArea addRecipientServiceNotActivatedInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (addRecipientServiceNotActivatedInfoMessage == null) {
        break missingId;
      }

      id = R.id.payment_service_activate_button;
      OakButton paymentServiceActivateButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentServiceActivateButton == null) {
        break missingId;
      }

      id = R.id.giro_number_layout;
      TextInputLayout giroNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (giroNumberLayout == null) {
        break missingId;
      }

      id = R.id.giro_number_edit_text;
      TextInputEditText giroNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (giroNumberEditText == null) {
        break missingId;
      }

      id = R.id.get_recipient_button;
      OakButton getRecipientButton = ViewBindings.findChildViewById(rootView, id);
      if (getRecipientButton == null) {
        break missingId;
      }

      id = R.id.giro_payee_name;
      TextView giroPayeeName = ViewBindings.findChildViewById(rootView, id);
      if (giroPayeeName == null) {
        break missingId;
      }

      // Separate from addBankRecipientSignButton further down; each sign button has its own id and
      // field, so code wiring one does not affect the other.
      id = R.id.add_recipient_sign_button;
      OakButton addRecipientSignButton = ViewBindings.findChildViewById(rootView, id);
      if (addRecipientSignButton == null) {
        break missingId;
      }

      id = R.id.add_recipient_group;
      Group addRecipientGroup = ViewBindings.findChildViewById(rootView, id);
      if (addRecipientGroup == null) {
        break missingId;
      }

      id = R.id.bank_account_name_layout;
      TextInputLayout bankAccountNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountNameLayout == null) {
        break missingId;
      }

      id = R.id.bank_account_name_edit_text;
      TextInputEditText bankAccountNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountNameEditText == null) {
        break missingId;
      }

      id = R.id.bank_account_sort_code_layout;
      TextInputLayout bankAccountSortCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountSortCodeLayout == null) {
        break missingId;
      }

      id = R.id.bank_account_sort_code_edit_text;
      TextInputEditText bankAccountSortCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountSortCodeEditText == null) {
        break missingId;
      }

      // A TextView separate from the sort code input; bind only checks that it exists, not what it
      // shows.
      id = R.id.bank_name_for_sortcode;
      TextView bankNameForSortcode = ViewBindings.findChildViewById(rootView, id);
      if (bankNameForSortcode == null) {
        break missingId;
      }

      id = R.id.bank_account_help_button;
      OakLink bankAccountHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (bankAccountHelpButton == null) {
        break missingId;
      }

      id = R.id.add_bank_recipient_sign_button;
      OakButton addBankRecipientSignButton = ViewBindings.findChildViewById(rootView, id);
      if (addBankRecipientSignButton == null) {
        break missingId;
      }

      id = R.id.add_recipient_bank_account_group;
      Group addRecipientBankAccountGroup = ViewBindings.findChildViewById(rootView, id);
      if (addRecipientBankAccountGroup == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeed; the root cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new FragmentAddNewRecipientBinding((FrameLayout) rootView, toolbar, scrollView, chipWithHeader, recipientTypeChipGroup, addRecipientServiceNotActivatedInfoMessage, paymentServiceActivateButton, giroNumberLayout, giroNumberEditText, getRecipientButton, giroPayeeName, addRecipientSignButton, addRecipientGroup, bankAccountNameLayout, bankAccountNameEditText, bankAccountSortCodeLayout, bankAccountSortCodeEditText, bankNameForSortcode, bankAccountHelpButton, addBankRecipientSignButton, addRecipientBankAccountGroup, loadingIndicator);
    }
    // Example: if giro_payee_name is absent, the nine lookups before it succeed, id stays at its
    // id, and the message names it; the eleven after it are not tried, so a layout missing several
    // views reports only the first in this order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
