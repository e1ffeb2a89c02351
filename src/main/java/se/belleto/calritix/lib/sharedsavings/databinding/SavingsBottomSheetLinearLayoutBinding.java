/*
 * Binds a bottom-sheet layout made of a drag handle and a linear content area, which sits inside a
 * scroll view. inflate builds the layout from its resource and optionally adds it to a parent,
 * then hands the new view to bind. bind checks three children in order and keeps the drag handle
 * and the content layout. A missing child raises NullPointerException naming its id.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.accessibility.ui.bottomsheet.ClickableBottomSheetDragHandleView;

public final class SavingsBottomSheetLinearLayoutBinding implements ViewBinding {

    public final LinearLayout rootView;
   public final ClickableBottomSheetDragHandleView dragHandler;
   public final LinearLayout linearLayoutContent;

    public SavingsBottomSheetLinearLayoutBinding(LinearLayout rootView, ClickableBottomSheetDragHandleView dragHandler, LinearLayout linearLayoutContent) {
        this.rootView = rootView;
        this.dragHandler = dragHandler;
        this.linearLayoutContent = linearLayoutContent;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The view is always inflated unattached and added by hand. This way bind always receives the
     * inflated layout's own root and never the parent. With attachToParent true, parent must be
     * non-null or addView throws.
     */
    public static SavingsBottomSheetLinearLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.savings_bottom_sheet_linear_layout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static SavingsBottomSheetLinearLayoutBinding bind(View view) {
        // The cast comes before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException first.
        LinearLayout rootView = (LinearLayout) view;
        int id = R.id.drag_handler;
        ClickableBottomSheetDragHandleView dragHandler = (ClickableBottomSheetDragHandleView) ViewBindings.findChildViewById(view, id);
        if (dragHandler != null) {
            int laterId = R.id.linear_layout_content;
            LinearLayout linearLayoutContent = (LinearLayout) ViewBindings.findChildViewById(view, laterId);
            if (linearLayoutContent != null) {
                laterId = R.id.scroll_view;
                // The scroll view is required but not stored. Code that needs it has to look it up
                // again.
                if ((NestedScrollView) ViewBindings.findChildViewById(view, laterId) != null) {
                    return new SavingsBottomSheetLinearLayoutBinding(rootView, dragHandler, linearLayoutContent);
                }
            }
            // Both later lookups share laterId, so this carries the id of whichever lookup failed into
            // the error message.
            id = laterId;
        }
        // If drag_handler is missing, id was never reassigned and still names drag_handler.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
