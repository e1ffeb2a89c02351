/*
 * Binds a bottom sheet's LinearLayout root and three text views: title, value and explanation.
 * bind finds them by id in that order and returns a binding that holds all three, or throws a
 * NullPointerException naming the first id it did not find.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.TextView;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class TickerExplanationBottomSheetBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView title;
  public final TextView value;
  public final TextView explanation;

  public TickerExplanationBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView value, @NonNull TextView explanation) {
    this.rootView = rootView;
    this.title = title;
    this.value = value;
    this.explanation = explanation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TickerExplanationBottomSheetBinding bind(@NonNull View rootView) {
    // Reassigned before each of the three lookups; breaking out of the block leaves it at the
    // failing lookup, which the message after the block turns into a resource name.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.explanation;
      TextView explanation = ViewBindings.findChildViewById(rootView, id);
      if (explanation == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must itself be a LinearLayout.
      return new TickerExplanationBottomSheetBinding((LinearLayout) rootView, title, value, explanation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
