/*
 * A ConstraintLayout that inflates a rating widget, shows a question text on it, and turns a
 * picked rating into an Intent for the feedback activity, which it hands to the registered
 * listener to launch. The Intent carries the category id, rating, question and flow tag, so their
 * setters must run before the user picks a rating. Visibility follows the widgetHidden flag only
 * when updateVisibility runs. The flag and all child view state are kept across recreation in the
 * widget's own SavedState rather than in the parent's shared state array.
 */
package se.belleto.calritix.lib.feedbackwidget.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.feedback.OakFeedbackWidget;
import se.belleto.calritix.ui.utils.OakText;

public class CustomerFeedbackWidget extends ConstraintLayout {
    /**
     * Sent as an extra with every rating; it stays null, and is sent as null, until setCategoryId
     * is called.
     */
    public String categoryId;
    public String flowTag;
    public CustomerFeedbackWidgetListener listener;
    /**
     * Starts empty, so the header extra is an empty string rather than null when no question was
     * set.
     */
    public String question = "";
    public int rating;
    /** True once the customer has sent their feedback from this widget. */
    public boolean isFeedbackGiven;

    public final OakFeedbackWidget widget;
    /**
     * Starts true, but the view's visibility only changes to match it when updateVisibility runs,
     * which this class itself does only on state restore.
     */
    public boolean widgetHidden = true;

    public interface CustomerFeedbackWidgetListener {
        void onClose();

        void onResult(Intent intent);
    }

    /**
     * Carries the children's saved hierarchy state and the hidden flag on top of the framework's
     * base view state.
     */
    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                // Uses this class's own class loader so the child Parcelables inside the
                // SparseArray can be resolved.
                return createFromParcel(parcel, CustomerFeedbackWidget.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

            // Reads in the same order writeToParcel writes: base state through the Parcel
            // constructor, then the child SparseArray, then the hidden flag as an int where 1
            // means true.
            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                SavedState savedState = new SavedState(parcel);
                savedState.childStates = parcel.readSparseArray(classLoader);
                savedState.hidden = Boolean.valueOf(parcel.readInt() == 1);
                return savedState;
            }
        };
        public SparseArray childStates;
        public Boolean hidden;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeSparseArray(this.childStates);
            // hidden must be set before writing, because a null Boolean throws when unboxed;
            // onSaveInstanceState always sets it.
            parcel.writeInt(this.hidden.booleanValue() ? 1 : 0);
        }

        public SavedState(Parcel parcel) {
            super(parcel);
        }
    }

    /**
     * The inflated layout must contain an OakFeedbackWidget under this id, otherwise the cast or
     * the listener call fails during construction.
     */
    public CustomerFeedbackWidget(@NonNull Context context, @NonNull AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(context, R.layout.customer_feedback_widget_step_one, this);
        OakFeedbackWidget oakFeedbackWidget = (OakFeedbackWidget) findViewById(R.id.customer_feedback_widget_step_one_oak_widget);
        this.widget = oakFeedbackWidget;
        oakFeedbackWidget.setFeedbackListener(this::onFeedbackSelected);
    }

    /**
     * A rating chosen in the widget opens the feedback screen with it; the listener starts the
     * intent (for a result) and is told when the user closes the widget.
     */
    public final void onFeedbackSelected(int rating) {
        // The rating is stored and shown even when no listener is set; the Intent is built only
        // when a listener exists.
        setRating(rating);
        if (this.listener != null) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetActivity");
            intent.putExtra("extraCustomerFeedbackWidgetActivityCategoryId", this.categoryId);
            intent.putExtra("extraCustomerFeedbackWidgetActivityRating", rating);
            intent.putExtra("extraCustomerFeedbackWidgetActivityHeaderLabelText", this.question);
            intent.putExtra("extraCustomerFeedbackWidgetActivityFlowTag", this.flowTag);
            intent.putExtra("extraCustomerFeedbackWidgetActivityStartFromWidget", true);
            this.listener.onResult(intent);
        }
    }

    @Override
    public final void dispatchRestoreInstanceState(SparseArray sparseArray) {
        // Thawing and freezing only this view keeps the children out of the container's shared
        // array; onSaveInstanceState collects their state instead, so two widgets whose children
        // share ids do not overwrite each other.
        dispatchThawSelfOnly(sparseArray);
    }

    @Override
    public final void dispatchSaveInstanceState(SparseArray sparseArray) {
        dispatchFreezeSelfOnly(sparseArray);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the SavedState built by onSaveInstanceState and throws ClassCastException for
        // any other Parcelable; children are restored first, then visibility is reapplied from the
        // saved flag, and the base state last.
        SavedState savedState = (SavedState) parcelable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.childStates);
        }
        this.widgetHidden = savedState.hidden.booleanValue();
        updateVisibility();
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        SparseArray sparseArray = new SparseArray();
        // Every child writes its hierarchy into one private array keyed by view id.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(sparseArray);
        }
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.childStates = sparseArray;
        savedState.hidden = Boolean.valueOf(this.widgetHidden);
        return savedState;
    }

    public final void updateVisibility() {
        setVisibility(this.widgetHidden ? View.GONE : View.VISIBLE);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setFlowTag(String flowTag) {
        this.flowTag = flowTag;
    }

    public void setListener(@Nullable CustomerFeedbackWidgetListener customerFeedbackWidgetListener) {
        this.listener = customerFeedbackWidgetListener;
    }

    /**
     * Resolves the resource to text, so the Intent carries the question string rather than the
     * resource id.
     */
    public void setQuestion(@StringRes int resId) {
        String question = getResources().getString(resId);
        this.question = question;
        this.widget.setLabelText(new OakText(question, 0));
    }

    public void setRating(int rating) {
        this.rating = rating;
        // Keeps the stored value and the rating shown in the embedded widget in step.
        this.widget.setRating(rating);
    }

    public void setWidgetHidden(boolean hidden) {
        // Only records the flag; call updateVisibility afterwards to actually show or hide the
        // view.
        this.widgetHidden = hidden;
    }

    public void setQuestion(String question) {
        this.question = question;
        this.widget.setLabelText(new OakText(question, 0));
    }
}
