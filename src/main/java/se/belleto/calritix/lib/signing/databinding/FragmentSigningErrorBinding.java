/*
 * Binds an inflated signing error layout. bind finds a close button, an error message, a retry
 * button and a toolbar under the root, in that order, and returns them with the root. It fails on
 * the first view that is missing.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

public final class FragmentSigningErrorBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakButton closeButton;
    public final MaterialTextView errorMessage;
    public final OakButton retryButton;
    public final Toolbar toolbar;

    public FragmentSigningErrorBinding(LinearLayout rootView, OakButton closeButton, MaterialTextView errorMessage, OakButton retryButton, Toolbar toolbar) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.errorMessage = errorMessage;
        this.retryButton = retryButton;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup depends on the previous one succeeding. id is set before each lookup, so the
     * exception below names the view that broke the chain rather than any later one.
     */
    public static FragmentSigningErrorBinding bind(View view) {
        int id = R.id.closeButton;
        OakButton closeButton = (OakButton) ViewBindings.findChildViewById(view, id);
        if (closeButton != null) {
            id = R.id.errorMessage;
            MaterialTextView errorMessage = (MaterialTextView) ViewBindings.findChildViewById(view, id);
            if (errorMessage != null) {
                id = R.id.retryButton;
                OakButton retryButton = (OakButton) ViewBindings.findChildViewById(view, id);
                if (retryButton != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        // The root must be a LinearLayout, or this cast throws ClassCastException.
                        return new FragmentSigningErrorBinding((LinearLayout) view, closeButton, errorMessage, retryButton, toolbar);
                    }
                }
            }
        }
        // For example, if the close button and error message are found but the retry button is
        // not, id is R.id.retryButton and the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
