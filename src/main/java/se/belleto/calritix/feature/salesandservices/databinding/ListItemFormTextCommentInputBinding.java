/*
 * Ties a free-text question layout to typed fields. bind looks up the comment edit text and then
 * the input layout below a LinearLayout root, and hands both with the root to the constructor.
 * getRoot returns that root.
 */
package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/**
 * Holds the views of a form question answered in free text.
 */
public final class ListItemFormTextCommentInputBinding implements ViewBinding {
    public final TextInputEditText formEditTextComment;

    public final TextInputLayout formInputLayout;

    public final LinearLayout root;

    public ListItemFormTextCommentInputBinding(LinearLayout root, TextInputEditText formEditTextComment, TextInputLayout formInputLayout) {
        this.root = root;
        this.formEditTextComment = formEditTextComment;
        this.formInputLayout = formInputLayout;
    }

    public static ListItemFormTextCommentInputBinding bind(View view) {
        // Holds the ID of the latest lookup so the error below names the first one that failed;
        // form_input_layout is tried only after form_edit_text_comment is found.
        int id;
        id = R.id.form_edit_text_comment;
        TextInputEditText formEditTextComment = ViewBindings.findChildViewById(view, id);
        if (formEditTextComment != null) {
            id = R.id.form_input_layout;
            TextInputLayout formInputLayout = ViewBindings.findChildViewById(view, id);
            if (formInputLayout != null) {
                // Casting the given view to LinearLayout throws ClassCastException for a layout
                // with another top view.
                return new ListItemFormTextCommentInputBinding((LinearLayout) view, formEditTextComment, formInputLayout);
            }
        }
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
