/*
 * Ties the sales and services layout to typed fields. bind looks up the banner, loading indicator,
 * next button, toolbar and view pager below the given view, then passes them and that view, as
 * root, to the constructor. The lookups run in this fixed order and stop at the first view not
 * found, so the thrown message names only that first missing ID. getRoot returns the root so the
 * holder of the binding can attach it to its screen.
 */
package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;

/**
 * Holds the views of the sales and services form layout: one question a page in the view pager.
 */
public final class FragmentSalesAndServicesBinding implements ViewBinding {
    public final OakBanner banner;

    public final FrameLayout loadingIndicator;

    public final OakButton nextButton;

    public final LinearLayout root;

    public final Toolbar toolbar;

    public final ViewPager2 viewPager;

    public FragmentSalesAndServicesBinding(
            LinearLayout root,
            OakBanner banner,
            FrameLayout loadingIndicator,
            OakButton nextButton,
            Toolbar toolbar,
            ViewPager2 viewPager
    ) {
        this.root = root;
        this.banner = banner;
        this.loadingIndicator = loadingIndicator;
        this.nextButton = nextButton;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    public static FragmentSalesAndServicesBinding bind(View view) {
        // id always holds the ID of the latest lookup, so after a failure it names the view not
        // found. For example, a layout without R.id.toolbar fails with that name after banner,
        // loadingIndicator and next_button were all found.
        int id;
        id = R.id.banner;
        OakBanner banner = ViewBindings.findChildViewById(view, id);
        if (banner != null) {
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator != null) {
                id = R.id.next_button;
                OakButton nextButton = ViewBindings.findChildViewById(view, id);
                if (nextButton != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        id = R.id.view_pager;
                        ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
                        if (viewPager != null) {
                            // The cast expects the layout's top view to be a LinearLayout; any
                            // other type throws ClassCastException rather than the
                            // NullPointerException below.
                            return new FragmentSalesAndServicesBinding((LinearLayout) view, banner, loadingIndicator, nextButton, toolbar, viewPager);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID back into its resource name for the message, and
        // throws on its own if the view's resources don't know the ID.
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
