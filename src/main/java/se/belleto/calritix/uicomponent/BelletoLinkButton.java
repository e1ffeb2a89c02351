package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.util.AccessibilityUtil;

/**
 * Text button of the older components that looks like a link.
 */
public class BelletoLinkButton extends BelletoTextView {

    public BelletoLinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(ContextCompat.getColor(context, R.color.oak_blue));
        AccessibilityUtil.markAsButton(this);
    }

    /** The icon before the text; 0 shows none. */
    public void setIcon(int iconRes) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
