package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A tappable tip box of the older screens (e.g. to turn on notifications); its content is its layout's. */
public class BelletoSeducibleTips extends LinearLayout {

    public BelletoSeducibleTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
