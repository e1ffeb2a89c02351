/*
 * Inflates the introduction layout, or binds an already inflated one, and holds its toolbar,
 * bullet list and continue button as typed fields. inflate always inflates without attaching, adds
 * the root itself when asked, then passes it to bind. bind stops with an exception at the first
 * missing view.
 */
package se.belleto.calritix.feature.biometricenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.bullet.OakProminentBulletList;
import se.belleto.calritix.ui.button.OakButton;

/** Binds the introduction of biometric enrollment. */
public final class FragmentBiometricIdIntroductionBinding implements ViewBinding {
    /**
     * The root here is a LinearLayout, unlike the FrameLayout roots of the activation and terms
     * steps.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final OakProminentBulletList bulletList;
    @NonNull
    public final OakButton continueButton;

    private FragmentBiometricIdIntroductionBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull OakProminentBulletList bulletList, @NonNull OakButton continueButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.bulletList = bulletList;
        this.continueButton = continueButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBiometricIdIntroductionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the parent supply layout params without attaching the
        // root, so the root is added at most once, below.
        View root = inflater.inflate(R.layout.fragment_biometric_id_introduction, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBiometricIdIntroductionBinding bind(@NonNull View rootView) {
        int id;
        // The first lookup that fails breaks out with id naming it. Reaching the end means all
        // three views are present and the binding is returned.
        missingId:
        {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.bulletList;
            OakProminentBulletList bulletList = ViewBindings.findChildViewById(rootView, id);
            if (bulletList == null) {
                break missingId;
            }

            id = R.id.continueButton;
            OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            return new FragmentBiometricIdIntroductionBinding((LinearLayout) rootView, toolbar, bulletList, continueButton);
        }
        // Resource name of the missing id, used in the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
