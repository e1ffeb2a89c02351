/*
 * Binds oak_selection_item, a LinearLayout holding a ConstraintLayout row and a container for
 * error messages. The row has a left group (frame, radio button, checkbox, image and tag), three
 * text lines and a right group (value, sub-value, tag, image, checkbox, radio button and switch).
 * inflate creates the tree and passes it to bind. bind requires all seventeen children, so every
 * alternative control on both sides must exist in the layout. Callers reach each view through
 * public final fields.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import se.sparbankerna.calritix.R;

public final class OakSelectionItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    /**
     * Looked up first, so a layout without it reports this ID before any of the controls.
     */
    public final ConstraintLayout oakselectionitemRowContainer;
    public final FrameLayout leftFrame;
    /**
     * The left radio button and checkbox are separate required fields; bind stores both, and any
     * choice between them is left to the caller.
     */
    public final RadioButton leftRadioButton;
    public final CheckBox leftCheckbox;
    public final ImageView leftDrawable;
    public final TextView leftTag;
    public final TextView firstLine;
    public final TextView secondLine;
    public final TextView thirdLine;
    public final TextView rightValue;
    public final TextView rightSubvalue;
    public final TextView rightTag;
    public final ImageView rightDrawable;
    public final CheckBox rightCheckbox;
    public final RadioButton rightRadioButton;
    /**
     * MaterialSwitch comes from the Material Components library, so binding needs that dependency
     * and a view of that class in the layout.
     */
    public final MaterialSwitch rightSwitch;
    /**
     * Looked up last of the seventeen children, so it is reported as missing only when every row
     * view exists.
     */
    public final LinearLayout errorMessagesContainer;

    /**
     * Stores its eighteen arguments as given, without checks. Many share the type TextView, so
     * swapping two of them still compiles and binds the wrong views.
     */
    public OakSelectionItemBinding(LinearLayout rootView, ConstraintLayout oakselectionitemRowContainer, FrameLayout leftFrame, RadioButton leftRadioButton, CheckBox leftCheckbox, ImageView leftDrawable, TextView leftTag, TextView firstLine, TextView secondLine, TextView thirdLine, TextView rightValue, TextView rightSubvalue, TextView rightTag, ImageView rightDrawable, CheckBox rightCheckbox, RadioButton rightRadioButton, MaterialSwitch rightSwitch, LinearLayout errorMessagesContainer) {
        this.rootView = rootView;
        this.oakselectionitemRowContainer = oakselectionitemRowContainer;
        this.leftFrame = leftFrame;
        this.leftRadioButton = leftRadioButton;
        this.leftCheckbox = leftCheckbox;
        this.leftDrawable = leftDrawable;
        this.leftTag = leftTag;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
        this.rightValue = rightValue;
        this.rightSubvalue = rightSubvalue;
        this.rightTag = rightTag;
        this.rightDrawable = rightDrawable;
        this.rightCheckbox = rightCheckbox;
        this.rightRadioButton = rightRadioButton;
        this.rightSwitch = rightSwitch;
        this.errorMessagesContainer = errorMessagesContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout params, then adds the
     * view only when attachToParent is true; a null parent with true throws at addView.
     */
    public static OakSelectionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.oak_selection_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Each child is looked up in turn; the exception names the first one missing. */
    public static OakSelectionItemBinding bind(View view) {
        // The IDs are numbered id0 to id16 in lookup order, and the error names the first one
        // missing. For example, if left_tag (id5) and right_switch (id15) are both absent, the
        // message names left_tag.
        int id0 = R.id.oakselectionitem_row_container;
        ConstraintLayout oakselectionitemRowContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id0);
        if (oakselectionitemRowContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id0)));
        }
        int id1 = R.id.left_frame;
        FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(view, id1);
        if (leftFrame == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id1)));
        }
        int id2 = R.id.left_radio_button;
        // Each cast checks the class, so a CheckBox placed under this ID throws ClassCastException
        // rather than being reported as missing.
        RadioButton leftRadioButton = (RadioButton) ViewBindings.findChildViewById(view, id2);
        if (leftRadioButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id2)));
        }
        int id3 = R.id.left_checkbox;
        CheckBox leftCheckbox = (CheckBox) ViewBindings.findChildViewById(view, id3);
        if (leftCheckbox == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id3)));
        }
        int id4 = R.id.left_drawable;
        ImageView leftDrawable = (ImageView) ViewBindings.findChildViewById(view, id4);
        if (leftDrawable == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id4)));
        }
        int id5 = R.id.left_tag;
        TextView leftTag = (TextView) ViewBindings.findChildViewById(view, id5);
        if (leftTag == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id5)));
        }
        // first_line, second_line and third_line also appear in other bindings; each lookup
        // searches only inside the view passed to this bind, so those bindings do not pick up each
        // other's views.
        int id6 = R.id.first_line;
        TextView firstLine = (TextView) ViewBindings.findChildViewById(view, id6);
        if (firstLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id6)));
        }
        int id7 = R.id.second_line;
        TextView secondLine = (TextView) ViewBindings.findChildViewById(view, id7);
        if (secondLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id7)));
        }
        int id8 = R.id.third_line;
        TextView thirdLine = (TextView) ViewBindings.findChildViewById(view, id8);
        if (thirdLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id8)));
        }
        // The right-hand lookups run from value to switch, and all seven must succeed before the
        // error container is checked.
        int id9 = R.id.right_value;
        TextView rightValue = (TextView) ViewBindings.findChildViewById(view, id9);
        if (rightValue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id9)));
        }
        int id10 = R.id.right_subvalue;
        TextView rightSubvalue = (TextView) ViewBindings.findChildViewById(view, id10);
        if (rightSubvalue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id10)));
        }
        int id11 = R.id.right_tag;
        TextView rightTag = (TextView) ViewBindings.findChildViewById(view, id11);
        if (rightTag == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id11)));
        }
        int id12 = R.id.right_drawable;
        ImageView rightDrawable = (ImageView) ViewBindings.findChildViewById(view, id12);
        if (rightDrawable == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id12)));
        }
        int id13 = R.id.right_checkbox;
        CheckBox rightCheckbox = (CheckBox) ViewBindings.findChildViewById(view, id13);
        if (rightCheckbox == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id13)));
        }
        int id14 = R.id.right_radio_button;
        RadioButton rightRadioButton = (RadioButton) ViewBindings.findChildViewById(view, id14);
        if (rightRadioButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id14)));
        }
        int id15 = R.id.right_switch;
        // A switch that is not a MaterialSwitch, such as a plain SwitchCompat, throws
        // ClassCastException here.
        MaterialSwitch rightSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, id15);
        if (rightSwitch == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id15)));
        }
        int id16 = R.id.error_messages_container;
        LinearLayout errorMessagesContainer = (LinearLayout) ViewBindings.findChildViewById(view, id16);
        if (errorMessagesContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id16)));
        }
        // The root cast assumes a LinearLayout. The seventeen children are passed to the
        // constructor in the same order as the fields.
        return new OakSelectionItemBinding((LinearLayout) view, oakselectionitemRowContainer, leftFrame, leftRadioButton, leftCheckbox, leftDrawable, leftTag, firstLine, secondLine, thirdLine, rightValue, rightSubvalue, rightTag, rightDrawable, rightCheckbox, rightRadioButton, rightSwitch, errorMessagesContainer);
    }
}
