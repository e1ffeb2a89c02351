/*
 * Binds the same-device BankID login layout and exposes only its root, the help text and the
 * cancel button. bind checks six child ids in order and throws, naming the first one that is
 * absent. The logo, both guidelines and the progress bar must therefore exist in the layout, even
 * though no field keeps them.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakCopyText;

@SuppressWarnings("unused")
public final class FragmentBankidLoginSameDeviceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final OakCopyText bankIdHelpText;

  @NonNull
  public final OakButton cancelButton;

  public FragmentBankidLoginSameDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull OakCopyText bankIdHelpText, @NonNull OakButton cancelButton) {
    this.rootView = rootView;
    this.bankIdHelpText = bankIdHelpText;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Expects a view that has already been inflated; nothing is inflated or attached here.
   */
  @NonNull
  public static FragmentBankidLoginSameDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bankIdHelpText;
      OakCopyText bankIdHelpText = ViewBindings.findChildViewById(rootView, id);
      if (bankIdHelpText == null) {
        break missingId;
      }

      // Looked up only to confirm the view exists; the reference is dropped after the check and is
      // not passed to the constructor, and the same holds for both guidelines and progressBar
      // below.
      id = R.id.bankIdLogo;
      ImageView bankIdLogo = ViewBindings.findChildViewById(rootView, id);
      if (bankIdLogo == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      // This is the last required id, so a layout that lacks only progressBar passes the five
      // earlier checks and still fails here, with the message naming progressBar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Only two of the six views found go into the binding; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentBankidLoginSameDeviceBinding((ConstraintLayout) rootView, bankIdHelpText,
          cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
