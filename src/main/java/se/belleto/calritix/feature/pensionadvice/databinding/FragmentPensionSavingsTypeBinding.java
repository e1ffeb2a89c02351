/*
 * Holds the savings type page's views as typed fields: two selection cards, each with its info
 * text, and an error text. bind looks each of the five children up under the root by ID and throws
 * with the resource name of the first one missing. Otherwise it casts the root to
 * ListenableScrollView and hands all six views to the constructor, which only stores them.
 */
package se.belleto.calritix.feature.pensionadvice.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.view.ListenableScrollView;
import se.belleto.calritix.ui.cards.OakSelectionCard;
import se.belleto.calritix.ui.text.OakCopyText;

public final class FragmentPensionSavingsTypeBinding implements ViewBinding {
    public final ListenableScrollView rootView;
    public final AppCompatTextView pensionSavingsMustChoseError;
    public final OakSelectionCard pensionSavingsTypeActive;
    public final OakCopyText pensionSavingsTypeActiveInfo;
    public final OakSelectionCard pensionSavingsTypeComfortable;
    public final OakCopyText pensionSavingsTypeComfortableInfo;

    /**
     * Stores the views unchecked; only bind guarantees that none is null.
     */
    public FragmentPensionSavingsTypeBinding(ListenableScrollView rootView, AppCompatTextView pensionSavingsMustChoseError, OakSelectionCard pensionSavingsTypeActive, OakCopyText pensionSavingsTypeActiveInfo, OakSelectionCard pensionSavingsTypeComfortable, OakCopyText pensionSavingsTypeComfortableInfo) {
        this.rootView = rootView;
        this.pensionSavingsMustChoseError = pensionSavingsMustChoseError;
        this.pensionSavingsTypeActive = pensionSavingsTypeActive;
        this.pensionSavingsTypeActiveInfo = pensionSavingsTypeActiveInfo;
        this.pensionSavingsTypeComfortable = pensionSavingsTypeComfortable;
        this.pensionSavingsTypeComfortableInfo = pensionSavingsTypeComfortableInfo;
    }

    /**
     * Returns the scroll view stored by the constructor, typed as ListenableScrollView.
     */
    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }

    /** Each child is looked up in turn; i names the one being looked up, for the exception. */
    public static FragmentPensionSavingsTypeBinding bind(View view) {
        // The first lookup is the error text; a missing one stops bind before any card is
        // searched.
        int i = R.id.pension_savings_must_chose_error;
        AppCompatTextView mustChoseError = ViewBindings.findChildViewById(view, i);
        if (mustChoseError != null) {
            i = R.id.pension_savings_type_active;
            OakSelectionCard active = ViewBindings.findChildViewById(view, i);
            if (active != null) {
                i = R.id.pension_savings_type_active_info;
                OakCopyText activeInfo = ViewBindings.findChildViewById(view, i);
                if (activeInfo != null) {
                    i = R.id.pension_savings_type_comfortable;
                    OakSelectionCard comfortable = ViewBindings.findChildViewById(view, i);
                    if (comfortable != null) {
                        i = R.id.pension_savings_type_comfortable_info;
                        OakCopyText comfortableInfo = ViewBindings.findChildViewById(view, i);
                        if (comfortableInfo != null) {
                            // All five were found; the root is cast here, and a root that is not a
                            // ListenableScrollView throws ClassCastException.
                            return new FragmentPensionSavingsTypeBinding((ListenableScrollView) view, mustChoseError, active, activeInfo, comfortable, comfortableInfo);
                        }
                    }
                }
            }
        }
        // If active_info is missing, i holds pension_savings_type_active_info, so the message
        // names it and the two comfortable views are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
