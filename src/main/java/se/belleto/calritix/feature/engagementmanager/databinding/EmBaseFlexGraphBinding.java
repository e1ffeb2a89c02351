/*
 * Binds a layout whose root is a LinearLayout holding two required child views, looked up by ID,
 * so callers get typed fields instead of repeated searches. bind does the lookups and the
 * constructor only stores views that were already found.
 */
package se.belleto.calritix.feature.engagementmanager.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class EmBaseFlexGraphBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final View leftView;

  public final View rightView;

  public EmBaseFlexGraphBinding(@NonNull LinearLayout rootView, @NonNull View leftView,
      @NonNull View rightView) {
    this.rootView = rootView;
    this.leftView = leftView;
    this.rightView = rightView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmBaseFlexGraphBinding bind(@NonNull View rootView) {
    int id;
    // The id variable records which lookup is in progress. A failed lookup breaks out of this
    // labeled block so the code after it can name the missing resource in the exception.
    missingId: {
      id = R.id.em_base_flex_graph_left;
      View leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.em_base_flex_graph_right;
      View rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new EmBaseFlexGraphBinding((LinearLayout) rootView, leftView, rightView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
