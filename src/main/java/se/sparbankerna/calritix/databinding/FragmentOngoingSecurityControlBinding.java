/*
 * Binds the ongoing security control screen: a LinearLayout root that holds a toolbar and a
 * content area with a list. inflate creates the layout from its resource and hands the root to
 * bind. bind finds the three views by id, toolbar first, and returns the binding or throws a
 * NullPointerException that names the first id it could not find.
 */
package se.sparbankerna.calritix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The limit changes waiting for a security control, one row each. */
public final class FragmentOngoingSecurityControlBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final Toolbar toolbar;
    public final LinearLayout contentArea;
    public final RecyclerView ongoingSecurityControlRecyclerView;

    private FragmentOngoingSecurityControlBinding(LinearLayout rootView, Toolbar toolbar, LinearLayout contentArea, RecyclerView ongoingSecurityControlRecyclerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.contentArea = contentArea;
        this.ongoingSecurityControlRecyclerView = ongoingSecurityControlRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentOngoingSecurityControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater itself never attaches the root; when attachToParent is true the root is
        // added below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_ongoing_security_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentOngoingSecurityControlBinding bind(View view) {
        int id;
        missingId: {
            // Writing id before the search keeps it pointing at the view being looked for, which
            // is the view the message after the block reports.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.content_area;
            LinearLayout contentArea = ViewBindings.findChildViewById(view, id);
            if (contentArea == null) {
                break missingId;
            }
            id = R.id.ongoingSecurityControlRecyclerView;
            RecyclerView ongoingSecurityControlRecyclerView = ViewBindings.findChildViewById(view, id);
            if (ongoingSecurityControlRecyclerView == null) {
                break missingId;
            }
            // The root is cast rather than searched for, so it must itself be a LinearLayout.
            return new FragmentOngoingSecurityControlBinding((LinearLayout) view, toolbar, contentArea, ongoingSecurityControlRecyclerView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
