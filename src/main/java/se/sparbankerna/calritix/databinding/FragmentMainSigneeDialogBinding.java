/*
 * Holds the views of the signee dialog layout: a toolbar, a content area, a header, copy text, a
 * help link and two buttons. inflate builds the layout from its resource and passes the root to
 * bind. bind looks up the seven views by id in a fixed order and either returns a binding that
 * holds them all or throws, naming the first one absent. The constructor is private, so a binding
 * comes only from these two methods.
 */
package se.sparbankerna.calritix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakBodyHeader;
import se.belleto.calritix.ui.text.OakCopyText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** A limit change that waits for another signee: until when, with buttons to close it or cancel the change. */
public final class FragmentMainSigneeDialogBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final Toolbar toolbar;
    public final LinearLayout contentArea;
    public final OakBodyHeader mainCopy;
    public final OakCopyText detailHeader;
    public final OakLink helpLink;
    public final OakButton closeButton;
    public final OakButton cancelButton;

    /**
     * Private, so every instance passes through bind and each view field has passed bind's null
     * check.
     */
    private FragmentMainSigneeDialogBinding(LinearLayout rootView, Toolbar toolbar, LinearLayout contentArea, OakBodyHeader mainCopy, OakCopyText detailHeader, OakLink helpLink, OakButton closeButton, OakButton cancelButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.contentArea = contentArea;
        this.mainCopy = mainCopy;
        this.detailHeader = detailHeader;
        this.helpLink = helpLink;
        this.closeButton = closeButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentMainSigneeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, even when the caller asks it to, so the parent only
        // supplies its layout parameters; the root is added by hand below, and bind then runs on
        // the same view either way.
        View root = inflater.inflate(R.layout.fragment_main_signee_dialog, parent, false);
        if (attachToParent) {
            // When attachToParent is true the parent must not be null, because addView is called
            // on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMainSigneeDialogBinding bind(View view) {
        int id;
        // Each step sets id before its lookup and breaks out on null, so the code after the block
        // reads the id that failed; the lookups run from the toolbar first to the cancel button
        // last.
        missingId: {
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
            id = R.id.main_copy;
            OakBodyHeader mainCopy = ViewBindings.findChildViewById(view, id);
            if (mainCopy == null) {
                break missingId;
            }
            id = R.id.detailHeader;
            OakCopyText detailHeader = ViewBindings.findChildViewById(view, id);
            if (detailHeader == null) {
                break missingId;
            }
            id = R.id.help_link;
            OakLink helpLink = ViewBindings.findChildViewById(view, id);
            if (helpLink == null) {
                break missingId;
            }
            id = R.id.close_button;
            OakButton closeButton = ViewBindings.findChildViewById(view, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.cancel_button;
            OakButton cancelButton = ViewBindings.findChildViewById(view, id);
            if (cancelButton == null) {
                break missingId;
            }
            return new FragmentMainSigneeDialogBinding((LinearLayout) view, toolbar, contentArea, mainCopy, detailHeader, helpLink, closeButton, cancelButton);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
