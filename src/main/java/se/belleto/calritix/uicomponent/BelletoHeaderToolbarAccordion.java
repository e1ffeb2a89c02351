package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Header toolbar that opens and closes the section below it, its title in the heading colour 0.
 */
public class BelletoHeaderToolbarAccordion extends BelletoHeaderToolbarAccordionAbstract {

    public BelletoHeaderToolbarAccordion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getHeadingColor() {
        return 0;
    }

    public boolean isExpanded() {
        return !collapsed;
    }
}
