/*
 * Binds a list item whose LinearLayout root holds a progress bar and an included two-line item,
 * and builds a nested ProgressBarTwoLineInfoItemBinding for the include. bind looks up views in a
 * fixed order: the progress bar, then the include root, then the include's subtitle, title and
 * value text views, searched under the include root. The first missing view stops the search and
 * throws a NullPointerException naming that view's resource. Failures inside the include are
 * reported by their inner ID, not by the include's own ID.
 */
package se.belleto.calritix.feature.engagementmanager.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.progress.OakProgressBarView;

public final class ListItemSmallPurchaseGraphBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final OakProgressBarView progressBar;

  @NonNull
  public final ProgressBarTwoLineInfoItemBinding twoLineInfoItem;

  public ListItemSmallPurchaseGraphBinding(@NonNull LinearLayout rootView,
      @NonNull OakProgressBarView progressBar,
      @NonNull ProgressBarTwoLineInfoItemBinding twoLineInfoItem) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.twoLineInfoItem = twoLineInfoItem;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSmallPurchaseGraphBinding bind(@NonNull View rootView) {
    int id;
    // The order matters only for which ID gets reported. The progress bar is checked before the
    // include, so if both are missing, the progress bar's name appears in the message.
    missingId: {
      id = R.id.progress_bar;
      OakProgressBarView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.two_line_value_item;
      View two_line_value_item = ViewBindings.findChildViewById(rootView, id);
      if (two_line_value_item == null) {
        break missingId;
      }

      // The included two-line item is bound against its own root view.
      int innerId;
      // innerId is kept apart from id so each error path reports its own ID. A break here throws
      // at the inner report and never reaches the outer one.
      missingInnerId: {
        innerId = R.id.small_purchase_subtitle;
        MaterialTextView subtitle = ViewBindings.findChildViewById(two_line_value_item, innerId);
        if (subtitle == null) {
          break missingInnerId;
        }

        innerId = R.id.small_purchase_title;
        MaterialTextView title = ViewBindings.findChildViewById(two_line_value_item, innerId);
        if (title == null) {
          break missingInnerId;
        }

        innerId = R.id.small_purchase_value;
        MaterialTextView value = ViewBindings.findChildViewById(two_line_value_item, innerId);
        if (value == null) {
          break missingInnerId;
        }

        // The include's root must be a ConstraintLayout; the cast throws otherwise.
        ProgressBarTwoLineInfoItemBinding twoLineInfoItem = new ProgressBarTwoLineInfoItemBinding(
            (ConstraintLayout) two_line_value_item, subtitle, title, value);

        return new ListItemSmallPurchaseGraphBinding((LinearLayout) rootView, progressBar,
            twoLineInfoItem);
      }
      // The name is resolved through the include's resources. For example, if only the value text
      // view is absent, the message ends with the full resource name of small_purchase_value.
      String missingInnerId = two_line_value_item.getResources().getResourceName(innerId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingInnerId));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
