/*
 * Binds the oak_page_stepper view tree: a root ViewGroup holding an icon, two text lines and three
 * click areas, a centre LinearLayout and left and right arrow frames with their icons. bind is the
 * only way to build it, because the constructor is private and there is no inflate method, so the
 * caller inflates the layout and passes the result in. bind checks the eight children in a fixed
 * order and stores them in final fields. The root stays private and is reached through getRoot.
 */
package se.belleto.calritix.ui.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class OakPageStepperBinding implements ViewBinding {
    /**
     * Private, unlike the public child fields, so the root is read only through getRoot.
     */
    private final ViewGroup rootView;
    public final ImageView firstLineIcon;
    public final TextView firstLine;
    public final TextView secondLine;
    public final LinearLayout centerClickArea;
    public final FrameLayout leftArrowClickArea;
    public final ImageView leftArrowIcon;
    public final FrameLayout rightArrowClickArea;
    public final ImageView rightArrowIcon;

    /**
     * Private, so every instance comes from bind and has passed its null checks for all eight
     * children.
     */
    private OakPageStepperBinding(ViewGroup rootView, ImageView firstLineIcon, TextView firstLine, TextView secondLine, LinearLayout centerClickArea, FrameLayout leftArrowClickArea, ImageView leftArrowIcon, FrameLayout rightArrowClickArea, ImageView rightArrowIcon) {
        this.rootView = rootView;
        this.firstLineIcon = firstLineIcon;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.centerClickArea = centerClickArea;
        this.leftArrowClickArea = leftArrowClickArea;
        this.leftArrowIcon = leftArrowIcon;
        this.rightArrowClickArea = rightArrowClickArea;
        this.rightArrowIcon = rightArrowIcon;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * Only locates views in a tree the caller has already inflated; a view that is not a ViewGroup
     * fails on the first lookup, because findChildViewById finds nothing there.
     */
    public static OakPageStepperBinding bind(View view) {
        // One variable is reused for every lookup so that each error message uses the ID that just
        // failed; the initial 0 is always overwritten before it is read.
        int id = 0;
        id = R.id.first_line_icon;
        // The target type is inferred from the local variable, so a view of another class under
        // this ID throws ClassCastException here even though no cast is written.
        ImageView firstLineIcon = ViewBindings.findChildViewById(view, id);
        if (firstLineIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.first_line;
        TextView firstLine = ViewBindings.findChildViewById(view, id);
        if (firstLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.second_line;
        TextView secondLine = ViewBindings.findChildViewById(view, id);
        if (secondLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The click areas are required just like the text views, so a layout without them fails
        // inside bind rather than when the field is first used.
        id = R.id.center_click_area;
        LinearLayout centerClickArea = ViewBindings.findChildViewById(view, id);
        if (centerClickArea == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.left_arrow_click_area;
        FrameLayout leftArrowClickArea = ViewBindings.findChildViewById(view, id);
        if (leftArrowClickArea == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.left_arrow_icon;
        ImageView leftArrowIcon = ViewBindings.findChildViewById(view, id);
        if (leftArrowIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.right_arrow_click_area;
        FrameLayout rightArrowClickArea = ViewBindings.findChildViewById(view, id);
        if (rightArrowClickArea == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.right_arrow_icon;
        ImageView rightArrowIcon = ViewBindings.findChildViewById(view, id);
        if (rightArrowIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The root is cast only to ViewGroup, so any container type is accepted as the stepper
        // root.
        return new OakPageStepperBinding((ViewGroup) view, firstLineIcon, firstLine, secondLine, centerClickArea, leftArrowClickArea, leftArrowIcon, rightArrowClickArea, rightArrowIcon);
    }
}
