/*
 * Binds a toolbar layout whose LinearLayout root holds a FrameLayout loading indicator and a
 * Toolbar. bind looks up the indicator and then the toolbar, and returns the holder only when both
 * exist. Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class ToolbarWithLoadingIndicatorBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final FrameLayout loadingIndicator;

  public final Toolbar toolbar;

  public ToolbarWithLoadingIndicatorBinding(@NonNull LinearLayout rootView,
                                             @NonNull FrameLayout loadingIndicator,
                                             @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarWithLoadingIndicatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up before the toolbar, so if both are missing the error names the indicator.
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups, so a wrong root type shows up as
      // a ClassCastException.
      return new ToolbarWithLoadingIndicatorBinding((LinearLayout) rootView, loadingIndicator,
              toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
