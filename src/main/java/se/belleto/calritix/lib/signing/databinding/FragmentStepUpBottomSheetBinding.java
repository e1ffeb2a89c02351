/*
 * Binds an inflated step-up bottom sheet layout. Its only required view is the contact-us link,
 * which is returned together with the root.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakLink;
import se.sparbankerna.calritix.R;

public final class FragmentStepUpBottomSheetBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakLink contactUsLink;

    public FragmentStepUpBottomSheetBinding(LinearLayout rootView, OakLink contactUsLink) {
        this.rootView = rootView;
        this.contactUsLink = contactUsLink;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * A single lookup, so the exception can only name contactUsLink. The root must be a
     * LinearLayout, or the cast throws ClassCastException.
     */
    public static FragmentStepUpBottomSheetBinding bind(View view) {
        int id;
        id = R.id.contactUsLink;
        OakLink contactUsLink = (OakLink) ViewBindings.findChildViewById(view, id);
        if (contactUsLink != null) {
            return new FragmentStepUpBottomSheetBinding((LinearLayout) view, contactUsLink);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
