/*
 * Holds typed references to the views of a screen whose root is a LinearLayout, so callers read
 * fields instead of repeating lookups. The static bind method is the entry point. It looks up each
 * child by resource id in a fixed order and hands the two included layouts to their own binding
 * classes. It calls the constructor only when every lookup succeeds. The object never changes
 * after that, and getRoot returns the same root that bind received.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.settings.databinding.DeviceSelectionListItemBinding;
import se.belleto.calritix.settings.databinding.ToolbarWithLoadingIndicatorBinding;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentAndromedaOrderBankidLandingBinding implements ViewBinding {

  /**
   * This is the view passed to bind, cast to LinearLayout, and getRoot returns it.
   */
  public final LinearLayout rootView;

  /**
   * This field is a nested binding, not a view: its inner views are reached through this object.
   */
  public final ToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator;
  public final LinearLayout contentArea;
  public final OakPageTitleSteps pageTitle;
  public final TextView deviceSelectionExplanationText;
  public final DeviceSelectionListItemBinding deviceSelectionItems;
  public final OakButton orderButton;
  public final RecyclerView virtualAssistantRecyclerView;

  public FragmentAndromedaOrderBankidLandingBinding(@NonNull LinearLayout rootView, @NonNull ToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator, @NonNull LinearLayout contentArea, @NonNull OakPageTitleSteps pageTitle, @NonNull TextView deviceSelectionExplanationText, @NonNull DeviceSelectionListItemBinding deviceSelectionItems, @NonNull OakButton orderButton, @NonNull RecyclerView virtualAssistantRecyclerView) {
    this.rootView = rootView;
    this.toolbarWithLoadingIndicator = toolbarWithLoadingIndicator;
    this.contentArea = contentArea;
    this.pageTitle = pageTitle;
    this.deviceSelectionExplanationText = deviceSelectionExplanationText;
    this.deviceSelectionItems = deviceSelectionItems;
    this.orderButton = orderButton;
    this.virtualAssistantRecyclerView = virtualAssistantRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAndromedaOrderBankidLandingBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Any null lookup breaks out of this block, and falling off its end is impossible because the
    // last statement returns; lookups stop at the first missing id, so at most one missing view is
    // reported even when several are absent.
    missingId: {
      id = R.id.toolbarWithLoadingIndicator;
      View toolbarWithLoadingIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWithLoadingIndicatorView == null) {
        break missingId;
      }
      // The nested binding runs its own checks, so a missing child inside the included toolbar
      // layout throws from there before the ids below are looked up.
      ToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator = ToolbarWithLoadingIndicatorBinding.bind(toolbarWithLoadingIndicatorView);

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
      // Same pattern as the toolbar: the included layout's root is found as a plain View and then
      // bound by its own class, which may throw for its own missing children.
      DeviceSelectionListItemBinding deviceSelectionItems = DeviceSelectionListItemBinding.bind(deviceSelectionItemsView);

      id = R.id.orderButton;
      OakButton orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      id = R.id.virtualAssistantRecyclerView;
      RecyclerView virtualAssistantRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (virtualAssistantRecyclerView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type fails here with
      // ClassCastException, after every lookup has passed.
      return new FragmentAndromedaOrderBankidLandingBinding((LinearLayout) rootView, toolbarWithLoadingIndicator, contentArea, pageTitle, deviceSelectionExplanationText, deviceSelectionItems, orderButton, virtualAssistantRecyclerView);
    }
    // Example: if R.id.contentArea is absent, id still holds that value, getResourceName turns it
    // into the form package:id/contentArea, and the message is "Missing required view with ID: "
    // followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
