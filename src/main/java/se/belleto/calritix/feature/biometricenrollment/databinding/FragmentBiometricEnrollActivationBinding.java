/*
 * Looks up the four child views of the activation screen's layout by id inside an already inflated
 * root and holds them as typed fields, so the screen needs no lookups of its own. The constructor
 * is private, so bind is the only way to build one. bind stops with an exception at the first id
 * it cannot find, and getRoot returns the root it was given.
 */
package se.belleto.calritix.feature.biometricenrollment.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.biometricenrollment.ui.LoadingIndicator;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.message.OakAttentionLarge;

/** Binds the activation step of biometric enrollment. */
public final class FragmentBiometricEnrollActivationBinding implements ViewBinding {
    /**
     * This is the root passed to bind, cast to FrameLayout, so the layout's root must be a
     * FrameLayout or bind throws ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final OakAttentionLarge errorBanner;
    @NonNull
    public final OakButton enableButton;
    @NonNull
    public final LoadingIndicator loadingIndicator;

    private FragmentBiometricEnrollActivationBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar,
            @NonNull OakAttentionLarge errorBanner, @NonNull OakButton enableButton,
            @NonNull LoadingIndicator loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.errorBanner = errorBanner;
        this.enableButton = enableButton;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBiometricEnrollActivationBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so that after a break the message names the view that was
        // missing.
        int id;
        // Each failed lookup breaks out of this labelled block, and reaching its end means every
        // view was found. The lookups run in field order, so with both the toolbar and the button
        // missing, the message names the toolbar.
        missingId:
        {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.errorBanner;
            OakAttentionLarge errorBanner = ViewBindings.findChildViewById(rootView, id);
            if (errorBanner == null) {
                break missingId;
            }

            id = R.id.enableButton;
            OakButton enableButton = ViewBindings.findChildViewById(rootView, id);
            if (enableButton == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            LoadingIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            return new FragmentBiometricEnrollActivationBinding((FrameLayout) rootView, toolbar, errorBanner,
                    enableButton, loadingIndicator);
        }
        // getResourceName turns the int id into its full resource name, in the form
        // package:type/entry, for a readable error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
