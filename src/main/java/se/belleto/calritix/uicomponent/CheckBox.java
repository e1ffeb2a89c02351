package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box of the older components: the box with its label beside it.
 */
public class CheckBox extends LinearLayout {

    private final BelletoTextView label;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addView(new AppCompatCheckBox(context));
        label = new BelletoTextView(context, null);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public CharSequence getLabel() {
        return label.getText();
    }
}
