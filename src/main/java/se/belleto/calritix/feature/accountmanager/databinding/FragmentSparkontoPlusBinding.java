/*
 * Holds the views of the step-titled account-name screen. Unlike the other bindings here, it has
 * no bind method and performs no lookups: a caller that already has every view passes them to the
 * public constructor, and getRoot returns the ConstraintLayout given.
 */
package se.belleto.calritix.feature.accountmanager.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

/** ViewBinding for fragment_sparkonto_plus: the step title, the account's name and continue. */
public final class FragmentSparkontoPlusBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextInputLayout accountNameLayout;
    public final TextInputEditText accountNameText;
    public final OakButton continueButton;
    public final OakPageTitleSteps stepTitle;
    public final Toolbar toolbar;

    /**
     * The arguments are stored as they come, with no check. A null passed in stays in its field
     * until that field is used.
     */
    public FragmentSparkontoPlusBinding(ConstraintLayout rootView, TextInputLayout accountNameLayout,
            TextInputEditText accountNameText, OakButton continueButton, OakPageTitleSteps stepTitle, Toolbar toolbar) {
        this.rootView = rootView;
        this.accountNameLayout = accountNameLayout;
        this.accountNameText = accountNameText;
        this.continueButton = continueButton;
        this.stepTitle = stepTitle;
        this.toolbar = toolbar;
    }

    /**
     * Returns exactly the rootView passed to the constructor.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
