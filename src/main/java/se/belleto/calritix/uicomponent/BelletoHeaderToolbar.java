package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Header toolbar of the older screens, its title in the heading colour 0.
 */
public class BelletoHeaderToolbar extends BelletoHeaderToolbarAbstract {

    /** A toolbar made in code; its caller runs init. */
    public BelletoHeaderToolbar(Context context) {
        super(context);
    }

    public BelletoHeaderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getHeadingColor() {
        return 0;
    }
}
