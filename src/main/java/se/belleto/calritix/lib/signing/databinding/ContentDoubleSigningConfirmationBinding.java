/*
 * Binds the double signing confirmation content: a done button, a help link and a main header
 * under a LinearLayout root. bind() takes a view that is already inflated and finds the three
 * children in that order. It builds the binding only when all three exist, and otherwise throws
 * with the name of the first missing id.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textview.MaterialTextView;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.sparbankerna.calritix.R;

public final class ContentDoubleSigningConfirmationBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakButton doneButton;
    public final OakLink helpLink;
    public final MaterialTextView mainHeader;

    public ContentDoubleSigningConfirmationBinding(LinearLayout rootView, OakButton doneButton, OakLink helpLink, MaterialTextView mainHeader) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.helpLink = helpLink;
        this.mainHeader = mainHeader;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static ContentDoubleSigningConfirmationBinding bind(View view) {
        // id is declared first and set before each lookup, so the exception names the view just
        // missed, for example R.id.helpLink when the done button is found but the link is not.
        int id;
        id = R.id.doneButton;
        // A view of another type under this id makes the cast throw ClassCastException.
        OakButton doneButton = (OakButton) ViewBindings.findChildViewById(view, id);
        if (doneButton != null) {
            id = R.id.helpLink;
            OakLink helpLink = (OakLink) ViewBindings.findChildViewById(view, id);
            if (helpLink != null) {
                id = R.id.mainHeader;
                MaterialTextView mainHeader = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                if (mainHeader != null) {
                    // The view passed in must itself be the LinearLayout root.
                    return new ContentDoubleSigningConfirmationBinding((LinearLayout) view, doneButton, helpLink, mainHeader);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
