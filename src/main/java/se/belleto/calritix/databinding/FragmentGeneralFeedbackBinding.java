/*
 * Gives typed access to the views of the general feedback form. Its two pickers carry the category
 * and subcategory. bind looks up twelve child views by id, throws at the first one missing, and
 * casts the FrameLayout root and each view in array order into the constructor.
 */
package se.belleto.calritix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.feedback.OakFeedbackWidget;
import se.belleto.calritix.ui.picker.OakPicker;

public final class FragmentGeneralFeedbackBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final OakPicker categoryPicker;
    public final TextView disclaimerText;
    public final TextView errorBanner;
    public final LinearLayout holder;
    public final ProgressBar loadingIndicator;
    public final TextView questionText;
    public final TextView questionTitle;
    public final TextView ratingErrorView;
    public final OakFeedbackWidget ratingView;
    public final OakButton sendButton;
    public final OakPicker subcategoryPicker;
    public final EditText textInput;

    /**
     * Stores its arguments unchecked; only bind guarantees that none is null.
     */
    public FragmentGeneralFeedbackBinding(FrameLayout rootView, OakPicker categoryPicker, TextView disclaimerText, TextView errorBanner, LinearLayout holder, ProgressBar loadingIndicator, TextView questionText, TextView questionTitle, TextView ratingErrorView, OakFeedbackWidget ratingView, OakButton sendButton, OakPicker subcategoryPicker, EditText textInput) {
        this.rootView = rootView;
        this.categoryPicker = categoryPicker;
        this.disclaimerText = disclaimerText;
        this.errorBanner = errorBanner;
        this.holder = holder;
        this.loadingIndicator = loadingIndicator;
        this.questionText = questionText;
        this.questionTitle = questionTitle;
        this.ratingErrorView = ratingErrorView;
        this.ratingView = ratingView;
        this.sendButton = sendButton;
        this.subcategoryPicker = subcategoryPicker;
        this.textInput = textInput;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /** Binds the general feedback form under [view] (its root, general_feedback_root). */
    public static FragmentGeneralFeedbackBinding bind(View view) {
        // The ids follow the constructor's parameter order, so array index n is cast for parameter
        // n + 2. For example, index 3 is the holder LinearLayout and index 11 the text input.
        int[] ids = {R.id.category_picker, R.id.disclaimer_text, R.id.error_banner, R.id.holder, R.id.loading_indicator, R.id.question_text,
                R.id.question_title, R.id.rating_error_view, R.id.rating_view, R.id.send_button, R.id.subcategory_picker, R.id.text_input};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The casts rely on that order: if two ids are swapped, bind fails with a
        // ClassCastException or silently binds the wrong view when both have the same type.
        return new FragmentGeneralFeedbackBinding((FrameLayout) view, (OakPicker) views[0], (TextView) views[1], (TextView) views[2], (LinearLayout) views[3],
                (ProgressBar) views[4], (TextView) views[5], (TextView) views[6], (TextView) views[7], (OakFeedbackWidget) views[8], (OakButton) views[9],
                (OakPicker) views[10], (EditText) views[11]);
    }
}
