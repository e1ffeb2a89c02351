/*
 * Gives typed access to the virtual assistant card's views: an external link, a header, the text
 * input with its layout and a secondary text, under a LinearLayout root. The constructor only
 * stores what it is given; bind is what checks that each view exists, filling the holder or
 * throwing with the name of the first view that is absent.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakLink;

public final class SwidgetItemVirtualAssistantBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakLink vaCardExternalLink;

  @NonNull
  public final TextView vaCardHeader;

  @NonNull
  public final TextInputEditText vaCardInputEditText;

  @NonNull
  public final TextInputLayout vaCardInputLayout;

  @NonNull
  public final TextView vaCardSecondaryText;

  public SwidgetItemVirtualAssistantBinding(@NonNull LinearLayout rootView, @NonNull OakLink vaCardExternalLink,
      @NonNull TextView vaCardHeader, @NonNull TextInputEditText vaCardInputEditText,
      @NonNull TextInputLayout vaCardInputLayout, @NonNull TextView vaCardSecondaryText) {
    this.rootView = rootView;
    this.vaCardExternalLink = vaCardExternalLink;
    this.vaCardHeader = vaCardHeader;
    this.vaCardInputEditText = vaCardInputEditText;
    this.vaCardInputLayout = vaCardInputLayout;
    this.vaCardSecondaryText = vaCardSecondaryText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwidgetItemVirtualAssistantBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup break out to the single throw below. id always
    // holds the id being sought at that moment, so the message names exactly the missing view: for
    // example, a layout lacking va_card_header throws with that name even though the external link
    // was found.
    missingId: {
      id = R.id.va_card_external_link;
      // The result type is taken from the variable, so a view of another class under this id fails
      // with a ClassCastException instead of the missing-view message.
      OakLink vaCardExternalLink = ViewBindings.findChildViewById(rootView, id);
      if (vaCardExternalLink == null) {
        break missingId;
      }
      id = R.id.va_card_header;
      TextView vaCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (vaCardHeader == null) {
        break missingId;
      }
      id = R.id.va_card_input_edit_text;
      TextInputEditText vaCardInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (vaCardInputEditText == null) {
        break missingId;
      }
      id = R.id.va_card_input_layout;
      TextInputLayout vaCardInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (vaCardInputLayout == null) {
        break missingId;
      }
      id = R.id.va_card_secondary_text;
      TextView vaCardSecondaryText = ViewBindings.findChildViewById(rootView, id);
      if (vaCardSecondaryText == null) {
        break missingId;
      }
      // This cast assumes the layout's top view is a LinearLayout.
      return new SwidgetItemVirtualAssistantBinding((LinearLayout) rootView, vaCardExternalLink, vaCardHeader,
          vaCardInputEditText, vaCardInputLayout, vaCardSecondaryText);
    }
    // Reached only through a break, when the view for id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
