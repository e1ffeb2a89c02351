/*
 * Binds the text_input layout: a title, a Material text input layout and its edit text, under a
 * LinearLayout root. inflate builds the tree and passes it to bind. bind finds the three views in
 * order and is the only caller of the private constructor.
 */
package se.belleto.calritix.feature.advisory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/** ViewBinding for text_input: the title, the field's layout and the field. */
public final class TextInputBinding implements ViewBinding {

    public final LinearLayout root;

    public final TextView title;

    public final TextInputLayout textInputLayout;

    public final TextInputEditText textInput;

    private TextInputBinding(LinearLayout rootVal, TextView titleVal, TextInputLayout layoutVal, TextInputEditText inputVal) {
        root = rootVal;
        title = titleVal;
        textInputLayout = layoutVal;
        textInput = inputVal;
    }

    public static TextInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView rather than by the inflater, so attachToParent true with a
        // null parent throws there.
        View root = inflater.inflate(R.layout.text_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextInputBinding bind(View rootView) {
        // id is set before each lookup. If text_input_layout is absent, the search stops and the
        // exception names text_input_layout, without looking for text_input.
        int id = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = R.id.text_input_layout;
            TextInputLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout != null) {
                id = R.id.text_input;
                TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
                if (input != null) {
                    return new TextInputBinding((LinearLayout) rootView, title, layout, input);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
