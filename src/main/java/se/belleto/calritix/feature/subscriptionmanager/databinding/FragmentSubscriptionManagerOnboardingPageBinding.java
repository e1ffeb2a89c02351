/*
 * Binds one onboarding page: a content layout holding an image, a header and a text, under a
 * FrameLayout root. inflate creates the layout detached and passes it to bind. bind resolves the
 * four views by id in the order content layout, image, header, text, and the first one not found
 * stops binding with a NullPointerException carrying its resource name. Only a fully resolved set
 * reaches the private constructor, so none of the public fields is ever null.
 */
package se.belleto.calritix.feature.subscriptionmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentSubscriptionManagerOnboardingPageBinding implements ViewBinding {
    /**
     * Root view, cast to FrameLayout in bind; a different root type fails there with
     * ClassCastException.
     */
    private final FrameLayout rootView;
    public final LinearLayout contentLayout;
    public final ImageView pageImage;
    public final TextView pageHeader;
    public final TextView pageText;

    private FragmentSubscriptionManagerOnboardingPageBinding(FrameLayout rootView, LinearLayout contentLayout, ImageView pageImage, TextView pageHeader, TextView pageText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.pageImage = pageImage;
        this.pageHeader = pageHeader;
        this.pageText = pageText;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSubscriptionManagerOnboardingPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Parent only shapes layout parameters during inflation; the root joins parent below only
        // when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_subscription_manager_onboarding_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Each view is looked up in turn; a missing one is named by its resource name. */
    public static FragmentSubscriptionManagerOnboardingPageBinding bind(View view) {
        int i;
        i = R.id.content_layout;
        // The search covers the root's descendants, not the root, so the content layout must be
        // nested inside it.
        LinearLayout contentLayout = ViewBindings.findChildViewById(view, i);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.page_image;
        ImageView pageImage = ViewBindings.findChildViewById(view, i);
        if (pageImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.page_header;
        TextView pageHeader = ViewBindings.findChildViewById(view, i);
        if (pageHeader == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.page_text;
        // The last lookup; reaching the constructor means all four views were found.
        TextView pageText = ViewBindings.findChildViewById(view, i);
        if (pageText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        return new FragmentSubscriptionManagerOnboardingPageBinding((FrameLayout) view, contentLayout, pageImage, pageHeader, pageText);
    }
}
