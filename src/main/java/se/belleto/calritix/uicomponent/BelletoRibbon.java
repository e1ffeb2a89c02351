package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import se.sparbankerna.calritix.R;

/**
 * A list section ribbon: a title on the left and an optional value on the right. Its named states
 * (only "empty" for now: no rows follow the ribbon) show through its background.
 */
public class BelletoRibbon extends FrameLayout {

    private static final int[] STATE_EMPTY = { R.attr.ribbonStateEmpty };

    public BelletoTextView leftText;
    public BelletoTextView rightText;
    public boolean empty;

    public BelletoRibbon(Context context) {
        this(context, null);
    }

    public BelletoRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.belleto_ribbon, this);
        leftText = findViewById(R.id.belleto_ribbon_left_text);
        rightText = findViewById(R.id.belleto_ribbon_right_text);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.list_ribbon);
        }
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLeftText(int text) {
        leftText.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRightTextContextDescription(CharSequence description) {
        rightText.setContentDescription(description);
    }

    public void setRightTextTypography(int typography) {
        rightText.setTypography(typography);
    }

    /** Switches a named state on or off; names the ribbon does not know are ignored. */
    public void setState(String state, boolean on) {
        if ("empty".equals(state) && empty != on) {
            empty = on;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (empty) {
            mergeDrawableStates(drawableState, STATE_EMPTY);
        }
        return drawableState;
    }
}
