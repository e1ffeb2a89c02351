package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.view.MessageView;

/**
 * Warning-styled message (limited service, missing information) with its icon, typography and
 * background fixed in code.
 */
public class BelletoWarningMessageView extends MessageView {

    public BelletoWarningMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.warning);
        setTextTypography(R.style.OakC2);
        setBackgroundResource(R.drawable.card_warning_background);
    }
}
