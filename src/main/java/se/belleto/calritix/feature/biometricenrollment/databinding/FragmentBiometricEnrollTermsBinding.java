/*
 * Looks up the terms screen's views by id inside an inflated root and holds them as typed fields.
 * The approve button sits in an included layout, so its container is found here and handed to
 * LayoutBiometricApproveButtonBinding.bind, which yields a nested binding rather than the button
 * itself. bind is the only way to build this class. The first missing id ends it with an exception
 * naming that id.
 */
package se.belleto.calritix.feature.biometricenrollment.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.biometricenrollment.ui.LoadingIndicator;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.message.OakAttentionLarge;

/** Binds the terms step of biometric enrollment; the approve button comes from an included layout. */
public final class FragmentBiometricEnrollTermsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final OakAttentionLarge errorBanner;
    @NonNull
    public final RecyclerView contentRecyclerView;
    /**
     * This is the nested binding of the included layout, so the button itself is reached as
     * approveButton.approveButton.
     */
    @NonNull
    public final LayoutBiometricApproveButtonBinding approveButton;
    @NonNull
    public final OakButton cancelButton;
    @NonNull
    public final LoadingIndicator loadingIndicator;

    private FragmentBiometricEnrollTermsBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar,
            @NonNull OakAttentionLarge errorBanner, @NonNull RecyclerView contentRecyclerView,
            @NonNull LayoutBiometricApproveButtonBinding approveButton, @NonNull OakButton cancelButton,
            @NonNull LoadingIndicator loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.errorBanner = errorBanner;
        this.contentRecyclerView = contentRecyclerView;
        this.approveButton = approveButton;
        this.cancelButton = cancelButton;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBiometricEnrollTermsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order. Each failure breaks out here with id still set to the view
        // that failed, so the message below names the first missing one.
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

            id = R.id.contentRecyclerView;
            RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (contentRecyclerView == null) {
                break missingId;
            }

            // The included layout is found by the id on its include tag, approveButtonLayout, not
            // by the id of the button inside it.
            id = R.id.approveButtonLayout;
            View approveButton = ViewBindings.findChildViewById(rootView, id);
            if (approveButton == null) {
                break missingId;
            }
            // A missing button inside the included layout throws from the nested bind with that
            // layout's own message, not through the break below.
            LayoutBiometricApproveButtonBinding approveButtonBinding = LayoutBiometricApproveButtonBinding.bind(approveButton);

            id = R.id.cancelButton;
            OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            LoadingIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a FrameLayout; otherwise a ClassCastException
            // comes here, after all lookups have succeeded.
            return new FragmentBiometricEnrollTermsBinding((FrameLayout) rootView, toolbar, errorBanner,
                    contentRecyclerView, approveButtonBinding, cancelButton, loadingIndicator);
        }
        // Turns the numeric id that failed into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
