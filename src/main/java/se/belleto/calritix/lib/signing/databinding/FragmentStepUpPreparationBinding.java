/*
 * Binds an inflated step-up preparation layout. bind finds a continue button, a more-information
 * link, a toolbar and a verify-without-ID link under the root, in that order, and returns them
 * with the root. It fails on the first view that is missing.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.sparbankerna.calritix.R;

public final class FragmentStepUpPreparationBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakButton continueButton;
    public final OakLink moreInformationAboutIdControlLink;
    public final Toolbar toolbar;
    public final OakLink verifyWithoutIdLink;

    public FragmentStepUpPreparationBinding(LinearLayout rootView, OakButton continueButton, OakLink moreInformationAboutIdControlLink, Toolbar toolbar, OakLink verifyWithoutIdLink) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.moreInformationAboutIdControlLink = moreInformationAboutIdControlLink;
        this.toolbar = toolbar;
        this.verifyWithoutIdLink = verifyWithoutIdLink;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup runs only if the previous one succeeded, and id always holds the last id tried.
     * With the continue button found but no more-information link, the message names
     * moreInformationAboutIdControlLink.
     */
    public static FragmentStepUpPreparationBinding bind(View view) {
        int id;
        id = R.id.continueButton;
        OakButton continueButton = (OakButton) ViewBindings.findChildViewById(view, id);
        if (continueButton != null) {
            id = R.id.moreInformationAboutIdControlLink;
            OakLink moreInformationAboutIdControlLink = (OakLink) ViewBindings.findChildViewById(view, id);
            if (moreInformationAboutIdControlLink != null) {
                id = R.id.toolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    id = R.id.verifyWithoutIdLink;
                    OakLink verifyWithoutIdLink = (OakLink) ViewBindings.findChildViewById(view, id);
                    if (verifyWithoutIdLink != null) {
                        // The root must be a LinearLayout, or this cast throws ClassCastException.
                        return new FragmentStepUpPreparationBinding((LinearLayout) view, continueButton, moreInformationAboutIdControlLink, toolbar, verifyWithoutIdLink);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
