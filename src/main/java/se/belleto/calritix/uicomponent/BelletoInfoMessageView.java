/*
 * Sets up a MessageView as an information card, with the info icon, OakC2 text style and info
 * background, then takes its text from an XML attribute.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.view.MessageView;

public class BelletoInfoMessageView extends MessageView
{

    public BelletoInfoMessageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setIcon(R.drawable.information_infoblue);
        setTextTypography(R.style.OakC2);
        setBackgroundResource(R.drawable.card_info_background);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.BelletoInfoMessageView);
        String text = typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoInfoMessageView_belletoInfoMessageViewA_text);
        // A missing text attribute leaves the MessageView's text unchanged.
        if (text != null)
        {
            setText(text);
        }
        typedArray.recycle();
    }
}
