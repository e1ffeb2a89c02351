/*
 * Binds a layout holding a left and a right bar view, found by id under a LinearLayout root, into
 * final fields. bind returns the holder only when both views are present and otherwise throws a
 * NullPointerException naming the missing id.
 */
package se.belleto.calritix.feature.expensecontrol.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class BaseFlexBarChartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View graphLeft;

  @NonNull
  public final View graphRight;

  public BaseFlexBarChartBinding(@NonNull LinearLayout rootView, @NonNull View graphLeft,
      @NonNull View graphRight) {
    this.rootView = rootView;
    this.graphLeft = graphLeft;
    this.graphRight = graphRight;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseFlexBarChartBinding bind(@NonNull View rootView) {
    // Keeps the last looked-up id, so the error can name whichever of the two views was missing
    // first.
    int id;
    missingId: {
      id = R.id.base_flex_bar_graph_left;
      View graphLeft = ViewBindings.findChildViewById(rootView, id);
      if (graphLeft == null) {
        break missingId;
      }

      id = R.id.base_flex_bar_graph_right;
      View graphRight = ViewBindings.findChildViewById(rootView, id);
      if (graphRight == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws a
      // ClassCastException.
      return new BaseFlexBarChartBinding((LinearLayout) rootView, graphLeft, graphRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
