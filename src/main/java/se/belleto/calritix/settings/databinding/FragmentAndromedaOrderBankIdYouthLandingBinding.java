/*
 * Holds the views of a layout rooted in a LinearLayout: a toolbar with loading indicator and the
 * content, each bound as its own nested binding, and a circular ProgressBar. bind finds them by id
 * in that order and throws a NullPointerException naming the first id missing at this level.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import se.belleto.calritix.settings.databinding.AndromedaOrderBankIdYouthLandingContentBinding;
import se.belleto.calritix.settings.databinding.ToolbarWithLoadingIndicatorBinding;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentAndromedaOrderBankIdYouthLandingBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final ToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator;
  public final ProgressBar progressBarCircular;
  public final AndromedaOrderBankIdYouthLandingContentBinding content;

  public FragmentAndromedaOrderBankIdYouthLandingBinding(@NonNull LinearLayout rootView, @NonNull ToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator, @NonNull ProgressBar progressBarCircular, @NonNull AndromedaOrderBankIdYouthLandingContentBinding content) {
    this.rootView = rootView;
    this.toolbarWithLoadingIndicator = toolbarWithLoadingIndicator;
    this.progressBarCircular = progressBarCircular;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAndromedaOrderBankIdYouthLandingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbarWithLoadingIndicator;
      View toolbarWithLoadingIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWithLoadingIndicatorView == null) {
        break missingId;
      }
      // The toolbar's own bind checks the views inside it, so a view missing there throws from
      // that call with its own id.
      ToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator = ToolbarWithLoadingIndicatorBinding.bind(toolbarWithLoadingIndicatorView);

      id = R.id.progressBarCircular;
      ProgressBar progressBarCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCircular == null) {
        break missingId;
      }

      id = R.id.content;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      // Binding the content checks its five views in turn, title first, and the nested
      // device-selection item under it.
      AndromedaOrderBankIdYouthLandingContentBinding content = AndromedaOrderBankIdYouthLandingContentBinding.bind(contentView);

      // Only the root is cast here; the nested bindings have their own roots.
      return new FragmentAndromedaOrderBankIdYouthLandingBinding((LinearLayout) rootView, toolbarWithLoadingIndicator, progressBarCircular, content);
    }
    // Reached only through a break, when a top-level view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
