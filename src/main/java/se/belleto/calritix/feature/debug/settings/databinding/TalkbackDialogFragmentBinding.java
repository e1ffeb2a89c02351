/*
 * Gives typed access to the talkback dialog layout: a title, a field for a value, a talkback
 * button and a cancel button. inflate builds the layout with no parent and hands it to bind. bind
 * checks the four views in order and throws at the first one missing, naming it by resource name,
 * rather than returning a partial binding.
 */
package se.belleto.calritix.feature.debug.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class TalkbackDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView talkBackDialogTitle;

  @NonNull
  public final Button talkBackButton;

  @NonNull
  public final EditText valueFromEditText;

  public TalkbackDialogFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull TextView talkBackDialogTitle, @NonNull Button talkBackButton, @NonNull EditText valueFromEditText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.talkBackDialogTitle = talkBackDialogTitle;
    this.talkBackButton = talkBackButton;
    this.valueFromEditText = valueFromEditText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static TalkbackDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params of the XML root are not applied, and the caller must
    // attach the returned view itself.
    return bind(inflater.inflate(R.layout.talkback_dialog_fragment, null, false));
  }

  @NonNull
  public static TalkbackDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the single throw below, with id still set to
    // the view that was missing.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      id = R.id.talk_back_dialog_title;
      TextView talkBackDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (talkBackDialogTitle == null) {
        break missingId;
      }
      id = R.id.talk_back_button;
      Button talkBackButton = ViewBindings.findChildViewById(rootView, id);
      if (talkBackButton == null) {
        break missingId;
      }
      id = R.id.value_from_edit_text;
      EditText valueFromEditText = ViewBindings.findChildViewById(rootView, id);
      if (valueFromEditText == null) {
        break missingId;
      }
      // Assumes the root is a LinearLayout; any other root type throws a ClassCastException.
      return new TalkbackDialogFragmentBinding((LinearLayout) rootView, cancelButton, talkBackDialogTitle,
          talkBackButton, valueFromEditText);
    }
    // getResourceName turns the missing id into its resource name, so the message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
