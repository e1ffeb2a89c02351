/*
 * Binds the included approve-button layout. bind finds the single button in a root that must be a
 * FrameLayout and keeps both. The terms screen's binding calls it on the include's root.
 */
package se.belleto.calritix.feature.biometricenrollment.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

/** Binds the approve button included in the terms layout. */
public final class LayoutBiometricApproveButtonBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final OakButton approveButton;

    private LayoutBiometricApproveButtonBinding(@NonNull FrameLayout rootView, @NonNull OakButton approveButton) {
        this.rootView = rootView;
        this.approveButton = approveButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBiometricApproveButtonBinding bind(@NonNull View rootView) {
        // With only one view to find, no labelled block is needed; the missing case throws right
        // here with the button's resource name.
        int id = R.id.approveButton;
        OakButton approveButton = ViewBindings.findChildViewById(rootView, id);
        if (approveButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LayoutBiometricApproveButtonBinding((FrameLayout) rootView, approveButton);
    }
}
