/*
 * Gives typed access to the views of the feedback rating form. bind looks up its eight child views
 * by id in a fixed order and stops with a NullPointerException at the first one missing. It then
 * casts the root and each found view to its field's type and hands them to the constructor.
 * getRoot returns that same root.
 */
package se.belleto.calritix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.feedback.OakFeedbackWidget;

public final class FragmentCustomerFeedbackWidgetBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final EditText fragmentCustomerFeedbackInputText;
    public final LinearLayout fragmentCustomerFeedbackLayout;
    public final TextView fragmentCustomerFeedbackQuestionText;
    public final TextView fragmentCustomerFeedbackRatingErrorView;
    public final OakFeedbackWidget fragmentCustomerFeedbackRatingView;
    public final OakButton fragmentCustomerFeedbackSendButton;
    public final TextView generalErrorBanner;
    public final ProgressBar loadingIndicator;

    /**
     * Only stores its arguments and checks none of them, so a caller that builds it directly
     * rather than through bind gets no check for missing views.
     */
    public FragmentCustomerFeedbackWidgetBinding(LinearLayout rootView, EditText fragmentCustomerFeedbackInputText, LinearLayout fragmentCustomerFeedbackLayout, TextView fragmentCustomerFeedbackQuestionText, TextView fragmentCustomerFeedbackRatingErrorView, OakFeedbackWidget fragmentCustomerFeedbackRatingView, OakButton fragmentCustomerFeedbackSendButton, TextView generalErrorBanner, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.fragmentCustomerFeedbackInputText = fragmentCustomerFeedbackInputText;
        this.fragmentCustomerFeedbackLayout = fragmentCustomerFeedbackLayout;
        this.fragmentCustomerFeedbackQuestionText = fragmentCustomerFeedbackQuestionText;
        this.fragmentCustomerFeedbackRatingErrorView = fragmentCustomerFeedbackRatingErrorView;
        this.fragmentCustomerFeedbackRatingView = fragmentCustomerFeedbackRatingView;
        this.fragmentCustomerFeedbackSendButton = fragmentCustomerFeedbackSendButton;
        this.generalErrorBanner = generalErrorBanner;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Binds the rating form under [view] (its root, fragment_customer_feedback_content). */
    public static FragmentCustomerFeedbackWidgetBinding bind(View view) {
        // The position of each id here is the index used in the constructor call below: 0 is the
        // input text, 5 the send button and 7 the loading indicator. Adding or removing a view
        // means changing this array and those casts together.
        int[] ids = {R.id.fragment_customer_feedback_input_text, R.id.fragment_customer_feedback_layout, R.id.fragment_customer_feedback_question_text,
                R.id.fragment_customer_feedback_rating_error_view, R.id.fragment_customer_feedback_rating_view, R.id.fragment_customer_feedback_send_button,
                R.id.general_error_banner, R.id.loading_indicator};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the int id into its resource name, so the message names
                // the view the layout lacks.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The root is cast, not looked up, so a root that is not a LinearLayout fails here with a
        // ClassCastException. A found view of the wrong type fails the same way.
        return new FragmentCustomerFeedbackWidgetBinding((LinearLayout) view, (EditText) views[0], (LinearLayout) views[1], (TextView) views[2], (TextView) views[3],
                (OakFeedbackWidget) views[4], (OakButton) views[5], (TextView) views[6], (ProgressBar) views[7]);
    }
}
