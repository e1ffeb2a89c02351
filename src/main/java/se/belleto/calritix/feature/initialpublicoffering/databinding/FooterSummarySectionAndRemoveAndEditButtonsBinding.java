/*
 * Binds the views of the order status footer out of an inflated root. bind looks up each required
 * child by its id and stops at the first one that is missing, then throws an exception that names
 * that view's resource. When all the children are found, it builds the binding with those views as
 * its fields and the root, cast to LinearLayout, as its root. The public constructor stores the
 * given views as they are, without any checks.
 */
package se.belleto.calritix.feature.initialpublicoffering.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

/** Binds the order status footer: the order's total, remove and edit for an open order, "I understand" for a completed one. */
public final class FooterSummarySectionAndRemoveAndEditButtonsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakButton editButton;

  @NonNull
  public final TextView footerSummary;

  @NonNull
  public final OakButton iUnderstandButton;

  @NonNull
  public final LinearLayout removeAndChangeLayout;

  @NonNull
  public final OakButton removeButton;

  public FooterSummarySectionAndRemoveAndEditButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull OakButton editButton, @NonNull TextView footerSummary,
      @NonNull OakButton iUnderstandButton, @NonNull LinearLayout removeAndChangeLayout,
      @NonNull OakButton removeButton) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.footerSummary = footerSummary;
    this.iUnderstandButton = iUnderstandButton;
    this.removeAndChangeLayout = removeAndChangeLayout;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterSummarySectionAndRemoveAndEditButtonsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. A break therefore leaves id pointing at
    // the missing view, and the code after the block reports that id. The lookups run in a fixed
    // order, so only the first missing view is named.
    missingId: {
      id = R.id.editButton;
      OakButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.footerSummary;
      TextView footerSummary = ViewBindings.findChildViewById(rootView, id);
      if (footerSummary == null) {
        break missingId;
      }

      id = R.id.iUnderstandButton;
      OakButton iUnderstandButton = ViewBindings.findChildViewById(rootView, id);
      if (iUnderstandButton == null) {
        break missingId;
      }

      id = R.id.removeAndChangeLayout;
      LinearLayout removeAndChangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeAndChangeLayout == null) {
        break missingId;
      }

      id = R.id.removeButton;
      OakButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // This is reached only when all five lookups have succeeded. A root that is not a
      // LinearLayout throws ClassCastException here.
      return new FooterSummarySectionAndRemoveAndEditButtonsBinding((LinearLayout) rootView, editButton,
          footerSummary, iUnderstandButton, removeAndChangeLayout, removeButton);
    }
    // getResourceName gives the full resource name, package, type and entry. For example, a
    // missing footerSummary is reported by its full id name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
