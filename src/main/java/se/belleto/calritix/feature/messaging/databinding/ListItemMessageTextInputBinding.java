/*
 * Gives typed access to the new message text field's layout wrapper and its edit text, found once
 * by ID under a FrameLayout root. inflate builds the layout and passes it to bind, which throws if
 * either view is absent.
 */
package se.belleto.calritix.feature.messaging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;
import android.widget.FrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** The views of the new message's text field. */
public final class ListItemMessageTextInputBinding implements ViewBinding {
  /**
   * getRoot returns this root as the view to place, e.g. as a list row.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputLayout messageTextInputLayout;

  @NonNull
  public final TextInputEditText messageInputEditText;

  private ListItemMessageTextInputBinding(@NonNull FrameLayout rootView, @NonNull TextInputLayout messageTextInputLayout, @NonNull TextInputEditText messageInputEditText) {
    this.rootView = rootView;
    this.messageTextInputLayout = messageTextInputLayout;
    this.messageInputEditText = messageInputEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true adds the root to the parent after inflation, so it then needs a non-null
   * parent. A list row's holder would pass false and let the list attach it.
   */
  @NonNull
  public static ListItemMessageTextInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_message_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMessageTextInputBinding bind(@NonNull View rootView) {
    // The wrapper is checked before the edit text, so a layout lacking both reports
    // message_text_input_layout.
    TextInputLayout messageTextInputLayout = ViewBindings.findChildViewById(rootView, R.id.message_text_input_layout);
    if (messageTextInputLayout == null) {
      throw missing(rootView, R.id.message_text_input_layout);
    }
    TextInputEditText messageInputEditText = ViewBindings.findChildViewById(rootView, R.id.message_input_edit_text);
    if (messageInputEditText == null) {
      throw missing(rootView, R.id.message_input_edit_text);
    }
    // A root other than a FrameLayout makes this cast throw after both lookups succeed.
    return new ListItemMessageTextInputBinding((FrameLayout) rootView, messageTextInputLayout, messageInputEditText);
  }

  /** The view with [id] is not in the layout. */
  private static NullPointerException missing(View rootView, int id) {
    // The resource name, e.g. ending in id/message_input_edit_text, makes the absent view
    // identifiable.
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
