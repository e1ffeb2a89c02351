/*
 * Holds the views of the confirmation dialog layout under a ScrollView root: title, subtitle,
 * content title, content, feedback widget and button. inflate creates the layout, optionally adds
 * it to parent, and passes the new view to bind. bind nests one check per view, so each lookup
 * runs only when every earlier one succeeded. On the first miss control falls through to a single
 * throw naming that view.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.feedback.OakFeedbackWidget;
import se.sparbankerna.calritix.R;

public final class OakConfirmationDialogLayoutBinding implements ViewBinding {
    public final ScrollView rootView;
    public final TextView title;
    public final TextView subtitle;
    public final TextView contentTitle;
    public final TextView content;
    public final OakFeedbackWidget feedbackWidget;
    public final OakButton button;

    /**
     * Public and without checks, so a binding made here directly can hold views that bind would
     * have refused.
     */
    public OakConfirmationDialogLayoutBinding(ScrollView rootView, TextView title, TextView subtitle, TextView contentTitle, TextView content, OakFeedbackWidget feedbackWidget, OakButton button) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.contentTitle = contentTitle;
        this.content = content;
        this.feedbackWidget = feedbackWidget;
        this.button = button;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static OakConfirmationDialogLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds only if asked; parent must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.oak_confirmation_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static OakConfirmationDialogLayoutBinding bind(View view) {
        // id always holds the view being looked up, so the throw names the first one missing in
        // this order.
        int id = R.id.title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = R.id.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitle != null) {
                id = R.id.content_title;
                TextView contentTitle = (TextView) ViewBindings.findChildViewById(view, id);
                if (contentTitle != null) {
                    id = R.id.content;
                    TextView content = (TextView) ViewBindings.findChildViewById(view, id);
                    if (content != null) {
                        // E.g. with everything above found but no feedback widget, id stays
                        // R.id.feedback_widget and the button is never looked up.
                        id = R.id.feedback_widget;
                        OakFeedbackWidget feedbackWidget = (OakFeedbackWidget) ViewBindings.findChildViewById(view, id);
                        if (feedbackWidget != null) {
                            id = R.id.button;
                            OakButton button = (OakButton) ViewBindings.findChildViewById(view, id);
                            if (button != null) {
                                // The root is cast to ScrollView only after all six views were
                                // found.
                                return new OakConfirmationDialogLayoutBinding((ScrollView) view, title, subtitle, contentTitle, content, feedbackWidget, button);
                            }
                        }
                    }
                }
            }
        }
        // Reached for any missing view; the message names id's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
