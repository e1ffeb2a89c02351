/*
 * Binds the error item layout: a FrameLayout root holding an OakErrorTextView. inflate() inflates
 * it detached, adds it to the parent when asked, and calls bind(). bind() requires only the error
 * view. The container field is never looked up; it is set to the root.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.error.OakErrorTextView;

public final class ItemErrorViewBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final OakErrorTextView errorView;
    /**
     * Points at the same FrameLayout as rootView, so changes made through either field act on one
     * view.
     */
    public final FrameLayout errorViewContainer;

    public ItemErrorViewBinding(FrameLayout rootView, OakErrorTextView errorView, FrameLayout errorViewContainer) {
        this.rootView = rootView;
        this.errorView = errorView;
        this.errorViewContainer = errorViewContainer;
    }

    /**
     * Declares FrameLayout as the return type, so callers get the root without casting.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ItemErrorViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_error_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** The root is the container itself. */
    public static ItemErrorViewBinding bind(View view) {
        int id = R.id.errorView;
        OakErrorTextView errorView = ViewBindings.findChildViewById(view, id);
        if (errorView != null) {
            FrameLayout root = (FrameLayout) view;
            return new ItemErrorViewBinding(root, errorView, root);
        }
        // Thrown when errorView is absent, with its resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
