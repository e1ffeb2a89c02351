package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.badge.OakBadge;

public final class SwidgetItemListItemBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final MaterialTextView firstLine;
    public final OakBadge leftBadge;
    public final ImageView leftDrawable;
    public final FrameLayout leftFrame;
    public final MaterialTextView rightValue;
    public final MaterialTextView secondLine;
    public final MaterialTextView thirdLine;

    public SwidgetItemListItemBinding(ConstraintLayout rootLayout2, MaterialTextView firstLine2, OakBadge leftBadge2, ImageView leftDrawable2, FrameLayout leftFrame2, MaterialTextView rightValue2, MaterialTextView secondLine2, MaterialTextView thirdLine2) {
        this.rootLayout = rootLayout2;
        this.firstLine = firstLine2;
        this.leftBadge = leftBadge2;
        this.leftDrawable = leftDrawable2;
        this.leftFrame = leftFrame2;
        this.rightValue = rightValue2;
        this.secondLine = secondLine2;
        this.thirdLine = thirdLine2;
    }

    /**
     * Each required child is looked up in turn; id is set to the ID being looked up before each
     * lookup so the exception names the first missing one.
     */
    public static SwidgetItemListItemBinding bind(View view) {
        int id = R.id.first_line;
        MaterialTextView materialTextView = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.first_line);
        if (materialTextView != null) {
            id = R.id.left_badge;
            OakBadge oakBadge = (OakBadge) ViewBindings.findChildViewById(view, R.id.left_badge);
            if (oakBadge != null) {
                id = R.id.left_drawable;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.left_drawable);
                if (imageView != null) {
                    id = R.id.left_frame;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.left_frame);
                    if (frameLayout != null) {
                        id = R.id.right_value;
                        MaterialTextView materialTextView2 = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.right_value);
                        if (materialTextView2 != null) {
                            id = R.id.row_container;
                            // row_container must exist but is not kept, because the binding has no
                            // field for it.
                            if (((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.row_container)) != null) {
                                id = R.id.second_line;
                                MaterialTextView materialTextView3 = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.second_line);
                                if (materialTextView3 != null) {
                                    id = R.id.third_line;
                                    MaterialTextView materialTextView4 = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.third_line);
                                    if (materialTextView4 != null) {
                                        // The root view is cast to ConstraintLayout, so binding a
                                        // view of any other type throws ClassCastException.
                                        return new SwidgetItemListItemBinding((ConstraintLayout) view, materialTextView, oakBadge, imageView, frameLayout, materialTextView2, materialTextView3, materialTextView4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; getResourceName turns the ID into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
