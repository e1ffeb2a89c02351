/*
 * Binds an inflated photoTAN signing layout. bind looks up an answer input, a continue button, the
 * photoTAN image view and a toolbar with an explanation area, in that order, under the root. Every
 * view except the image is wrapped in its own binding. The first view that is missing ends the
 * chain with an exception that names it.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentPhotoTanSigningBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final TextInputSecurityTokenSigningBinding challengeAnswerTextInputLayout;
    public final LayoutSigningContinueButtonBinding continueButtonLayout;
    public final ImageView photoTanImage;
    public final ToolbarWithExplanationAreaBinding toolbarWithExplanationArea;

    public FragmentPhotoTanSigningBinding(LinearLayout rootView, TextInputSecurityTokenSigningBinding challengeAnswerTextInputLayout, LayoutSigningContinueButtonBinding continueButtonLayout, ImageView photoTanImage, ToolbarWithExplanationAreaBinding toolbarWithExplanationArea) {
        this.rootView = rootView;
        this.challengeAnswerTextInputLayout = challengeAnswerTextInputLayout;
        this.continueButtonLayout = continueButtonLayout;
        this.photoTanImage = photoTanImage;
        this.toolbarWithExplanationArea = toolbarWithExplanationArea;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The answer and continue-button bindings are built as soon as each view is found, so anything
     * they throw escapes before the image and toolbar are checked. The toolbar binding is built
     * only once all four views are present.
     */
    public static FragmentPhotoTanSigningBinding bind(View view) {
        int id = R.id.challengeAnswerTextInputLayout;
        View answer = ViewBindings.findChildViewById(view, id);
        if (answer != null) {
            TextInputSecurityTokenSigningBinding answerBinding = TextInputSecurityTokenSigningBinding.bind(answer);
            id = R.id.continueButtonLayout;
            View continueButton = ViewBindings.findChildViewById(view, id);
            if (continueButton != null) {
                LayoutSigningContinueButtonBinding continueBinding = LayoutSigningContinueButtonBinding.bind(continueButton);
                id = R.id.photoTanImage;
                ImageView photoTanImage = (ImageView) ViewBindings.findChildViewById(view, id);
                if (photoTanImage != null) {
                    id = R.id.toolbarWithExplanationArea;
                    View toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        // The root must be a LinearLayout, or this cast throws ClassCastException.
                        return new FragmentPhotoTanSigningBinding((LinearLayout) view, answerBinding, continueBinding, photoTanImage, ToolbarWithExplanationAreaBinding.bind(toolbar));
                    }
                }
            }
        }
        // id still holds the failed lookup's id. With the answer input and continue button found
        // but no image, the message names photoTanImage.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
