/*
 * Binds the views of the inline tooltip layout: its two arrows, title, text, action button and
 * close area. bind looks up the six required children of the given root by ID, throws at the first
 * one absent, and hands them to the private constructor. There is no inflate method, so the caller
 * inflates the layout itself and passes the root in.
 */
package se.belleto.calritix.ui.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class OakTooltipInlineLayoutBinding implements ViewBinding {
    /**
     * The root is private and reachable only through getRoot. It is typed as ViewGroup, so any
     * container can serve as root.
     */
    private final ViewGroup rootView;
    public final ImageView tooltipInlineTopArrow;
    public final TextView tooltipInlineTitle;
    public final TextView tooltipInlineText;
    public final TextView tooltipInlineActionButton;
    public final FrameLayout tooltipInlineCloseArea;
    public final ImageView tooltipInlineBottomArrow;

    /**
     * The constructor is private, so bind is the only way to create a binding.
     */
    private OakTooltipInlineLayoutBinding(ViewGroup rootView, ImageView tooltipInlineTopArrow, TextView tooltipInlineTitle, TextView tooltipInlineText, TextView tooltipInlineActionButton, FrameLayout tooltipInlineCloseArea, ImageView tooltipInlineBottomArrow) {
        this.rootView = rootView;
        this.tooltipInlineTopArrow = tooltipInlineTopArrow;
        this.tooltipInlineTitle = tooltipInlineTitle;
        this.tooltipInlineText = tooltipInlineText;
        this.tooltipInlineActionButton = tooltipInlineActionButton;
        this.tooltipInlineCloseArea = tooltipInlineCloseArea;
        this.tooltipInlineBottomArrow = tooltipInlineBottomArrow;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * view must be a ViewGroup, since it is cast to one when the binding is built.
     */
    public static OakTooltipInlineLayoutBinding bind(View view) {
        // id is reassigned before each lookup, so each exception message names the ID that was
        // just searched; the initial 0 is never looked up.
        int id = 0;
        id = R.id.tooltip_inline_top_arrow;
        // findChildViewById is generic and takes its type from this variable. A child of another
        // type with this ID fails with a ClassCastException at the assignment.
        ImageView topArrow = ViewBindings.findChildViewById(view, id);
        if (topArrow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.tooltip_inline_title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.tooltip_inline_text;
        TextView text = ViewBindings.findChildViewById(view, id);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.tooltip_inline_action_button;
        TextView actionButton = ViewBindings.findChildViewById(view, id);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.tooltip_inline_close_area;
        FrameLayout closeArea = ViewBindings.findChildViewById(view, id);
        if (closeArea == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.tooltip_inline_bottom_arrow;
        ImageView bottomArrow = ViewBindings.findChildViewById(view, id);
        if (bottomArrow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // A root that is not a ViewGroup makes this cast throw after all six children were found.
        return new OakTooltipInlineLayoutBinding((ViewGroup) view, topArrow, title, text, actionButton, closeArea, bottomArrow);
    }
}
