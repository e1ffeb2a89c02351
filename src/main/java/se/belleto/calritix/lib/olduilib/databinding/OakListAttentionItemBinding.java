/*
 * Holds typed references to the views of the oak_list_attention_item layout: a LinearLayout root
 * holding a row container with left and right parts, three text lines, an error messages container
 * and a large attention view. inflate builds the layout and passes it to bind. bind looks up each
 * child by id in a fixed order and throws on the first one that is absent, so a returned binding
 * has every field set. The fields are set once in the constructor and never change.
 */
package se.belleto.calritix.lib.olduilib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.badge.OakBadge;
import se.belleto.calritix.ui.message.OakAttentionLarge;

public final class OakListAttentionItemBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; it is what getRoot returns.
     */
    public final LinearLayout rootView;
    public final ConstraintLayout oaklistitemRowContainer;
    public final FrameLayout leftFrame;
    public final ImageView leftDrawable;
    public final OakBadge leftBadge;
    public final TextView leftTag;
    public final TextView firstLine;
    public final TextView secondLine;
    public final TextView thirdLine;
    public final ImageView rightDrawable;
    public final FrameLayout rightDrawableClickArea;
    public final TextView rightValue;
    public final TextView rightSubvalue;
    public final TextView rightTag;
    public final LinearLayout errorMessagesContainer;
    public final OakAttentionLarge attentionLargeContainer;

    /**
     * Stores the views as given and checks nothing; bind is where a missing view is caught.
     */
    public OakListAttentionItemBinding(LinearLayout rootView, ConstraintLayout oaklistitemRowContainer, FrameLayout leftFrame, ImageView leftDrawable, OakBadge leftBadge, TextView leftTag, TextView firstLine, TextView secondLine, TextView thirdLine, ImageView rightDrawable, FrameLayout rightDrawableClickArea, TextView rightValue, TextView rightSubvalue, TextView rightTag, LinearLayout errorMessagesContainer, OakAttentionLarge attentionLargeContainer) {
        this.rootView = rootView;
        this.oaklistitemRowContainer = oaklistitemRowContainer;
        this.leftFrame = leftFrame;
        this.leftDrawable = leftDrawable;
        this.leftBadge = leftBadge;
        this.leftTag = leftTag;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
        this.rightDrawable = rightDrawable;
        this.rightDrawableClickArea = rightDrawableClickArea;
        this.rightValue = rightValue;
        this.rightSubvalue = rightSubvalue;
        this.rightTag = rightTag;
        this.errorMessagesContainer = errorMessagesContainer;
        this.attentionLargeContainer = attentionLargeContainer;
    }

    @Override
    public LinearLayout getRoot() {
        // The row root is the view handed to bind, so callers add or recycle this view, not one of
        // its children.
        return this.rootView;
    }

    public static OakListAttentionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so parent only supplies layout params and the call
        // returns the new row rather than the parent. The row is added by hand when asked, so bind
        // always gets the row as its root.
        View view = inflater.inflate(R.layout.oak_list_attention_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Each child is looked up in turn; the exception names the first one missing. */
    public static OakListAttentionItemBinding bind(View view) {
        // findChildViewById searches the children of view and their descendants, not view itself.
        // A match of another class fails the cast with ClassCastException instead of reaching the
        // null check.
        int id0 = R.id.oaklistitem_row_container;
        ConstraintLayout oaklistitemRowContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id0);
        if (oaklistitemRowContainer == null) {
            // getResourceName turns the int id into its full package:type/entry name, so the
            // message is readable in a crash log.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id0)));
        }
        int id1 = R.id.left_frame;
        FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(view, id1);
        if (leftFrame == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id1)));
        }
        int id2 = R.id.left_drawable;
        ImageView leftDrawable = (ImageView) ViewBindings.findChildViewById(view, id2);
        if (leftDrawable == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id2)));
        }
        int id3 = R.id.left_badge;
        // OakBadge and, further down, OakAttentionLarge are the app's own view classes, so the
        // layout must use them or subclasses of them for these casts to pass.
        OakBadge leftBadge = (OakBadge) ViewBindings.findChildViewById(view, id3);
        if (leftBadge == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id3)));
        }
        int id4 = R.id.left_tag;
        TextView leftTag = (TextView) ViewBindings.findChildViewById(view, id4);
        if (leftTag == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id4)));
        }
        int id5 = R.id.first_line;
        TextView firstLine = (TextView) ViewBindings.findChildViewById(view, id5);
        if (firstLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id5)));
        }
        int id6 = R.id.second_line;
        TextView secondLine = (TextView) ViewBindings.findChildViewById(view, id6);
        if (secondLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id6)));
        }
        int id7 = R.id.third_line;
        TextView thirdLine = (TextView) ViewBindings.findChildViewById(view, id7);
        if (thirdLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id7)));
        }
        int id8 = R.id.right_drawable;
        ImageView rightDrawable = (ImageView) ViewBindings.findChildViewById(view, id8);
        if (rightDrawable == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id8)));
        }
        int id9 = R.id.right_drawable_click_area;
        FrameLayout rightDrawableClickArea = (FrameLayout) ViewBindings.findChildViewById(view, id9);
        if (rightDrawableClickArea == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id9)));
        }
        int id10 = R.id.right_value;
        TextView rightValue = (TextView) ViewBindings.findChildViewById(view, id10);
        if (rightValue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id10)));
        }
        // The right side's views are required as well; after bind none of the fields can be null.
        int id11 = R.id.right_subvalue;
        TextView rightSubvalue = (TextView) ViewBindings.findChildViewById(view, id11);
        if (rightSubvalue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id11)));
        }
        int id12 = R.id.right_tag;
        TextView rightTag = (TextView) ViewBindings.findChildViewById(view, id12);
        if (rightTag == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id12)));
        }
        int id13 = R.id.error_messages_container;
        LinearLayout errorMessagesContainer = (LinearLayout) ViewBindings.findChildViewById(view, id13);
        if (errorMessagesContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id13)));
        }
        // The last lookup; reaching the return means all fifteen children were found.
        int id14 = R.id.attention_large_container;
        OakAttentionLarge attentionLargeContainer = (OakAttentionLarge) ViewBindings.findChildViewById(view, id14);
        if (attentionLargeContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id14)));
        }
        // view itself must be a LinearLayout, or this cast throws ClassCastException after every
        // lookup has passed.
        return new OakListAttentionItemBinding((LinearLayout) view, oaklistitemRowContainer, leftFrame, leftDrawable, leftBadge, leftTag, firstLine, secondLine, thirdLine, rightDrawable, rightDrawableClickArea, rightValue, rightSubvalue, rightTag, errorMessagesContainer, attentionLargeContainer);
    }
}
