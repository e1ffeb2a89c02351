/*
 * Binds the more-amounts dialog's layout to typed fields: a toolbar, a content LinearLayout, a
 * copy text, a list of radio-button amounts and a link. inflate creates the view and passes it to
 * bind, which looks up the five views by id in a fixed order and throws for the first one absent.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakCopyText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The more-amounts dialog: the amounts to choose from, a text and a link. */
public final class FragmentTransferLimitsMoreAmountsDialogBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final Toolbar toolbar;
    /**
     * A LinearLayout found under the root, separate from rootView.
     */
    public final LinearLayout content;
    public final OakCopyText copyText;
    public final RecyclerView radioButtonRecyclerView;
    public final OakLink link;

    private FragmentTransferLimitsMoreAmountsDialogBinding(LinearLayout rootView, Toolbar toolbar, LinearLayout content, OakCopyText copyText, RecyclerView radioButtonRecyclerView, OakLink link) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.content = content;
        this.copyText = copyText;
        this.radioButtonRecyclerView = radioButtonRecyclerView;
        this.link = link;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentTransferLimitsMoreAmountsDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent for its layout params but not attached; it is
        // added only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_transfer_limits_more_amounts_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentTransferLimitsMoreAmountsDialogBinding bind(View view) {
        int id;
        // The lookups run toolbar, content, copy text, list and then link; id is set before each
        // one, so the error names the first view that is absent.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(view, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.copy_text;
            OakCopyText copyText = ViewBindings.findChildViewById(view, id);
            if (copyText == null) {
                break missingId;
            }
            id = R.id.radioButtonRecyclerView;
            RecyclerView radioButtonRecyclerView = ViewBindings.findChildViewById(view, id);
            if (radioButtonRecyclerView == null) {
                break missingId;
            }
            id = R.id.link;
            OakLink link = ViewBindings.findChildViewById(view, id);
            if (link == null) {
                break missingId;
            }
            // All five views were found; the root is cast to LinearLayout, so a root of another
            // type throws ClassCastException.
            return new FragmentTransferLimitsMoreAmountsDialogBinding((LinearLayout) view, toolbar, content, copyText, radioButtonRecyclerView, link);
        }
        String missingId = view.getResources().getResourceName(id);
        // Thrown as a NullPointerException whose message ends in the missing view's resource name,
        // for example "id/link" when the link is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
