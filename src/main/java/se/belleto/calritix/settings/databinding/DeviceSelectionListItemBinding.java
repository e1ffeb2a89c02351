/*
 * Binds a device-selection list item whose root is a ConstraintLayout. bind checks that the
 * other-device radio button, the same-device radio button and the radio group all exist, but keeps
 * only the same-device button; the other two are checked and then dropped. A missing view raises a
 * NullPointerException naming the first one not found.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.selection.OakRadioButton;
import se.belleto.calritix.ui.selection.OakRadioGroup;

public final class DeviceSelectionListItemBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final OakRadioButton sameDeviceButton;

  public DeviceSelectionListItemBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull OakRadioButton sameDeviceButton) {
    this.rootView = rootView;
    this.sameDeviceButton = sameDeviceButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSelectionListItemBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so a break leaves the missing view's id for the message below.
    missingId: {
      id = R.id.device_selection_list_item_radio_button_other_device;
      OakRadioButton otherDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (otherDeviceButton == null) {
        break missingId;
      }

      id = R.id.device_selection_list_item_radio_button_same_device;
      OakRadioButton sameDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (sameDeviceButton == null) {
        break missingId;
      }

      id = R.id.device_selection_list_item_radio_group;
      OakRadioGroup deviceSelectionListItemRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectionListItemRadioGroup == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new DeviceSelectionListItemBinding((ConstraintLayout) rootView, sameDeviceButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
