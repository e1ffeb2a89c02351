/*
 * Binds the order-BankID screen: its toolbar, content area, step title, same-device text, two
 * included sections and the get-BankID button. bind looks up each view by id inside a labeled
 * block; the first one absent breaks out to a NullPointerException naming that id. The two
 * included sections are found as plain views and handed to their own bindings' bind methods, which
 * check their own children.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakPageTitleSteps;
import se.sparbankerna.calritix.databinding.GetBankidIdControlInformationBinding;
import se.sparbankerna.calritix.databinding.GetBankidOtherDeviceInformationBinding;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentAndromedaOrderBankidGetBankidBinding implements ViewBinding {

  /**
   * The root passed to bind, cast to LinearLayout and returned by getRoot.
   */
  public final LinearLayout rootView;

  public final Toolbar toolbar;
  public final LinearLayout contentArea;
  public final OakPageTitleSteps pageTitle;
  public final TextView orderToSameDeviceInformationText;
  /**
   * A nested binding, not a view. Its root is the view with id
   * idControlEnforcementInformationItems.
   */
  public final GetBankidIdControlInformationBinding idControlEnforcementInformationItems;
  /**
   * A nested binding over the included other-device section.
   */
  public final GetBankidOtherDeviceInformationBinding orderToOtherDeviceInformationItems;
  public final OakButton getBankIdButton;

  /**
   * Public, so a caller can build an instance without any lookups; the parameters are only
   * annotated, not checked.
   */
  public FragmentAndromedaOrderBankidGetBankidBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull LinearLayout contentArea, @NonNull OakPageTitleSteps pageTitle, @NonNull TextView orderToSameDeviceInformationText, @NonNull GetBankidIdControlInformationBinding idControlEnforcementInformationItems, @NonNull GetBankidOtherDeviceInformationBinding orderToOtherDeviceInformationItems, @NonNull OakButton getBankIdButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.contentArea = contentArea;
    this.pageTitle = pageTitle;
    this.orderToSameDeviceInformationText = orderToSameDeviceInformationText;
    this.idControlEnforcementInformationItems = idControlEnforcementInformationItems;
    this.orderToOtherDeviceInformationItems = orderToOtherDeviceInformationItems;
    this.getBankIdButton = getBankIdButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAndromedaOrderBankidGetBankidBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of the block leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.contentArea;
      LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      OakPageTitleSteps pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.orderToSameDeviceInformationText;
      TextView orderToSameDeviceInformationText = ViewBindings.findChildViewById(rootView, id);
      if (orderToSameDeviceInformationText == null) {
        break missingId;
      }

      id = R.id.idControlEnforcementInformationItems;
      // Looked up as a plain View, because the binding's field is the nested binding and not the
      // view.
      View idControlEnforcementInformationItemsView = ViewBindings.findChildViewById(rootView, id);
      if (idControlEnforcementInformationItemsView == null) {
        break missingId;
      }
      // A failure inside the nested bind is thrown from there, with that layout's own missing id,
      // and does not pass through missingId here.
      GetBankidIdControlInformationBinding idControlEnforcementInformationItems = GetBankidIdControlInformationBinding.bind(idControlEnforcementInformationItemsView);

      id = R.id.orderToOtherDeviceInformationItems;
      View orderToOtherDeviceInformationItemsView = ViewBindings.findChildViewById(rootView, id);
      if (orderToOtherDeviceInformationItemsView == null) {
        break missingId;
      }
      // Runs only after the id-control section has bound successfully.
      GetBankidOtherDeviceInformationBinding orderToOtherDeviceInformationItems = GetBankidOtherDeviceInformationBinding.bind(orderToOtherDeviceInformationItemsView);

      id = R.id.getBankIdButton;
      OakButton getBankIdButton = ViewBindings.findChildViewById(rootView, id);
      if (getBankIdButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups, and both nested binds, have succeeded.
      return new FragmentAndromedaOrderBankidGetBankidBinding((LinearLayout) rootView, toolbar, contentArea, pageTitle, orderToSameDeviceInformationText, idControlEnforcementInformationItems, orderToOtherDeviceInformationItems, getBankIdButton);
    }
    // Turns the int id into its full resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
