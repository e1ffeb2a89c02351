/*
 * Binds the time delay confirmation content: a done button, a feedback widget, two text views and
 * an OakPicker under a LinearLayout root. bind() takes a view that is already inflated. It looks
 * up the done button, the feedback widget, the main copy, the overview summary and the security
 * info copy in that order. Each lookup runs only after the one before it succeeds, so at most one
 * missing view is reported. The binding is built only when all five exist.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.feedback.OakFeedbackWidget;
import se.belleto.calritix.ui.picker.OakPicker;
import se.sparbankerna.calritix.R;

public final class ContentSigningTimeDelayConfirmationBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakButton doneButton;
    public final OakFeedbackWidget feedbackWidget;
    public final MaterialTextView mainCopy;
    /**
     * Typed as OakPicker, so the overview summary is shown through that widget rather than through
     * a text view.
     */
    public final OakPicker overviewSummary;
    public final MaterialTextView securityOverviewInfoCopy;

    public ContentSigningTimeDelayConfirmationBinding(LinearLayout rootView, OakButton doneButton, OakFeedbackWidget feedbackWidget, MaterialTextView mainCopy, OakPicker overviewSummary, MaterialTextView securityOverviewInfoCopy) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.feedbackWidget = feedbackWidget;
        this.mainCopy = mainCopy;
        this.overviewSummary = overviewSummary;
        this.securityOverviewInfoCopy = securityOverviewInfoCopy;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static ContentSigningTimeDelayConfirmationBinding bind(View view) {
        // id tracks the lookup in progress. If the done button, feedback widget and main copy are
        // found but the overview summary is not, the message names R.id.overviewSummary and the
        // last lookup is skipped.
        int id = R.id.doneButton;
        OakButton doneButton = (OakButton) ViewBindings.findChildViewById(view, id);
        if (doneButton != null) {
            id = R.id.feedbackWidget;
            OakFeedbackWidget feedbackWidget = (OakFeedbackWidget) ViewBindings.findChildViewById(view, id);
            if (feedbackWidget != null) {
                id = R.id.mainCopy;
                MaterialTextView mainCopy = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                if (mainCopy != null) {
                    id = R.id.overviewSummary;
                    OakPicker overviewSummary = (OakPicker) ViewBindings.findChildViewById(view, id);
                    if (overviewSummary != null) {
                        id = R.id.securityOverviewInfoCopy;
                        MaterialTextView securityOverviewInfoCopy = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                        if (securityOverviewInfoCopy != null) {
                            // The root cast requires the view passed in to be a LinearLayout.
                            return new ContentSigningTimeDelayConfirmationBinding((LinearLayout) view, doneButton, feedbackWidget, mainCopy, overviewSummary, securityOverviewInfoCopy);
                        }
                    }
                }
            }
        }
        // Reached when any of the five lookups returns null; the message carries the resource name
        // of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
