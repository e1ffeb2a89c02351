/*
 * Binds a LinearLayout-rooted view tree to typed fields for a description text, an external link,
 * a scroll view and a toolbar. A caller passes the root to bind, which resolves each child by ID
 * and either returns a filled binding or throws. The constructor does no checks of its own, and
 * getRoot hands back the root the binding was built from.
 */
package se.belleto.calritix.feature.mortgageoffering.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.view.ListenableScrollView;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakCopyText;

public final class FragmentTextAndLinkBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final OakCopyText description;

    @NonNull
    public final OakLink externalLink;

    @NonNull
    public final ListenableScrollView scrollView;

    @NonNull
    public final Toolbar toolbar;

    public FragmentTextAndLinkBinding(@NonNull LinearLayout rootView,
            @NonNull OakCopyText description, @NonNull OakLink externalLink,
            @NonNull ListenableScrollView scrollView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.description = description;
        this.externalLink = externalLink;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTextAndLinkBinding bind(@NonNull View rootView) {
        // Each required child view is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // The id variable is reassigned before each lookup, so after a break it still holds the ID
        // that was not found.
        missingId: {
            id = R.id.description;
            OakCopyText description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.external_link;
            OakLink externalLink = ViewBindings.findChildViewById(rootView, id);
            if (externalLink == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ListenableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast assumes the root passed in is a LinearLayout. Any other root type fails
            // here with a ClassCastException, even when all four children exist.
            return new FragmentTextAndLinkBinding((LinearLayout) rootView, description,
                    externalLink, scrollView, toolbar);
        }
        // This line is reached only through a break. getResourceName turns the failed int ID into
        // its full resource name for the message. Lookups stop at the first gap, so if the scroll
        // view and the toolbar are both absent, only the scroll view's name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
