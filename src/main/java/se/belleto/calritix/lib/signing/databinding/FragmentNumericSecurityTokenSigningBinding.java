/*
 * Binds an inflated numeric security-token signing layout. bind makes six lookups under the root:
 * a challenge text, an answer input, an explanation, instructions, a continue button and a toolbar
 * with an explanation area. The answer input, the continue button and the toolbar are each wrapped
 * in their own binding. The first view that is missing stops the chain and is named in the
 * exception.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.belleto.calritix.ui.text.OakCopyText;
import se.sparbankerna.calritix.R;

public final class FragmentNumericSecurityTokenSigningBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final MaterialTextView challenge;
    /**
     * A nested binding rather than a view, so the input is reached through this binding's own
     * members.
     */
    public final TextInputSecurityTokenSigningBinding challengeAnswerTextInputLayout;
    public final OakCopyText challengeExplanation;
    public final MaterialTextView challengeInstructions;
    /**
     * Also a nested binding, wrapping the view found under continueButtonLayout rather than the
     * button itself.
     */
    public final LayoutSigningContinueButtonBinding continueButtonLayout;
    public final ToolbarWithExplanationAreaBinding toolbarWithExplanationArea;

    public FragmentNumericSecurityTokenSigningBinding(LinearLayout rootView, MaterialTextView challenge, TextInputSecurityTokenSigningBinding challengeAnswerTextInputLayout, OakCopyText challengeExplanation, MaterialTextView challengeInstructions, LayoutSigningContinueButtonBinding continueButtonLayout, ToolbarWithExplanationAreaBinding toolbarWithExplanationArea) {
        this.rootView = rootView;
        this.challenge = challenge;
        this.challengeAnswerTextInputLayout = challengeAnswerTextInputLayout;
        this.challengeExplanation = challengeExplanation;
        this.challengeInstructions = challengeInstructions;
        this.continueButtonLayout = continueButtonLayout;
        this.toolbarWithExplanationArea = toolbarWithExplanationArea;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The answer and continue-button bindings are built as soon as each view is found, before the
     * next lookup, so anything their binds throw escapes ahead of the later checks. The toolbar
     * binding is built only in the final constructor call.
     */
    public static FragmentNumericSecurityTokenSigningBinding bind(View view) {
        int id = R.id.challenge;
        MaterialTextView challenge = (MaterialTextView) ViewBindings.findChildViewById(view, id);
        if (challenge != null) {
            id = R.id.challengeAnswerTextInputLayout;
            View answer = ViewBindings.findChildViewById(view, id);
            if (answer != null) {
                TextInputSecurityTokenSigningBinding answerBinding = TextInputSecurityTokenSigningBinding.bind(answer);
                id = R.id.challengeExplanation;
                OakCopyText explanation = (OakCopyText) ViewBindings.findChildViewById(view, id);
                if (explanation != null) {
                    id = R.id.challengeInstructions;
                    MaterialTextView instructions = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                    if (instructions != null) {
                        id = R.id.continueButtonLayout;
                        View continueButton = ViewBindings.findChildViewById(view, id);
                        if (continueButton != null) {
                            LayoutSigningContinueButtonBinding continueBinding = LayoutSigningContinueButtonBinding.bind(continueButton);
                            id = R.id.toolbarWithExplanationArea;
                            View toolbar = ViewBindings.findChildViewById(view, id);
                            if (toolbar != null) {
                                // Reached only when all six lookups succeed. The root must be a
                                // LinearLayout, or this cast throws ClassCastException.
                                return new FragmentNumericSecurityTokenSigningBinding((LinearLayout) view, challenge, answerBinding, explanation, instructions, continueBinding, ToolbarWithExplanationAreaBinding.bind(toolbar));
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id tried. For example, with the challenge, answer and explanation
        // found but no instructions, id is R.id.challengeInstructions and the message names that
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
