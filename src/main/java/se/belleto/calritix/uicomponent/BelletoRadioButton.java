/*
 * A radio button that adds nothing to the AppCompat one; its constructor passes the layout
 * attributes straight through.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button of the older components.
 */
public class BelletoRadioButton extends AppCompatRadioButton {

    public BelletoRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
