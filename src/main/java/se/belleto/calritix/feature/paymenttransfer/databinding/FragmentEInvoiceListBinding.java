/*
 * Gives typed access to the fifteen views of the new e-invoice list screen, either by inflating
 * the layout through inflate or by wrapping an existing hierarchy through bind. inflate always
 * ends in bind, which looks up each required child in a fixed order inside a labeled block and
 * stops at the first one that is absent. When all are found, bind casts the root to
 * CoordinatorLayout and builds the binding. Otherwise it turns the last tried ID into its resource
 * name and throws. Callers then reach views through the public fields and the root through
 * getRoot.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.appbar.OakProminentAppBar;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.search.OakSearchFeedback;

import se.sparbankerna.calritix.R;

/** The views of fragment_e_invoice_list that the list of new e-invoices looks up. */
public final class FragmentEInvoiceListBinding implements ViewBinding {
  /**
   * Returned by getRoot as CoordinatorLayout, narrowing the plain View type that ViewBinding
   * declares.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final OakProminentAppBar appBar;

  @NonNull
  public final NestedScrollView eInvoiceListScrollview;

  /**
   * Typed as a plain TextView. The layout must declare a TextView or subclass under this ID, or
   * bind fails with ClassCastException at the assignment.
   */
  @NonNull
  public final TextView eInvoiceListGeneralErrorBanner;

  @NonNull
  public final OakPicker eInvoiceListFromAccountPicker;

  @NonNull
  public final TextView toBePaidLabel;

  @NonNull
  public final ChipGroup dueDateOptionChipGroupList;

  @NonNull
  public final TextInputLayout eInvoiceListDueDateLayout;

  @NonNull
  public final TextInputEditText eInvoiceListDueDateEditText;

  @NonNull
  public final OakLink eInvoiceListPayDateHelpButton;

  @NonNull
  public final TextView eInvoiceListInformationMessage;

  @NonNull
  public final TextView eInvoiceSelectAllHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final OakSearchFeedback searchFeedback;

  @NonNull
  public final OakButton eInvoiceListAddPaymentButton;

  /**
   * A FrameLayout, not a ProgressBar; the same type rule applies in bind.
   */
  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentEInvoiceListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull OakProminentAppBar appBar,
      @NonNull NestedScrollView eInvoiceListScrollview,
      @NonNull TextView eInvoiceListGeneralErrorBanner,
      @NonNull OakPicker eInvoiceListFromAccountPicker,
      @NonNull TextView toBePaidLabel,
      @NonNull ChipGroup dueDateOptionChipGroupList,
      @NonNull TextInputLayout eInvoiceListDueDateLayout,
      @NonNull TextInputEditText eInvoiceListDueDateEditText,
      @NonNull OakLink eInvoiceListPayDateHelpButton,
      @NonNull TextView eInvoiceListInformationMessage,
      @NonNull TextView eInvoiceSelectAllHeader,
      @NonNull RecyclerView recyclerView,
      @NonNull OakSearchFeedback searchFeedback,
      @NonNull OakButton eInvoiceListAddPaymentButton,
      @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.eInvoiceListScrollview = eInvoiceListScrollview;
    this.eInvoiceListGeneralErrorBanner = eInvoiceListGeneralErrorBanner;
    this.eInvoiceListFromAccountPicker = eInvoiceListFromAccountPicker;
    this.toBePaidLabel = toBePaidLabel;
    this.dueDateOptionChipGroupList = dueDateOptionChipGroupList;
    this.eInvoiceListDueDateLayout = eInvoiceListDueDateLayout;
    this.eInvoiceListDueDateEditText = eInvoiceListDueDateEditText;
    this.eInvoiceListPayDateHelpButton = eInvoiceListPayDateHelpButton;
    this.eInvoiceListInformationMessage = eInvoiceListInformationMessage;
    this.eInvoiceSelectAllHeader = eInvoiceSelectAllHeader;
    this.recyclerView = recyclerView;
    this.searchFeedback = searchFeedback;
    this.eInvoiceListAddPaymentButton = eInvoiceListAddPaymentButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_e_invoice_list and binds it. When attachToParent is true, parent must be
   * non-null, since addView is then called on it directly.
   */
  @NonNull
  public static FragmentEInvoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent, which is what
    // bind expects. A non-null parent still supplies layout params to that root, and attaching is
    // left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_e_invoice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is absent, so a layout lacking
   * any of the fifteen IDs fails at binding time.
   */
  @NonNull
  public static FragmentEInvoiceListBinding bind(@NonNull View rootView) {
    // Set just before each lookup and left unchanged after a failed one, so once the block is left
    // by break, it names the view that was not found. Later IDs are never tried.
    int id;
    // The label and the String declared after the block share a name but live in separate Java
    // namespaces. break missingId jumps past the end of this block and skips the return.
    missingId: {
      id = R.id.app_bar;
      // The generic lookup takes its type from this local, so a view of another class under this
      // ID throws ClassCastException here, not NullPointerException.
      OakProminentAppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_scrollview;
      NestedScrollView eInvoiceListScrollview = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListScrollview == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_general_error_banner;
      TextView eInvoiceListGeneralErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListGeneralErrorBanner == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_from_account_picker;
      OakPicker eInvoiceListFromAccountPicker = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListFromAccountPicker == null) {
        break missingId;
      }

      id = R.id.to_be_paid_label;
      TextView toBePaidLabel = ViewBindings.findChildViewById(rootView, id);
      if (toBePaidLabel == null) {
        break missingId;
      }

      id = R.id.due_date_option_chip_group_list;
      ChipGroup dueDateOptionChipGroupList = ViewBindings.findChildViewById(rootView, id);
      if (dueDateOptionChipGroupList == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_due_date_layout;
      TextInputLayout eInvoiceListDueDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListDueDateLayout == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_due_date_edit_text;
      TextInputEditText eInvoiceListDueDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListDueDateEditText == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_pay_date_help_button;
      OakLink eInvoiceListPayDateHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListPayDateHelpButton == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_information_message;
      TextView eInvoiceListInformationMessage = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListInformationMessage == null) {
        break missingId;
      }

      id = R.id.e_invoice_select_all_header;
      TextView eInvoiceSelectAllHeader = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceSelectAllHeader == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_feedback;
      OakSearchFeedback searchFeedback = ViewBindings.findChildViewById(rootView, id);
      if (searchFeedback == null) {
        break missingId;
      }

      id = R.id.e_invoice_list_add_payment_button;
      OakButton eInvoiceListAddPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceListAddPaymentButton == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is cast here, after the lookups,
      // so a wrong root type with every child present throws ClassCastException at this point. The
      // locals are typed, so the compiler checks each argument against its parameter, but the four
      // TextViews could still be swapped unnoticed.
      return new FragmentEInvoiceListBinding((CoordinatorLayout) rootView, appBar, eInvoiceListScrollview, eInvoiceListGeneralErrorBanner, eInvoiceListFromAccountPicker, toBePaidLabel, dueDateOptionChipGroupList, eInvoiceListDueDateLayout, eInvoiceListDueDateEditText, eInvoiceListPayDateHelpButton, eInvoiceListInformationMessage, eInvoiceSelectAllHeader, recyclerView, searchFeedback, eInvoiceListAddPaymentButton, loadingIndicator);
    }
    // getResourceName gives the package:type/entry form. For example, if the first six views exist
    // but e_invoice_list_due_date_layout does not, id still holds that ID and the message ends in
    // id/e_invoice_list_due_date_layout after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
