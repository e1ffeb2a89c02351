/*
 * Binds an inflated aggregation-progress layout to typed view references. bind looks up five child
 * views by ID under the given root and fails on the first one that is absent; otherwise it wraps
 * them and the root in one immutable holder. getRoot returns that root, so the layout's owner
 * calls bind once after inflation and then reads the public fields.
 */
package se.belleto.calritix.feature.aggregation.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.view.IconBubblesView;

/**
 * Every field is final and set once by the constructor, so an instance stays tied to the view tree
 * it was bound from, and a new tree needs a new instance.
 */
public final class FragmentAggregationProgressBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final MaterialTextView copyText;
    @NonNull
    public final MaterialTextView headerAction;
    @NonNull
    public final IconBubblesView iconBubblesView;
    @NonNull
    public final FrameLayout loadingIndicator;
    @NonNull
    public final Toolbar toolbar;

    public FragmentAggregationProgressBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialTextView copyText,
            @NonNull MaterialTextView headerAction,
            @NonNull IconBubblesView iconBubblesView,
            @NonNull FrameLayout loadingIndicator,
            @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.copyText = copyText;
        this.headerAction = headerAction;
        this.iconBubblesView = iconBubblesView;
        this.loadingIndicator = loadingIndicator;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    /**
     * Lookups run in a fixed order, and id is updated before each one. When several views are
     * absent, the error names only the first in this order: for example, header_action is reported
     * even if toolbar is also missing.
     */
    @NonNull
    public static FragmentAggregationProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.copy_text;
            MaterialTextView copyText = ViewBindings.findChildViewById(rootView, R.id.copy_text);
            if (copyText == null) {
                break missingId;
            }

            // The root is cast only after copy_text has been found, so a root that is not a
            // LinearLayout throws ClassCastException here rather than the missing-view error.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.header_action;
            MaterialTextView headerAction = ViewBindings.findChildViewById(rootView, R.id.header_action);
            if (headerAction == null) {
                break missingId;
            }

            id = R.id.icon_bubbles_view;
            IconBubblesView iconBubblesView = ViewBindings.findChildViewById(rootView, R.id.icon_bubbles_view);
            if (iconBubblesView == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            return new FragmentAggregationProgressBinding(root, copyText, headerAction,
                    iconBubblesView, loadingIndicator, toolbar);
        }
        // Reached only through break, with id holding the resource that was not found; its full
        // resource name forms the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
