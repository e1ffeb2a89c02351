/*
 * Binds the welcome layout, a ConstraintLayout root holding an existing-customer button, a
 * new-customer button and a tagline text. bind resolves the three children and builds the binding
 * only when all of them are found. inflate creates the tree first and then delegates to bind.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** Binding for fragment_welcome.xml. */
@SuppressWarnings("unused")
public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OakButton existingCustomerButton;

  @NonNull
  public final OakButton newCustomerButton;

  @NonNull
  public final TextView taglineTextView;

  /**
   * Private and reached only from bind after the three lookups, so every field is non-null.
   */
  private FragmentWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull OakButton existingCustomerButton, @NonNull OakButton newCustomerButton, @NonNull TextView taglineTextView) {
    this.rootView = rootView;
    this.existingCustomerButton = existingCustomerButton;
    this.newCustomerButton = newCustomerButton;
    this.taglineTextView = taglineTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater returns the layout root itself, which bind needs; at this
    // point the parent only contributes layout params.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, since this branch runs only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // When both buttons are missing, the message names existingCustomerButton, the first in the
    // sequence.
    missingId: {
      id = R.id.existingCustomerButton;
      OakButton existingCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (existingCustomerButton == null) {
        break missingId;
      }

      id = R.id.newCustomerButton;
      OakButton newCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (newCustomerButton == null) {
        break missingId;
      }

      id = R.id.taglineTextView;
      TextView taglineTextView = ViewBindings.findChildViewById(rootView, id);
      if (taglineTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentWelcomeBinding((ConstraintLayout) rootView, existingCustomerButton, newCustomerButton, taglineTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
