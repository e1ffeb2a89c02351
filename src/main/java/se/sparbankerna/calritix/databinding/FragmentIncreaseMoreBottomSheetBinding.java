/*
 * Inflates or binds the increase-more bottom sheet and holds its heading, copy text and call link.
 * bind looks up each view inside a labeled block and throws a NullPointerException naming the
 * first view that is absent. Unlike the other bindings, it carries no nullness annotations, but it
 * follows the same rules.
 */
package se.sparbankerna.calritix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakBodyHeader;
import se.belleto.calritix.ui.text.OakCopyText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The sheet on raising the limit above what the app offers: call the customer center. */
public final class FragmentIncreaseMoreBottomSheetBinding implements ViewBinding {

    /**
     * The root given to bind, cast to LinearLayout and returned by getRoot.
     */
    public final LinearLayout rootView;

    public final OakBodyHeader heading;
    public final OakCopyText copyText;
    public final OakLink callCustomerCenterLink;

    /**
     * Private, so every instance has passed the lookups in bind.
     */
    private FragmentIncreaseMoreBottomSheetBinding(LinearLayout rootView, OakBodyHeader heading, OakCopyText copyText, OakLink callCustomerCenterLink) {
        this.rootView = rootView;
        this.heading = heading;
        this.copyText = copyText;
        this.callCustomerCenterLink = callCustomerCenterLink;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentIncreaseMoreBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent's layout params are applied without attaching the root. With attachToParent
        // true, parent must be non-null, or addView fails.
        View root = inflater.inflate(R.layout.fragment_increase_more_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentIncreaseMoreBottomSheetBinding bind(View view) {
        int id;
        // id is set before each lookup, so a break leaves it naming the view that was not found.
        missingId: {
            id = R.id.heading;
            OakBodyHeader heading = ViewBindings.findChildViewById(view, id);
            if (heading == null) {
                break missingId;
            }
            id = R.id.copy_text;
            OakCopyText copyText = ViewBindings.findChildViewById(view, id);
            if (copyText == null) {
                break missingId;
            }
            id = R.id.call_customer_center_link;
            OakLink callCustomerCenterLink = ViewBindings.findChildViewById(view, id);
            if (callCustomerCenterLink == null) {
                break missingId;
            }
            // Reached only when all three views are found; a root of another type fails the cast.
            return new FragmentIncreaseMoreBottomSheetBinding((LinearLayout) view, heading, copyText, callCustomerCenterLink);
        }
        // getResourceName turns the int id into its full name for the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
