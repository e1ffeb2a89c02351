package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Sub header that opens and closes the rows below it, its title in the heading colour 1.
 */
public class BelletoSubHeaderToolbarAccordion extends BelletoHeaderToolbarAccordionAbstract {

    public BelletoSubHeaderToolbarAccordion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getHeadingColor() {
        return 1;
    }

    public boolean isExpanded() {
        return !collapsed;
    }
}
