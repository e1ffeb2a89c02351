/*
 * Binds a list-row layout to typed references: a root ConstraintLayout holding three text lines, a
 * right-hand value, and a left frame with a badge and an image. bind looks up each child by ID
 * under the given view and returns a binding only when every one is found. getRoot hands back the
 * root so callers can attach or recycle the row.
 */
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
    /**
     * This is the view passed to bind, cast to ConstraintLayout, and it is what getRoot returns.
     */
    public final ConstraintLayout rootLayout;
    public final MaterialTextView firstLine;
    public final OakBadge leftBadge;
    public final ImageView leftDrawable;
    public final FrameLayout leftFrame;
    public final MaterialTextView rightValue;
    public final MaterialTextView secondLine;
    public final MaterialTextView thirdLine;

    /**
     * Only stores the references and does not check them for null; bind is the path that checks
     * them.
     */
    public SwidgetItemListItemBinding(ConstraintLayout rootLayout, MaterialTextView firstLine, OakBadge leftBadge, ImageView leftDrawable, FrameLayout leftFrame, MaterialTextView rightValue, MaterialTextView secondLine, MaterialTextView thirdLine) {
        this.rootLayout = rootLayout;
        this.firstLine = firstLine;
        this.leftBadge = leftBadge;
        this.leftDrawable = leftDrawable;
        this.leftFrame = leftFrame;
        this.rightValue = rightValue;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
    }

    /**
     * Each required child is looked up in turn; id is set to the ID being looked up before each
     * lookup so the exception names the first missing one.
     */
    public static SwidgetItemListItemBinding bind(View view) {
        int id = R.id.first_line;
        MaterialTextView firstLine = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.first_line);
        if (firstLine != null) {
            id = R.id.left_badge;
            OakBadge leftBadge = (OakBadge) ViewBindings.findChildViewById(view, R.id.left_badge);
            if (leftBadge != null) {
                id = R.id.left_drawable;
                ImageView leftDrawable = (ImageView) ViewBindings.findChildViewById(view, R.id.left_drawable);
                if (leftDrawable != null) {
                    id = R.id.left_frame;
                    FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.left_frame);
                    if (leftFrame != null) {
                        id = R.id.right_value;
                        MaterialTextView rightValue = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.right_value);
                        if (rightValue != null) {
                            id = R.id.row_container;
                            // row_container must be present for the binding to succeed, but it is
                            // only checked and not kept as a field.
                            if (((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.row_container)) != null) {
                                id = R.id.second_line;
                                MaterialTextView secondLine = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.second_line);
                                if (secondLine != null) {
                                    id = R.id.third_line;
                                    MaterialTextView thirdLine = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.third_line);
                                    if (thirdLine != null) {
                                        // The root view is cast to ConstraintLayout, so a root of
                                        // any other type throws ClassCastException even when every
                                        // child was found.
                                        return new SwidgetItemListItemBinding((ConstraintLayout) view, firstLine, leftBadge, leftDrawable, leftFrame, rightValue, secondLine, thirdLine);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. id still holds the ID that failed, and
        // getResourceName turns it into a readable "package:type/name" string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
