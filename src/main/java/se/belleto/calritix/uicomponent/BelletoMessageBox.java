package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.view.MessageView;

/**
 * A plain notice box: title and text on a tinted card, without an icon.
 */
public class BelletoMessageBox extends MessageView {

    public BelletoMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.card_info_background);
    }
}
