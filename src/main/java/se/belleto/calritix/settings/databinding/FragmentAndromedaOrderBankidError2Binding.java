/*
 * Holds the views of an error layout rooted in a LinearLayout: a toolbar, an error banner and two
 * links. bind finds each by id in that order and throws a NullPointerException naming the first
 * one missing.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakLink;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentAndromedaOrderBankidError2Binding implements ViewBinding {

  public final LinearLayout rootView;

  /**
   * An appcompat Toolbar, not the platform one.
   */
  public final Toolbar toolbar;
  public final OakBanner errorBanner;
  /**
   * link and link2 are separate views with ids link and link2; both must be present.
   */
  public final OakLink link;
  public final OakLink link2;

  public FragmentAndromedaOrderBankidError2Binding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull OakBanner errorBanner, @NonNull OakLink link, @NonNull OakLink link2) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.errorBanner = errorBanner;
    this.link = link;
    this.link2 = link2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAndromedaOrderBankidError2Binding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id set to the view not found, skipping the constructor.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.errorBanner;
      OakBanner errorBanner = ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }

      id = R.id.link;
      OakLink link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.link2;
      OakLink link2 = ViewBindings.findChildViewById(rootView, id);
      if (link2 == null) {
        break missingId;
      }

      // Casting the root throws a ClassCastException if the layout has another root type.
      return new FragmentAndromedaOrderBankidError2Binding((LinearLayout) rootView, toolbar, errorBanner, link, link2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
