/*
 * Holds the root CoordinatorLayout of fragment_e_invoice_details, fifteen views found by id, and
 * five nested holders for included sections, each made by handing the included view to that
 * holder's own bind. inflate builds the layout and calls bind, which walks the ids in a fixed
 * order. A missing view at this level throws here naming its id, while a missing view inside the
 * due date or note-to-self section throws from EInvoiceDueDateDetailsBinding or
 * EInvoiceNoteToSelfToggleBinding naming the inner id. Nothing here catches exceptions from nested
 * binds, so they propagate out of this bind.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.picker.OakPicker;
import se.sparbankerna.calritix.R;

/** One e-invoice's details: who it is paid to, the account, amount, day and note, its invoice (layout fragment_e_invoice_details). */
public final class FragmentEInvoiceDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView editInvoiceScrollview;

  /**
   * Views of the included account_details section are reached through this nested holder, not as
   * fields of this class; the same holds for ocrDetails, dueDateDetails, noteToSelfToggle and
   * eInvoiceLinkView.
   */
  @NonNull
  public final AccountDetailsItemBinding accountDetails;

  @NonNull
  public final OcrDetailsItemBinding ocrDetails;

  @NonNull
  public final OakPicker eInvoiceFromAccountPicker;

  @NonNull
  public final TextInputLayout eInvoiceAmountLayout;

  @NonNull
  public final TextInputEditText eInvoiceAmountEditText;

  @NonNull
  public final ChipGroup dueDateOptionChipGroup;

  @NonNull
  public final Chip chipEInvoiceAsap;

  /**
   * Gives access to the section's label and error picker as dueDateDetails.dueDateLabel and
   * dueDateDetails.errorView.
   */
  @NonNull
  public final EInvoiceDueDateDetailsBinding dueDateDetails;

  @NonNull
  public final TextInputLayout eInvoiceDueDateLayout;

  @NonNull
  public final TextInputEditText eInvoiceDueDateEditText;

  @NonNull
  public final OakLink eInvoicePayDateHelpButton;

  /**
   * Kept apart from eInvoiceNoteToSelfEditText: the TextInputLayout shows the hint and error, and
   * the edit text holds the text.
   */
  @NonNull
  public final TextInputLayout noteToSelfLayout;

  @NonNull
  public final TextInputEditText eInvoiceNoteToSelfEditText;

  /**
   * The switch itself is reached as noteToSelfToggle.switchView.
   */
  @NonNull
  public final EInvoiceNoteToSelfToggleBinding noteToSelfToggle;

  @NonNull
  public final ViewInvoiceLayoutBinding eInvoiceLinkView;

  @NonNull
  public final OakButton eInvoiceSaveButton;

  @NonNull
  public final OakButton eInvoiceIgnoreButton;

  @NonNull
  public final FrameLayout loadingIndicator;

  /**
   * Private, with parameters in field order; bind is its only caller and passes views and holders
   * it has already checked or built.
   */
  private FragmentEInvoiceDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar, @NonNull NestedScrollView editInvoiceScrollview, @NonNull AccountDetailsItemBinding accountDetails, @NonNull OcrDetailsItemBinding ocrDetails, @NonNull OakPicker eInvoiceFromAccountPicker, @NonNull TextInputLayout eInvoiceAmountLayout, @NonNull TextInputEditText eInvoiceAmountEditText, @NonNull ChipGroup dueDateOptionChipGroup, @NonNull Chip chipEInvoiceAsap, @NonNull EInvoiceDueDateDetailsBinding dueDateDetails, @NonNull TextInputLayout eInvoiceDueDateLayout, @NonNull TextInputEditText eInvoiceDueDateEditText, @NonNull OakLink eInvoicePayDateHelpButton, @NonNull TextInputLayout noteToSelfLayout, @NonNull TextInputEditText eInvoiceNoteToSelfEditText, @NonNull EInvoiceNoteToSelfToggleBinding noteToSelfToggle, @NonNull ViewInvoiceLayoutBinding eInvoiceLinkView, @NonNull OakButton eInvoiceSaveButton, @NonNull OakButton eInvoiceIgnoreButton, @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.editInvoiceScrollview = editInvoiceScrollview;
    this.accountDetails = accountDetails;
    this.ocrDetails = ocrDetails;
    this.eInvoiceFromAccountPicker = eInvoiceFromAccountPicker;
    this.eInvoiceAmountLayout = eInvoiceAmountLayout;
    this.eInvoiceAmountEditText = eInvoiceAmountEditText;
    this.dueDateOptionChipGroup = dueDateOptionChipGroup;
    this.chipEInvoiceAsap = chipEInvoiceAsap;
    this.dueDateDetails = dueDateDetails;
    this.eInvoiceDueDateLayout = eInvoiceDueDateLayout;
    this.eInvoiceDueDateEditText = eInvoiceDueDateEditText;
    this.eInvoicePayDateHelpButton = eInvoicePayDateHelpButton;
    this.noteToSelfLayout = noteToSelfLayout;
    this.eInvoiceNoteToSelfEditText = eInvoiceNoteToSelfEditText;
    this.noteToSelfToggle = noteToSelfToggle;
    this.eInvoiceLinkView = eInvoiceLinkView;
    this.eInvoiceSaveButton = eInvoiceSaveButton;
    this.eInvoiceIgnoreButton = eInvoiceIgnoreButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root rather than parent; bind needs
    // that root, and adding it to parent is done afterwards when asked.
    View root = inflater.inflate(R.layout.fragment_e_invoice_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEInvoiceDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the throw below, with id left at the failed id.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.edit_invoice_scrollview;
      NestedScrollView editInvoiceScrollview = ViewBindings.findChildViewById(rootView, id);
      if (editInvoiceScrollview == null) {
        break missingId;
      }

      id = R.id.account_details;
      // An included section is first found as a plain View and null-checked at this level, so its
      // own id is reported if the whole section is absent; only then is it handed to its holder's
      // bind.
      View accountDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsView == null) {
        break missingId;
      }
      AccountDetailsItemBinding accountDetails = AccountDetailsItemBinding.bind(accountDetailsView);

      id = R.id.ocr_details;
      View ocrDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (ocrDetailsView == null) {
        break missingId;
      }
      OcrDetailsItemBinding ocrDetails = OcrDetailsItemBinding.bind(ocrDetailsView);

      id = R.id.e_invoice_from_account_picker;
      OakPicker eInvoiceFromAccountPicker = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceFromAccountPicker == null) {
        break missingId;
      }

      id = R.id.e_invoice_amount_layout;
      TextInputLayout eInvoiceAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceAmountLayout == null) {
        break missingId;
      }

      id = R.id.e_invoice_amount_edit_text;
      TextInputEditText eInvoiceAmountEditText = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceAmountEditText == null) {
        break missingId;
      }

      id = R.id.due_date_option_chip_group;
      ChipGroup dueDateOptionChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (dueDateOptionChipGroup == null) {
        break missingId;
      }

      // findChildViewById searches every descendant of the root, so the chip is found by id even
      // if it is nested inside another view group.
      id = R.id.chip_e_invoice_asap;
      Chip chipEInvoiceAsap = ViewBindings.findChildViewById(rootView, id);
      if (chipEInvoiceAsap == null) {
        break missingId;
      }

      id = R.id.due_date_details;
      View dueDateDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (dueDateDetailsView == null) {
        break missingId;
      }
      // EInvoiceDueDateDetailsBinding.bind casts this view to LinearLayout and needs
      // due_date_label and error_view inside it; if error_view is missing there, the message names
      // error_view even though due_date_details itself was found.
      EInvoiceDueDateDetailsBinding dueDateDetails = EInvoiceDueDateDetailsBinding.bind(dueDateDetailsView);

      id = R.id.e_invoice_due_date_layout;
      TextInputLayout eInvoiceDueDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceDueDateLayout == null) {
        break missingId;
      }

      id = R.id.e_invoice_due_date_edit_text;
      TextInputEditText eInvoiceDueDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceDueDateEditText == null) {
        break missingId;
      }

      id = R.id.e_invoice_pay_date_help_button;
      OakLink eInvoicePayDateHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (eInvoicePayDateHelpButton == null) {
        break missingId;
      }

      id = R.id.note_to_self_layout;
      TextInputLayout noteToSelfLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteToSelfLayout == null) {
        break missingId;
      }

      id = R.id.e_invoice_note_to_self_edit_text;
      TextInputEditText eInvoiceNoteToSelfEditText = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceNoteToSelfEditText == null) {
        break missingId;
      }

      id = R.id.note_to_self_toggle;
      View noteToSelfToggleView = ViewBindings.findChildViewById(rootView, id);
      if (noteToSelfToggleView == null) {
        break missingId;
      }
      // Binding the toggle requires switch_view inside it; a missing switch surfaces as that inner
      // id, thrown from EInvoiceNoteToSelfToggleBinding.
      EInvoiceNoteToSelfToggleBinding noteToSelfToggle = EInvoiceNoteToSelfToggleBinding.bind(noteToSelfToggleView);

      id = R.id.e_invoice_link_view;
      View eInvoiceLinkViewView = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceLinkViewView == null) {
        break missingId;
      }
      ViewInvoiceLayoutBinding eInvoiceLinkView = ViewInvoiceLayoutBinding.bind(eInvoiceLinkViewView);

      id = R.id.e_invoice_save_button;
      OakButton eInvoiceSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceSaveButton == null) {
        break missingId;
      }

      id = R.id.e_invoice_ignore_button;
      OakButton eInvoiceIgnoreButton = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceIgnoreButton == null) {
        break missingId;
      }

      // loadingIndicator is an id shared with fragment_add_new_recipient; the lookup is confined
      // to this root, so only this layout's view matches.
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Reached only when all fifteen direct lookups and five nested binds succeed; the root must
      // be a CoordinatorLayout for this cast.
      return new FragmentEInvoiceDetailsBinding((CoordinatorLayout) rootView, toolbar, editInvoiceScrollview, accountDetails, ocrDetails, eInvoiceFromAccountPicker, eInvoiceAmountLayout, eInvoiceAmountEditText, dueDateOptionChipGroup, chipEInvoiceAsap, dueDateDetails, eInvoiceDueDateLayout, eInvoiceDueDateEditText, eInvoicePayDateHelpButton, noteToSelfLayout, eInvoiceNoteToSelfEditText, noteToSelfToggle, eInvoiceLinkView, eInvoiceSaveButton, eInvoiceIgnoreButton, loadingIndicator);
    }
    // Example: with e_invoice_amount_edit_text missing, the six lookups before it succeed,
    // including the two included sections, id stays at the edit text's id, and the message names
    // it; nothing after it is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
