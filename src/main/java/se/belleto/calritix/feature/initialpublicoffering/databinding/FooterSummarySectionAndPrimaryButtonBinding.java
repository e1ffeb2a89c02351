/*
 * Binds a footer layout that holds a summary section and a primary button. bind looks both up by
 * id under the root and returns a holder, with the root cast to LinearLayout, only when both
 * exist.
 */
package se.belleto.calritix.feature.initialpublicoffering.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.summary.OakSectionSummary;

public final class FooterSummarySectionAndPrimaryButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakButton footerButton;

  @NonNull
  public final OakSectionSummary footerSummary;

  public FooterSummarySectionAndPrimaryButtonBinding(@NonNull LinearLayout rootView,
      @NonNull OakButton footerButton, @NonNull OakSectionSummary footerSummary) {
    this.rootView = rootView;
    this.footerButton = footerButton;
    this.footerSummary = footerSummary;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterSummarySectionAndPrimaryButtonBinding bind(@NonNull View rootView) {
    int id;
    // The button is looked up before the summary. On the first null the labeled block is left and
    // the exception below names that id, so a layout missing both views reports footerButton.
    missingId: {
      id = R.id.footerButton;
      OakButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.footerSummary;
      OakSectionSummary footerSummary = ViewBindings.findChildViewById(rootView, id);
      if (footerSummary == null) {
        break missingId;
      }

      return new FooterSummarySectionAndPrimaryButtonBinding((LinearLayout) rootView, footerButton,
          footerSummary);
    }
    // If the id has no resource entry, getResourceName throws Resources.NotFoundException instead
    // of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
