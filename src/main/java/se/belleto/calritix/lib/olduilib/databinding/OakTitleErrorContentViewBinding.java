/*
 * Binds the title, error message and content container of a merge layout. inflate adds the
 * layout's children straight into the given parent and binds that parent, so the root is the
 * parent rather than a view of the layout's own. bind checks the three ids in turn and throws on
 * the first absent one.
 */
package se.belleto.calritix.lib.olduilib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.text.OakErrorMessage;

/** Binding of the merged layout {@code oak_title_error_content_view}: its root is the parent it is inflated into. */
public final class OakTitleErrorContentViewBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final OakErrorMessage errorView;
    @NonNull
    public final FrameLayout contentContainer;

    private OakTitleErrorContentViewBinding(@NonNull ViewGroup rootView, @NonNull TextView titleView, @NonNull OakErrorMessage errorView, @NonNull FrameLayout contentContainer) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.errorView = errorView;
        this.contentContainer = contentContainer;
    }

    @NonNull
    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static OakTitleErrorContentViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate attaches to parent when parent is non-null, which a merge
        // layout needs. Its return value is the parent, so it is not kept.
        inflater.inflate(R.layout.oak_title_error_content_view, parent);
        return bind(parent);
    }

    @NonNull
    public static OakTitleErrorContentViewBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so when a nested check fails it still holds the id
        // just searched for, and the message after the if statements names it.
        int id = R.id.oak_title_error_content_title;
        // If parent already held other views with these ids, the search takes the first match in
        // child order.
        TextView titleView = ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = R.id.oak_title_error_content_error;
            OakErrorMessage errorView = ViewBindings.findChildViewById(view, id);
            if (errorView != null) {
                id = R.id.oak_title_error_content_container;
                FrameLayout contentContainer = ViewBindings.findChildViewById(view, id);
                if (contentContainer != null) {
                    return new OakTitleErrorContentViewBinding((ViewGroup) view, titleView, errorView, contentContainer);
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
