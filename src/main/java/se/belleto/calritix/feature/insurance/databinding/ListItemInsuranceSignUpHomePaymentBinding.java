/*
 * Gives typed access to the child views of a payment list item whose LinearLayout root holds two
 * choice groups, interval and type. Each group has a radio group, a message and a text view named
 * for when only one option is available. The root also holds an account picker, a link and a type
 * label with its container. bind looks up ten children in order and builds the binding only when
 * every one is found. Otherwise it throws with the resource name of the first id that matched
 * nothing.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.selection.OakRadioGroup;
import se.belleto.calritix.ui.text.OakCopyText;

/**
 * All eleven fields are final and public and are set once in the constructor. getRoot exposes the
 * same root.
 */
public final class ListItemInsuranceSignUpHomePaymentBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final OakPicker accountPicker;

  @NonNull public final OakLink autogiroLink;

  @NonNull public final OakCopyText intervalMessage;

  @NonNull public final OakRadioGroup intervalRadioGroup;

  @NonNull public final AppCompatTextView intervalWhenOnlyOneAvailable;

  @NonNull public final AppCompatTextView typeLabel;

  @NonNull public final LinearLayout typeLabelContainer;

  @NonNull public final OakCopyText typeMessage;

  @NonNull public final OakRadioGroup typeRadioGroup;

  @NonNull public final AppCompatTextView typeWhenOnlyOneAvailable;

  /**
   * Parameters follow the order bind finds the views, not the field order. Each assignment matches
   * by name, but the three AppCompatTextView parameters share a type, so passing them in a
   * different order compiles and stores the wrong view.
   */
  public ListItemInsuranceSignUpHomePaymentBinding(
      @NonNull LinearLayout rootView,
      @NonNull OakCopyText intervalMessage,
      @NonNull OakRadioGroup intervalRadioGroup,
      @NonNull AppCompatTextView intervalWhenOnlyOneAvailable,
      @NonNull OakLink autogiroLink,
      @NonNull OakPicker accountPicker,
      @NonNull AppCompatTextView typeLabel,
      @NonNull LinearLayout typeLabelContainer,
      @NonNull OakCopyText typeMessage,
      @NonNull OakRadioGroup typeRadioGroup,
      @NonNull AppCompatTextView typeWhenOnlyOneAvailable) {
    this.rootView = rootView;
    this.accountPicker = accountPicker;
    this.autogiroLink = autogiroLink;
    this.intervalMessage = intervalMessage;
    this.intervalRadioGroup = intervalRadioGroup;
    this.intervalWhenOnlyOneAvailable = intervalWhenOnlyOneAvailable;
    this.typeLabel = typeLabel;
    this.typeLabelContainer = typeLabelContainer;
    this.typeMessage = typeMessage;
    this.typeRadioGroup = typeRadioGroup;
    this.typeWhenOnlyOneAvailable = typeWhenOnlyOneAvailable;
  }

  @NonNull
  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Ids here are read from R.ViewIds instead of R.id. Each must exist there for this class to
   * compile, while whether the view is in the layout is only checked at runtime.
   */
  @NonNull
  public static ListItemInsuranceSignUpHomePaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.ViewIds.list_item_insurance_sign_up_home_payment_interval_message;
      OakCopyText intervalMessage = ViewBindings.findChildViewById(rootView, id);
      if (intervalMessage == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_interval_radio_group;
      OakRadioGroup intervalRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (intervalRadioGroup == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_interval_when_only_one_available;
      AppCompatTextView intervalWhenOnlyOneAvailable = ViewBindings.findChildViewById(rootView, id);
      if (intervalWhenOnlyOneAvailable == null) {
        break missingId;
      }

      // The field autogiroLink is filled from the id containing type_about_autogiro, so searching
      // the layout for the field name will not find it.
      id = R.ViewIds.list_item_insurance_sign_up_home_payment_type_about_autogiro;
      OakLink autogiroLink = ViewBindings.findChildViewById(rootView, id);
      if (autogiroLink == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_type_account_picker;
      OakPicker accountPicker = ViewBindings.findChildViewById(rootView, id);
      if (accountPicker == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_type_label;
      AppCompatTextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_type_label_container;
      LinearLayout typeLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (typeLabelContainer == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_type_message;
      OakCopyText typeMessage = ViewBindings.findChildViewById(rootView, id);
      if (typeMessage == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_type_radio_group;
      OakRadioGroup typeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroup == null) {
        break missingId;
      }

      id = R.ViewIds.list_item_insurance_sign_up_home_payment_type_when_only_one_available;
      AppCompatTextView typeWhenOnlyOneAvailable = ViewBindings.findChildViewById(rootView, id);
      if (typeWhenOnlyOneAvailable == null) {
        break missingId;
      }

      // Arguments go in constructor parameter order, which is the order of the lookups above. The
      // cast to LinearLayout can still throw ClassCastException for a root of another class.
      return new ListItemInsuranceSignUpHomePaymentBinding(
          (LinearLayout) rootView,
          intervalMessage,
          intervalRadioGroup,
          intervalWhenOnlyOneAvailable,
          autogiroLink,
          accountPicker,
          typeLabel,
          typeLabelContainer,
          typeMessage,
          typeRadioGroup,
          typeWhenOnlyOneAvailable);
    }
    // id still holds the last lookup tried, since each assignment comes before its check. For
    // example, a root lacking only the account picker reports the name ending in
    // type_account_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
