/*
 * Binds the issuing screen's LinearLayout root and its toolbar, the only child it needs. bind
 * throws a NullPointerException naming the toolbar's id if the toolbar is absent.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentAndromedaOrderBankidIssuingBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final Toolbar toolbar;

  public FragmentAndromedaOrderBankidIssuingBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAndromedaOrderBankidIssuingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block has a single lookup; any break skips to the throw with id set to the
    // toolbar.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails with a ClassCastException.
      return new FragmentAndromedaOrderBankidIssuingBinding((LinearLayout) rootView, toolbar);
    }
    // Resolves the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
