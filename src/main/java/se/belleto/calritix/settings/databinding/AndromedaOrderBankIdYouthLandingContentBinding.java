/*
 * Holds the views of a layout rooted in a ScrollView: a page title, an explanation text, a nested
 * device-selection item, a terms link and an order button. bind looks each up by id in that order,
 * hands the device-selection view to DeviceSelectionSwitchItemBinding.bind, and builds the binding
 * only when all are found; otherwise it throws a NullPointerException naming the first missing id.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.ScrollView;
import android.widget.TextView;
import se.belleto.calritix.settings.databinding.DeviceSelectionSwitchItemBinding;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakPageTitle;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class AndromedaOrderBankIdYouthLandingContentBinding implements ViewBinding {

  /**
   * The view given to bind, cast to ScrollView, so a layout with another root fails there with a
   * ClassCastException.
   */
  public final ScrollView rootView;

  public final OakPageTitle pageTitle;
  public final TextView deviceSelectionExplanationText;
  /**
   * A binding of the nested layout rather than a view; its root is the view with id
   * deviceSelectionItems.
   */
  public final DeviceSelectionSwitchItemBinding deviceSelectionItems;
  public final OakLink termsLink;
  public final OakButton orderButton;

  public AndromedaOrderBankIdYouthLandingContentBinding(@NonNull ScrollView rootView, @NonNull OakPageTitle pageTitle, @NonNull TextView deviceSelectionExplanationText, @NonNull DeviceSelectionSwitchItemBinding deviceSelectionItems, @NonNull OakLink termsLink, @NonNull OakButton orderButton) {
    this.rootView = rootView;
    this.pageTitle = pageTitle;
    this.deviceSelectionExplanationText = deviceSelectionExplanationText;
    this.deviceSelectionItems = deviceSelectionItems;
    this.termsLink = termsLink;
    this.orderButton = orderButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AndromedaOrderBankIdYouthLandingContentBinding bind(@NonNull View rootView) {
    // Holds the id being looked for, so after a break it still names the view that was missing.
    int id;
    missingId: {
      id = R.id.pageTitle;
      OakPageTitle pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.deviceSelectionExplanationText;
      TextView deviceSelectionExplanationText = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectionExplanationText == null) {
        break missingId;
      }

      id = R.id.deviceSelectionItems;
      View deviceSelectionItemsView = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectionItemsView == null) {
        break missingId;
      }
      // This nested bind throws by itself if the switch is missing inside the item.
      DeviceSelectionSwitchItemBinding deviceSelectionItems = DeviceSelectionSwitchItemBinding.bind(deviceSelectionItemsView);

      id = R.id.termsLink;
      OakLink termsLink = ViewBindings.findChildViewById(rootView, id);
      if (termsLink == null) {
        break missingId;
      }

      id = R.id.orderButton;
      OakButton orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      return new AndromedaOrderBankIdYouthLandingContentBinding((ScrollView) rootView, pageTitle, deviceSelectionExplanationText, deviceSelectionItems, termsLink, orderButton);
    }
    // The message gives the full resource name, in the form package:id/name, of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
