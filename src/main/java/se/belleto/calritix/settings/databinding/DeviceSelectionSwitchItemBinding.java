/*
 * Holds the OakSwitch of a device-selection item rooted in a LinearLayout; bind finds the switch
 * by id and throws a NullPointerException naming that id when it is absent.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import se.belleto.calritix.ui.selection.OakSwitch;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class DeviceSelectionSwitchItemBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final OakSwitch deviceSelectionSwitch;

  /**
   * Public, so a binding can also be built straight from views without the lookup in bind.
   */
  public DeviceSelectionSwitchItemBinding(@NonNull LinearLayout rootView, @NonNull OakSwitch deviceSelectionSwitch) {
    this.rootView = rootView;
    this.deviceSelectionSwitch = deviceSelectionSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSelectionSwitchItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deviceSelectionSwitch;
      OakSwitch deviceSelectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectionSwitch == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws a ClassCastException if the layout has another
      // root.
      return new DeviceSelectionSwitchItemBinding((LinearLayout) rootView, deviceSelectionSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
