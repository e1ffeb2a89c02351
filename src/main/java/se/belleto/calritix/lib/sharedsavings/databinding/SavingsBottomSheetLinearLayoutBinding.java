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

    public static SavingsBottomSheetLinearLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.savings_bottom_sheet_linear_layout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The root is cast before any lookup, so a root that is not a LinearLayout fails before any
     * child check runs.
     */
    public static SavingsBottomSheetLinearLayoutBinding bind(View view) {
        LinearLayout rootView = (LinearLayout) view;
        int i = R.id.drag_handler;
        ClickableBottomSheetDragHandleView dragHandler = (ClickableBottomSheetDragHandleView) ViewBindings.findChildViewById(view, i);
        if (dragHandler != null) {
            int i2 = R.id.linear_layout_content;
            LinearLayout linearLayoutContent = (LinearLayout) ViewBindings.findChildViewById(view, i2);
            if (linearLayoutContent != null) {
                // The scroll view is required to be present but is not stored in the binding.
                i2 = R.id.scroll_view;
                if ((NestedScrollView) ViewBindings.findChildViewById(view, i2) != null) {
                    return new SavingsBottomSheetLinearLayoutBinding(rootView, dragHandler, linearLayoutContent);
                }
            }
            // Both later lookups share i2, so this carries the id of whichever lookup failed into
            // the error message.
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

}
