/*
 * Binds the continue-button layout that the security-token and photoTAN bindings nest. It wraps
 * one required button inside a frame root.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

public final class LayoutSigningContinueButtonBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final OakButton continueButton;

    public LayoutSigningContinueButtonBinding(FrameLayout rootView, OakButton continueButton) {
        this.rootView = rootView;
        this.continueButton = continueButton;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The root must be a FrameLayout, or the cast throws ClassCastException. With no
     * continueButton under it, the exception names that id.
     */
    public static LayoutSigningContinueButtonBinding bind(View view) {
        int id = R.id.continueButton;
        OakButton continueButton = (OakButton) ViewBindings.findChildViewById(view, id);
        if (continueButton != null) {
            return new LayoutSigningContinueButtonBinding((FrameLayout) view, continueButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
