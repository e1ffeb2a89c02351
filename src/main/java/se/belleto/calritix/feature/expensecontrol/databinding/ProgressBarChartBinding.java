/*
 * Binds a progress chart layout. bind finds the left and right progress bar views by id under the
 * given root, then wraps them with the root, cast to LinearLayout, in an immutable holder whose
 * getRoot returns that root.
 */
package se.belleto.calritix.feature.expensecontrol.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class ProgressBarChartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View progressBarGraphLeft;

  @NonNull
  public final View progressBarGraphRight;

  public ProgressBarChartBinding(@NonNull LinearLayout rootView,
      @NonNull View progressBarGraphLeft, @NonNull View progressBarGraphRight) {
    this.rootView = rootView;
    this.progressBarGraphLeft = progressBarGraphLeft;
    this.progressBarGraphRight = progressBarGraphRight;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarChartBinding bind(@NonNull View rootView) {
    int id;
    // A null from either lookup breaks to the throw below, so the holder is never built with a
    // missing view. The left view is checked first, so when both are absent the message names the
    // left id.
    missingId: {
      id = R.id.progress_bar_graph_left;
      View progressBarGraphLeft = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGraphLeft == null) {
        break missingId;
      }

      id = R.id.progress_bar_graph_right;
      View progressBarGraphRight = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGraphRight == null) {
        break missingId;
      }

      return new ProgressBarChartBinding((LinearLayout) rootView, progressBarGraphLeft,
          progressBarGraphRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
