/*
 * Binds a screen under a LinearLayout root made of an included content layout, an area with a
 * button, a link and a RecyclerView. bind finds the included layout first and binds it through its
 * own class, then looks up the other four children in order. The first missing id stops the
 * process with a NullPointerException that names it. If nothing is missing, the constructor
 * receives every reference, and getRoot returns the original root.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.settings.databinding.ExtendMainContentBinding;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentBankidExtendMainBinding implements ViewBinding {

  public final LinearLayout rootView;

  /**
   * This field is a nested binding for an included layout, not a view, so its own views are
   * reached through it.
   */
  public final ExtendMainContentBinding mainContent;
  public final LinearLayout mainActivateArea;
  public final OakButton mainActivateButton;
  public final OakLink mainGetSecurityTokenLinkButton;
  public final RecyclerView mainAlreadyExtendedBankidRecyclerView;

  /**
   * Assigns each argument as given; the annotations are not checked at runtime.
   */
  public FragmentBankidExtendMainBinding(@NonNull LinearLayout rootView, @NonNull ExtendMainContentBinding mainContent, @NonNull LinearLayout mainActivateArea, @NonNull OakButton mainActivateButton, @NonNull OakLink mainGetSecurityTokenLinkButton, @NonNull RecyclerView mainAlreadyExtendedBankidRecyclerView) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.mainActivateArea = mainActivateArea;
    this.mainActivateButton = mainActivateButton;
    this.mainGetSecurityTokenLinkButton = mainGetSecurityTokenLinkButton;
    this.mainAlreadyExtendedBankidRecyclerView = mainAlreadyExtendedBankidRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankidExtendMainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below assigns id first, so a break leaves the failing id for the message after
    // the block.
    missingId: {
      id = R.id.mainContent;
      View mainContentView = ViewBindings.findChildViewById(rootView, id);
      if (mainContentView == null) {
        break missingId;
      }
      // This nested bind runs before the other lookups, so a missing child inside the included
      // layout throws from ExtendMainContentBinding before mainActivateArea is even searched for.
      ExtendMainContentBinding mainContent = ExtendMainContentBinding.bind(mainContentView);

      id = R.id.mainActivateArea;
      LinearLayout mainActivateArea = ViewBindings.findChildViewById(rootView, id);
      if (mainActivateArea == null) {
        break missingId;
      }

      id = R.id.mainActivateButton;
      OakButton mainActivateButton = ViewBindings.findChildViewById(rootView, id);
      if (mainActivateButton == null) {
        break missingId;
      }

      id = R.id.mainGetSecurityTokenLinkButton;
      OakLink mainGetSecurityTokenLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (mainGetSecurityTokenLinkButton == null) {
        break missingId;
      }

      id = R.id.mainAlreadyExtendedBankidRecyclerView;
      RecyclerView mainAlreadyExtendedBankidRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mainAlreadyExtendedBankidRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException.
      return new FragmentBankidExtendMainBinding((LinearLayout) rootView, mainContent, mainActivateArea, mainActivateButton, mainGetSecurityTokenLinkButton, mainAlreadyExtendedBankidRecyclerView);
    }
    // Example: if only mainActivateButton is missing, the message ends with that id's full
    // resource name, of the form package:id/mainActivateButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
