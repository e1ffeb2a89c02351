/*
 * Handles clicks on the concept intro screen by actionId: id 0 finishes the hosting activity, and
 * any other id navigates to the product information destination.
 */
package se.belleto.calritix.feature.youthtoadultconcept;

import android.app.Activity;
import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class ConceptIntroClickListener implements View.OnClickListener {
    public final int actionId;
    public final YouthToAdultConceptIntroFragment fragment;

    public ConceptIntroClickListener(YouthToAdultConceptIntroFragment youthToAdultConceptIntroFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = youthToAdultConceptIntroFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.actionId) {
            case 0:
                // getActivity returns null when the fragment is not attached; the click is then
                // ignored rather than throwing.
                Activity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
            default:
                YouthToAdultConceptIntroFragment youthToAdultConceptIntroFragment = this.fragment;
                youthToAdultConceptIntroFragment.getClass();
                // ActionOnlyNavDirections carries only the action id, so no arguments reach the
                // product information destination.
                FragmentExtensionsKt.navigate(youthToAdultConceptIntroFragment, new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toProductInformation));
                return;
        }
    }
}
