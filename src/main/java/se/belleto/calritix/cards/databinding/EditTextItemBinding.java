/*
 * Holds the views of the edit_text_item layout. inflate creates the layout and passes it to bind,
 * which looks up the title, the input layout and the input field by id in that order, then either
 * returns a binding holding all three or throws naming the first one missing.
 */
package se.belleto.calritix.cards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/** A text field of the card screens (edit_text_item): its title over the input and its field. */
public final class EditTextItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputLayout componentOakInput;

  @NonNull
  public final TextInputEditText inputText;

  private EditTextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextInputLayout componentOakInput, @NonNull TextInputEditText inputText) {
    this.rootView = rootView;
    this.title = title;
    this.componentOakInput = componentOakInput;
    this.inputText = inputText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added afterwards, so bind receives the layout's
    // own root; inflating with attach set would return the parent instead.
    View root = inflater.inflate(R.layout.edit_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when one fails the exception names that view.
    int id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title != null) {
      id = R.id.component_oak_input;
      TextInputLayout componentOakInput = ViewBindings.findChildViewById(rootView, id);
      if (componentOakInput != null) {
        id = R.id.input_text;
        TextInputEditText inputText = ViewBindings.findChildViewById(rootView, id);
        if (inputText != null) {
          // The root must be a LinearLayout, as the cast fails otherwise.
          return new EditTextItemBinding((LinearLayout) rootView, title, componentOakInput, inputText);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
