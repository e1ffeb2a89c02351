/*
 * Binds the debug container layout, which FragmentLoginLandingBinding.bind also applies to the
 * view it finds under loginLandingDebugContainer. It exposes the LinearLayout root twice, as the
 * private root and as debugRoot, plus an info container, two text views, a switch and two buttons.
 * bind casts the root first, then looks up the six children in order and throws, naming the first
 * one that is missing. inflate only creates the tree and delegates to bind.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** Binding for login_landing_debug_container.xml. */
@SuppressWarnings("unused")
public final class LoginLandingDebugContainerBinding implements ViewBinding {
  /**
   * The same object as debugRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the cast root rather than from a lookup, because findChildViewById searches only
   * descendants and would never return the root.
   */
  @NonNull
  public final LinearLayout debugRoot;

  @NonNull
  public final LinearLayout debugInfoContainer;

  @NonNull
  public final TextView machineSlotInfo;

  @NonNull
  public final TextView featureFlagMode;

  @NonNull
  public final SwitchCompat mockedLoginToggle;

  @NonNull
  public final OakButton loginWithMockButton;

  @NonNull
  public final OakButton loginWithAutoMockButton;

  /**
   * Private; bind calls it with the root twice, once as the root and once as debugRoot.
   */
  private LoginLandingDebugContainerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout debugRoot, @NonNull LinearLayout debugInfoContainer, @NonNull TextView machineSlotInfo, @NonNull TextView featureFlagMode, @NonNull SwitchCompat mockedLoginToggle, @NonNull OakButton loginWithMockButton, @NonNull OakButton loginWithAutoMockButton) {
    this.rootView = rootView;
    this.debugRoot = debugRoot;
    this.debugInfoContainer = debugInfoContainer;
    this.machineSlotInfo = machineSlotInfo;
    this.featureFlagMode = featureFlagMode;
    this.mockedLoginToggle = mockedLoginToggle;
    this.loginWithMockButton = loginWithMockButton;
    this.loginWithAutoMockButton = loginWithAutoMockButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLandingDebugContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is this layout's root and not the parent.
    View root = inflater.inflate(R.layout.login_landing_debug_container, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLandingDebugContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // When this runs from FragmentLoginLandingBinding.bind, a missing child throws from this
    // method, so the message names this layout's child rather than loginLandingDebugContainer.
    missingId: {
      // The root is the debugRoot itself.
      LinearLayout debugRoot = (LinearLayout) rootView;

      // The cast above comes first, so a root that is not a LinearLayout fails with
      // ClassCastException before any child is checked; within the landing screen, this means the
      // included view must be a LinearLayout.
      id = R.id.debugInfoContainer;
      LinearLayout debugInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (debugInfoContainer == null) {
        break missingId;
      }

      id = R.id.machineSlotInfo;
      TextView machineSlotInfo = ViewBindings.findChildViewById(rootView, id);
      if (machineSlotInfo == null) {
        break missingId;
      }

      id = R.id.featureFlagMode;
      TextView featureFlagMode = ViewBindings.findChildViewById(rootView, id);
      if (featureFlagMode == null) {
        break missingId;
      }

      id = R.id.mockedLoginToggle;
      SwitchCompat mockedLoginToggle = ViewBindings.findChildViewById(rootView, id);
      if (mockedLoginToggle == null) {
        break missingId;
      }

      id = R.id.loginWithMockButton;
      OakButton loginWithMockButton = ViewBindings.findChildViewById(rootView, id);
      if (loginWithMockButton == null) {
        break missingId;
      }

      id = R.id.loginWithAutoMockButton;
      OakButton loginWithAutoMockButton = ViewBindings.findChildViewById(rootView, id);
      if (loginWithAutoMockButton == null) {
        break missingId;
      }

      // The first and second arguments are both the cast root.
      return new LoginLandingDebugContainerBinding((LinearLayout) rootView, debugRoot, debugInfoContainer, machineSlotInfo, featureFlagMode, mockedLoginToggle, loginWithMockButton, loginWithAutoMockButton);
    }
    // The id variable holds the last value assigned, the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
