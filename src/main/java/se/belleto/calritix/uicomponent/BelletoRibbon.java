package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import se.sparbankerna.calritix.R;

/**
 * Ribbon of the older lists: a one-line band that names the section below it, its text at the
 * start.
 */
public class BelletoRibbon extends LinearLayout {

    private final BelletoTextView leftText;

    public BelletoRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        leftText = new BelletoTextView(context, null);
        leftText.setTextAppearance(R.style.OakL2);
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }
}
