/*
 * Wraps the views of the eti_order_input_view layout in typed final fields so callers reach them
 * without their own id lookups. The layout is either inflated straight into a parent by inflate,
 * which then binds that parent, or an already built hierarchy is passed to bind. bind searches the
 * root's descendants for each id in a fixed order, stops at the first one absent and throws with
 * that id's resource name. Only when every lookup succeeds does it cast the root to LinearLayout
 * and call the private constructor. A binding holds references only and never refreshes them.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.error.OakErrorTextView;
import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.selection.OakStepper;
import se.belleto.calritix.ui.text.OakCopyText;

import se.sparbankerna.calritix.R;

/** Binds the share order's input (merged into EtiOrderInputView): account, quantity, prices, validity, total and the order's button; each is required. */
public final class EtiOrderInputViewBinding implements ViewBinding {
  /**
   * The view given to bind; through inflate this is the caller's parent, into which the layout's
   * children were added, rather than a view of the layout itself.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each view field below is found by its own id search from the root, so the binding neither
   * records nor checks how these views nest inside one another.
   */
  @NonNull
  public final OakPicker accountPicker;
  @NonNull
  public final LinearLayout orderInspectionAreaOrderType;
  @NonNull
  public final OakPicker etiOrderValidUntilInputSheetHandler;
  @NonNull
  public final OakPicker etypeInputSheetHandler;
  @NonNull
  public final OakStepper orderSummaryVolumeStepper;
  @NonNull
  public final TextInputLayout orderVolumeInputLayout;
  @NonNull
  public final TextInputEditText orderVolumeText;
  @NonNull
  public final LinearLayout orderInspectionPriceView;
  @NonNull
  public final TextInputLayout etiOrderLimitPriceInputLayout;
  @NonNull
  public final TextInputEditText etiOrderLimitPriceInput;
  @NonNull
  public final TextInputLayout etiOrderTrailingStoplossTriggerTriggerConditionDropdown;
  /**
   * Typed as plain View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View triggerConditionDivider;
  @NonNull
  public final TextInputLayout etiOrderTrailingStoplossTriggerInputLayout;
  @NonNull
  public final TextInputEditText etiOrderTrailingStoplossTriggerInput;
  @NonNull
  public final LinearLayout etiOrderValidUntilInputContainer;
  @NonNull
  public final LinearLayout orderValidUntilRow;
  @NonNull
  public final OakCopyText etiOrderSummaryAmountText;
  @NonNull
  public final OakErrorTextView orderValidUntilError;
  @NonNull
  public final LinearLayout orderInspectionSummary;
  @NonNull
  public final OakPicker etypeInput;
  @NonNull
  public final RecyclerView originalOrder;
  @NonNull
  public final RecyclerView etiTradeBiderState;
  @NonNull
  public final TextView etiFooter;
  @NonNull
  public final MaterialButton etiOrderTradeTypeButton;

  private EtiOrderInputViewBinding(@NonNull LinearLayout rootView, @NonNull OakPicker accountPicker, @NonNull LinearLayout orderInspectionAreaOrderType, @NonNull OakPicker etiOrderValidUntilInputSheetHandler, @NonNull OakPicker etypeInputSheetHandler, @NonNull OakStepper orderSummaryVolumeStepper, @NonNull TextInputLayout orderVolumeInputLayout, @NonNull TextInputEditText orderVolumeText, @NonNull LinearLayout orderInspectionPriceView, @NonNull TextInputLayout etiOrderLimitPriceInputLayout, @NonNull TextInputEditText etiOrderLimitPriceInput, @NonNull TextInputLayout etiOrderTrailingStoplossTriggerTriggerConditionDropdown, @NonNull View triggerConditionDivider, @NonNull TextInputLayout etiOrderTrailingStoplossTriggerInputLayout, @NonNull TextInputEditText etiOrderTrailingStoplossTriggerInput, @NonNull LinearLayout etiOrderValidUntilInputContainer, @NonNull LinearLayout orderValidUntilRow, @NonNull OakCopyText etiOrderSummaryAmountText, @NonNull OakErrorTextView orderValidUntilError, @NonNull LinearLayout orderInspectionSummary, @NonNull OakPicker etypeInput, @NonNull RecyclerView originalOrder, @NonNull RecyclerView etiTradeBiderState, @NonNull TextView etiFooter, @NonNull MaterialButton etiOrderTradeTypeButton) {
    this.rootView = rootView;
    this.accountPicker = accountPicker;
    this.orderInspectionAreaOrderType = orderInspectionAreaOrderType;
    this.etiOrderValidUntilInputSheetHandler = etiOrderValidUntilInputSheetHandler;
    this.etypeInputSheetHandler = etypeInputSheetHandler;
    this.orderSummaryVolumeStepper = orderSummaryVolumeStepper;
    this.orderVolumeInputLayout = orderVolumeInputLayout;
    this.orderVolumeText = orderVolumeText;
    this.orderInspectionPriceView = orderInspectionPriceView;
    this.etiOrderLimitPriceInputLayout = etiOrderLimitPriceInputLayout;
    this.etiOrderLimitPriceInput = etiOrderLimitPriceInput;
    this.etiOrderTrailingStoplossTriggerTriggerConditionDropdown = etiOrderTrailingStoplossTriggerTriggerConditionDropdown;
    this.triggerConditionDivider = triggerConditionDivider;
    this.etiOrderTrailingStoplossTriggerInputLayout = etiOrderTrailingStoplossTriggerInputLayout;
    this.etiOrderTrailingStoplossTriggerInput = etiOrderTrailingStoplossTriggerInput;
    this.etiOrderValidUntilInputContainer = etiOrderValidUntilInputContainer;
    this.orderValidUntilRow = orderValidUntilRow;
    this.etiOrderSummaryAmountText = etiOrderSummaryAmountText;
    this.orderValidUntilError = orderValidUntilError;
    this.orderInspectionSummary = orderInspectionSummary;
    this.etypeInput = etypeInput;
    this.originalOrder = originalOrder;
    this.etiTradeBiderState = etiTradeBiderState;
    this.etiFooter = etiFooter;
    this.etiOrderTradeTypeButton = etiOrderTradeTypeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no attach flag: the two-argument LayoutInflater.inflate with a non-null parent always
   * attaches the inflated views to parent, and bind then runs on parent itself.
   */
  @NonNull
  public static EtiOrderInputViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The return value can be ignored because, with a non-null root and attaching, LayoutInflater
    // returns that root, the same parent bind receives next. Calling this twice on one parent adds
    // the children twice, and bind then picks up the first copy because each lookup returns the
    // first match in child order.
    inflater.inflate(R.layout.eti_order_input_view, parent);
    // parent must be a LinearLayout, or the final cast in bind throws ClassCastException once all
    // lookups have passed.
    return bind(parent);
  }

  @NonNull
  public static EtiOrderInputViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // Any break out of this block skips the return and lands on the throw below; control cannot
    // fall out of the block normally because it ends in return.
    missingId: {
      // Lookups run in this fixed order and the first missing id ends the search, so only that one
      // is reported even when several are absent. A root that is not a ViewGroup has no children
      // to search, so accountPicker is the id reported.
      id = R.id.accountPicker;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns the first match. Its result is cast to the declared type, so a view that has
      // this id but is of another class throws ClassCastException here instead of the missing-view
      // error.
      OakPicker accountPicker = ViewBindings.findChildViewById(rootView, id);
      if (accountPicker == null) {
        break missingId;
      }
      id = R.id.orderInspectionAreaOrderType;
      LinearLayout orderInspectionAreaOrderType = ViewBindings.findChildViewById(rootView, id);
      if (orderInspectionAreaOrderType == null) {
        break missingId;
      }
      id = R.id.etiOrderValidUntilInputSheetHandler;
      OakPicker etiOrderValidUntilInputSheetHandler = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderValidUntilInputSheetHandler == null) {
        break missingId;
      }
      id = R.id.etypeInputSheetHandler;
      OakPicker etypeInputSheetHandler = ViewBindings.findChildViewById(rootView, id);
      if (etypeInputSheetHandler == null) {
        break missingId;
      }
      id = R.id.orderSummaryVolumeStepper;
      OakStepper orderSummaryVolumeStepper = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryVolumeStepper == null) {
        break missingId;
      }
      id = R.id.orderVolumeInputLayout;
      TextInputLayout orderVolumeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderVolumeInputLayout == null) {
        break missingId;
      }
      id = R.id.orderVolumeText;
      TextInputEditText orderVolumeText = ViewBindings.findChildViewById(rootView, id);
      if (orderVolumeText == null) {
        break missingId;
      }
      id = R.id.orderInspectionPriceView;
      LinearLayout orderInspectionPriceView = ViewBindings.findChildViewById(rootView, id);
      if (orderInspectionPriceView == null) {
        break missingId;
      }
      id = R.id.etiOrderLimitPriceInputLayout;
      TextInputLayout etiOrderLimitPriceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderLimitPriceInputLayout == null) {
        break missingId;
      }
      id = R.id.etiOrderLimitPriceInput;
      TextInputEditText etiOrderLimitPriceInput = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderLimitPriceInput == null) {
        break missingId;
      }
      id = R.id.etiOrderTrailingStoplossTriggerTriggerConditionDropdown;
      TextInputLayout etiOrderTrailingStoplossTriggerTriggerConditionDropdown = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderTrailingStoplossTriggerTriggerConditionDropdown == null) {
        break missingId;
      }
      id = R.id.triggerConditionDivider;
      View triggerConditionDivider = ViewBindings.findChildViewById(rootView, id);
      if (triggerConditionDivider == null) {
        break missingId;
      }
      id = R.id.etiOrderTrailingStoplossTriggerInputLayout;
      TextInputLayout etiOrderTrailingStoplossTriggerInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderTrailingStoplossTriggerInputLayout == null) {
        break missingId;
      }
      id = R.id.etiOrderTrailingStoplossTriggerInput;
      TextInputEditText etiOrderTrailingStoplossTriggerInput = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderTrailingStoplossTriggerInput == null) {
        break missingId;
      }
      id = R.id.etiOrderValidUntilInputContainer;
      LinearLayout etiOrderValidUntilInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderValidUntilInputContainer == null) {
        break missingId;
      }
      id = R.id.orderValidUntilRow;
      LinearLayout orderValidUntilRow = ViewBindings.findChildViewById(rootView, id);
      if (orderValidUntilRow == null) {
        break missingId;
      }
      id = R.id.etiOrderSummaryAmountText;
      OakCopyText etiOrderSummaryAmountText = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderSummaryAmountText == null) {
        break missingId;
      }
      id = R.id.orderValidUntilError;
      OakErrorTextView orderValidUntilError = ViewBindings.findChildViewById(rootView, id);
      if (orderValidUntilError == null) {
        break missingId;
      }
      id = R.id.orderInspectionSummary;
      LinearLayout orderInspectionSummary = ViewBindings.findChildViewById(rootView, id);
      if (orderInspectionSummary == null) {
        break missingId;
      }
      id = R.id.etypeInput;
      OakPicker etypeInput = ViewBindings.findChildViewById(rootView, id);
      if (etypeInput == null) {
        break missingId;
      }
      id = R.id.originalOrder;
      RecyclerView originalOrder = ViewBindings.findChildViewById(rootView, id);
      if (originalOrder == null) {
        break missingId;
      }
      id = R.id.etiTradeBiderState;
      RecyclerView etiTradeBiderState = ViewBindings.findChildViewById(rootView, id);
      if (etiTradeBiderState == null) {
        break missingId;
      }
      id = R.id.etiFooter;
      TextView etiFooter = ViewBindings.findChildViewById(rootView, id);
      if (etiFooter == null) {
        break missingId;
      }
      // Last of 24 lookups; reaching the return below means every required view was found.
      id = R.id.etiOrderTradeTypeButton;
      MaterialButton etiOrderTradeTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (etiOrderTradeTypeButton == null) {
        break missingId;
      }
      // The root is cast only after all lookups succeed, so a root that is not a LinearLayout
      // fails with ClassCastException rather than with the missing-view message.
      return new EtiOrderInputViewBinding((LinearLayout) rootView, accountPicker, orderInspectionAreaOrderType, etiOrderValidUntilInputSheetHandler, etypeInputSheetHandler, orderSummaryVolumeStepper, orderVolumeInputLayout, orderVolumeText, orderInspectionPriceView, etiOrderLimitPriceInputLayout, etiOrderLimitPriceInput, etiOrderTrailingStoplossTriggerTriggerConditionDropdown, triggerConditionDivider, etiOrderTrailingStoplossTriggerInputLayout, etiOrderTrailingStoplossTriggerInput, etiOrderValidUntilInputContainer, orderValidUntilRow, etiOrderSummaryAmountText, orderValidUntilError, orderInspectionSummary, etypeInput, originalOrder, etiTradeBiderState, etiFooter, etiOrderTradeTypeButton);
    }
    // getResourceName gives the full name in package:type/entry form. For example, if
    // etypeInputSheetHandler is absent, id still holds R.id.etypeInputSheetHandler after the
    // break, and the message ends in ":id/etypeInputSheetHandler".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so bind declares nothing and callers get no compile-time
    // sign that a layout mismatch can fail here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
