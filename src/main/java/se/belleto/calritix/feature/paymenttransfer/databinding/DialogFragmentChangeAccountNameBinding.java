/*
 * Holds the root LinearLayout of dialog_fragment_change_account_name and six views found inside it
 * by id, so callers work with typed fields instead of repeated lookups. inflate builds the layout,
 * adds it to a parent if asked, and hands the root to bind. bind looks the ids up in a fixed order
 * and either builds the holder or throws naming the first id it could not find. The constructor is
 * private, so bind is the only place a holder is made.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of dialog_fragment_change_account_name that the rename dialog looks up. */
public final class DialogFragmentChangeAccountNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout changeAccountNameLayout;

  @NonNull
  public final TextInputEditText changeAccountNameEditText;

  @NonNull
  public final ProgressBar changeAccountNameProgressbar;

  @NonNull
  public final OakButton changeRecipientSaveButton;

  @NonNull
  public final OakButton resetAccountNameButton;

  @NonNull
  public final OakButton changeRecipientCancelButton;

  private DialogFragmentChangeAccountNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout changeAccountNameLayout,
      @NonNull TextInputEditText changeAccountNameEditText,
      @NonNull ProgressBar changeAccountNameProgressbar,
      @NonNull OakButton changeRecipientSaveButton,
      @NonNull OakButton resetAccountNameButton,
      @NonNull OakButton changeRecipientCancelButton) {
    this.rootView = rootView;
    this.changeAccountNameLayout = changeAccountNameLayout;
    this.changeAccountNameEditText = changeAccountNameEditText;
    this.changeAccountNameProgressbar = changeAccountNameProgressbar;
    this.changeRecipientSaveButton = changeRecipientSaveButton;
    this.resetAccountNameButton = resetAccountNameButton;
    this.changeRecipientCancelButton = changeRecipientCancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentChangeAccountNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because inflate with true returns the
    // parent rather than the layout's root, and bind needs the root; passing parent still lets the
    // inflater give the root layout params suited to it.
    View root = inflater.inflate(R.layout.dialog_fragment_change_account_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentChangeAccountNameBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below, with id still set
    // to the id that failed; labels and variables live in separate namespaces in Java, so the
    // local missingId after the block does not clash with the label.
    missingId: {
      id = R.id.change_account_name_layout;
      TextInputLayout changeAccountNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeAccountNameLayout == null) {
        break missingId;
      }

      id = R.id.change_account_name_edit_text;
      TextInputEditText changeAccountNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (changeAccountNameEditText == null) {
        break missingId;
      }

      id = R.id.change_account_name_progressbar;
      ProgressBar changeAccountNameProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (changeAccountNameProgressbar == null) {
        break missingId;
      }

      id = R.id.change_recipient_save_button;
      OakButton changeRecipientSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (changeRecipientSaveButton == null) {
        break missingId;
      }

      id = R.id.reset_account_name_button;
      OakButton resetAccountNameButton = ViewBindings.findChildViewById(rootView, id);
      if (resetAccountNameButton == null) {
        break missingId;
      }

      id = R.id.change_recipient_cancel_button;
      OakButton changeRecipientCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (changeRecipientCancelButton == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the cast needs the layout's root to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new DialogFragmentChangeAccountNameBinding((LinearLayout) rootView,
          changeAccountNameLayout, changeAccountNameEditText, changeAccountNameProgressbar,
          changeRecipientSaveButton, resetAccountNameButton, changeRecipientCancelButton);
    }
    // Example: if change_recipient_save_button is absent, the first three lookups succeed, id is
    // left at that button's id, and the message ends in its full resource name; the two lookups
    // after it are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
