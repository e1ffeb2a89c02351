package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

/** The button under a sliding row (e.g. "Ta bort" of an attachment), shown once the row slides aside. */
public class BelletoSwipeableButton extends BelletoButton {

    public BelletoSwipeableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
