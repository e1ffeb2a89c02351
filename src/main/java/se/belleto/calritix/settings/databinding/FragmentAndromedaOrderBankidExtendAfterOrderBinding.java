/*
 * Holds the views of a layout rooted in a LinearLayout: a toolbar, a main content bound as its own
 * nested binding, and the two buttons extendBankIdButton and notNowButton. bind finds them by id
 * in that order and throws a NullPointerException naming the first one missing.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.settings.databinding.ExtendMainContentBinding;
import se.belleto.calritix.ui.button.OakButton;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentAndromedaOrderBankidExtendAfterOrderBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final Toolbar toolbar;
  /**
   * A binding of the nested layout rather than a view; its root is the view with id mainContent.
   */
  public final ExtendMainContentBinding mainContent;
  public final OakButton extendBankIdButton;
  public final OakButton notNowButton;

  public FragmentAndromedaOrderBankidExtendAfterOrderBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ExtendMainContentBinding mainContent, @NonNull OakButton extendBankIdButton, @NonNull OakButton notNowButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.mainContent = mainContent;
    this.extendBankIdButton = extendBankIdButton;
    this.notNowButton = notNowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAndromedaOrderBankidExtendAfterOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.mainContent;
      View mainContentView = ViewBindings.findChildViewById(rootView, id);
      if (mainContentView == null) {
        break missingId;
      }
      // Whatever ExtendMainContentBinding.bind requires of the nested layout is checked here,
      // before the two buttons are looked up.
      ExtendMainContentBinding mainContent = ExtendMainContentBinding.bind(mainContentView);

      id = R.id.extendBankIdButton;
      OakButton extendBankIdButton = ViewBindings.findChildViewById(rootView, id);
      if (extendBankIdButton == null) {
        break missingId;
      }

      id = R.id.notNowButton;
      OakButton notNowButton = ViewBindings.findChildViewById(rootView, id);
      if (notNowButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new FragmentAndromedaOrderBankidExtendAfterOrderBinding((LinearLayout) rootView, toolbar, mainContent, extendBankIdButton, notNowButton);
    }
    // id is the last id tried, so the message names the view that ended the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
