/*
 * Binds an inflated same-device BankID signing layout. bind looks up three views under the root:
 * an image with a loading spinner, a cancel button and a toolbar with an explanation area. It
 * wraps the image and the toolbar in their own bindings and returns one object that exposes
 * everything. The lookups run in a fixed order and stop at the first view that is missing.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

public final class FragmentBankidSameDeviceSigningBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final ImageViewBankidWithLoadingSpinnerBinding bankIdImage;
    public final OakButton buttonCancelLayout;
    public final ToolbarWithExplanationAreaBinding toolbarWithExplanationArea;

    public FragmentBankidSameDeviceSigningBinding(LinearLayout rootView, ImageViewBankidWithLoadingSpinnerBinding bankIdImage, OakButton buttonCancelLayout, ToolbarWithExplanationAreaBinding toolbarWithExplanationArea) {
        this.rootView = rootView;
        this.bankIdImage = bankIdImage;
        this.buttonCancelLayout = buttonCancelLayout;
        this.toolbarWithExplanationArea = toolbarWithExplanationArea;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The image binding is built as soon as the image is found, before the button is looked up, so
     * anything its bind throws escapes first. The toolbar binding is built only inside the final
     * constructor call. The root must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static FragmentBankidSameDeviceSigningBinding bind(View view) {
        int id = R.id.bankIdImage;
        View bankIdImage = ViewBindings.findChildViewById(view, id);
        if (bankIdImage != null) {
            ImageViewBankidWithLoadingSpinnerBinding bankIdImageBinding = ImageViewBankidWithLoadingSpinnerBinding.bind(bankIdImage);
            id = R.id.buttonCancelLayout;
            OakButton buttonCancelLayout = (OakButton) ViewBindings.findChildViewById(view, id);
            if (buttonCancelLayout != null) {
                id = R.id.toolbarWithExplanationArea;
                View toolbar = ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    return new FragmentBankidSameDeviceSigningBinding((LinearLayout) view, bankIdImageBinding, buttonCancelLayout, ToolbarWithExplanationAreaBinding.bind(toolbar));
                }
            }
        }
        // Reached only when a lookup returned null. id still holds that lookup's id, so the
        // message names the first missing view. For example, with the image present but no cancel
        // button, the message names buttonCancelLayout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
