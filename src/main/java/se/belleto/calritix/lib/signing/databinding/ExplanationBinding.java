/*
 * Keeps the views of an explanation area (a title, a description and a highlight inside a
 * constraint layout) as fields, so callers reach them directly instead of looking each one up by
 * id. getRoot returns the root view that the constructor was given.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import se.belleto.calritix.ui.text.OakBodyHeader;
import se.belleto.calritix.ui.text.OakCopyText;

/**
 * The explanation area of {@link ToolbarWithExplanationAreaBinding}, which looks up its views.
 */
public final class ExplanationBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final OakCopyText explanationDescription;
    public final MaterialTextView explanationHighlight;
    public final ConstraintLayout explanationLayout;
    public final OakBodyHeader explanationTitle;

    /**
     * Stores each view exactly as passed, with no null or type checks, so the caller must supply
     * views already found in the inflated layout.
     */
    public ExplanationBinding(ConstraintLayout rootView, OakCopyText explanationDescription, MaterialTextView explanationHighlight, ConstraintLayout explanationLayout, OakBodyHeader explanationTitle) {
        this.rootView = rootView;
        this.explanationDescription = explanationDescription;
        this.explanationHighlight = explanationHighlight;
        this.explanationLayout = explanationLayout;
        this.explanationTitle = explanationTitle;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
