/*
 * Binds the child-service text input item, whose root view is the TextInputLayout itself. bind
 * looks up the single required edit text and fails fast if it is absent.
 */
package se.belleto.calritix.lib.quatevio.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/** Binding for list_item_child_service_text_input.xml: a text input layout holding its edit text. */
public final class ListItemChildServiceTextInputBinding implements ViewBinding {
    public final TextInputEditText childServicesEditText;
    public final TextInputLayout rootView;
    public final TextInputLayout textInputLayout;

    public ListItemChildServiceTextInputBinding(TextInputEditText childServicesEditText, TextInputLayout rootView, TextInputLayout textInputLayout) {
        this.childServicesEditText = childServicesEditText;
        this.rootView = rootView;
        this.textInputLayout = textInputLayout;
    }

    @Override
    public TextInputLayout getRoot() {
        return rootView;
    }

    public static ListItemChildServiceTextInputBinding bind(View view) {
        // Searches the descendants of view for the edit text's id and returns null if none is
        // found.
        TextInputEditText editText = ViewBindings.findChildViewById(view, R.id.child_services_edit_text);
        if (editText == null) {
            // A layout without the edit text fails here, and the message names the missing id's
            // resource name.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.child_services_edit_text));
        }
        // The root itself is the layout, so passing any other view type throws ClassCastException.
        TextInputLayout layout = (TextInputLayout) view;
        // The same layout object fills both rootView and textInputLayout.
        return new ListItemChildServiceTextInputBinding(editText, layout, layout);
    }
}
