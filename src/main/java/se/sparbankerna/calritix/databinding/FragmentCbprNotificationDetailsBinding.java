/*
 * Binds the notification details screen's LinearLayout root and its toolbar. The toolbar is the
 * only child it looks up, and bind throws if it is missing.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentCbprNotificationDetailsBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final Toolbar toolbar;

  public FragmentCbprNotificationDetailsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCbprNotificationDetailsBinding bind(@NonNull View rootView) {
    // With a single required view, a plain if replaces the labeled block.
    int id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      // Only the toolbar's id can be reported, since it is the only lookup.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root that is not a LinearLayout fails here with a ClassCastException.
    return new FragmentCbprNotificationDetailsBinding((LinearLayout) rootView, toolbar);
  }
}
