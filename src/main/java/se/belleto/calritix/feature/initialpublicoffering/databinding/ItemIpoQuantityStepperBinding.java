/*
 * Binds item_ipo_quantity_stepper, whose root view is the stepper itself. bind does not look up
 * any child: it casts the root and uses it both as the root and as viewQuantityStepper.
 */
package se.belleto.calritix.feature.initialpublicoffering.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import se.belleto.calritix.ui.selection.OakStepper2;

/**
 * Binds item_ipo_quantity_stepper, whose root is the stepper itself.
 */
public final class ItemIpoQuantityStepperBinding implements ViewBinding {
  @NonNull
  public final OakStepper2 rootView;

  @NonNull
  public final OakStepper2 viewQuantityStepper;

  private ItemIpoQuantityStepperBinding(@NonNull OakStepper2 rootView, @NonNull OakStepper2 viewQuantityStepper) {
    this.rootView = rootView;
    this.viewQuantityStepper = viewQuantityStepper;
  }

  @Override
  @NonNull
  public OakStepper2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIpoQuantityStepperBinding bind(@NonNull View rootView) {
    // The annotation does not stop Java callers from passing null, so a null root fails here with
    // the parameter's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not an OakStepper2 throws ClassCastException here.
    OakStepper2 viewQuantityStepper = (OakStepper2) rootView;
    return new ItemIpoQuantityStepperBinding(viewQuantityStepper, viewQuantityStepper);
  }
}
