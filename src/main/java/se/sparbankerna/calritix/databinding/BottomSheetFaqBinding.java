/*
 * Binds a LinearLayout root to its title, description and link views, looking each one up by id in
 * bind. If any view is absent, bind throws a NullPointerException that names the missing id's
 * resource. Because the root is cast to LinearLayout, a root of another type fails with a
 * ClassCastException.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.TextView;
import se.belleto.calritix.ui.button.OakLink;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class BottomSheetFaqBinding implements ViewBinding {

  /**
   * The same view that bind received; getRoot returns it.
   */
  public final LinearLayout rootView;

  public final TextView bottomSheetTitle;
  public final TextView bottomSheetDescription;
  public final OakLink bottomSheetLink;

  public BottomSheetFaqBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomSheetTitle, @NonNull TextView bottomSheetDescription, @NonNull OakLink bottomSheetLink) {
    this.rootView = rootView;
    this.bottomSheetTitle = bottomSheetTitle;
    this.bottomSheetDescription = bottomSheetDescription;
    this.bottomSheetLink = bottomSheetLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFaqBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. A break therefore leaves id naming the view that was
    // not found, and the code after the block reports it.
    missingId: {
      id = R.id.bottomSheetTitle;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.bottomSheetDescription;
      TextView bottomSheetDescription = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDescription == null) {
        break missingId;
      }

      id = R.id.bottomSheetLink;
      OakLink bottomSheetLink = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLink == null) {
        break missingId;
      }

      // The cast is reached only after all three views are found.
      return new BottomSheetFaqBinding((LinearLayout) rootView, bottomSheetTitle, bottomSheetDescription, bottomSheetLink);
    }
    // getResourceName gives the full name of the id in package:type/entry form, which is used in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
