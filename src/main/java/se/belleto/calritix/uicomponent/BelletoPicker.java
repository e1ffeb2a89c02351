package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * A labelled button of the older screens that opens a choice (a picker dialog): its label above, the
 * chosen value (or a prompt) on the button, or a layout of the screen's own; an error text under it while
 * it is in its error state.
 */
public class BelletoPicker extends LinearLayout {

    private final TextView labelView;
    private final FrameLayout buttonHolder;
    private final TextView buttonText;
    private final TextView errorView;

    public BelletoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelView = new TextView(context);
        buttonHolder = new FrameLayout(context);
        buttonText = new TextView(context);
        buttonText.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        buttonText.setGravity(android.view.Gravity.CENTER_VERTICAL);
        buttonHolder.addView(buttonText);
        errorView = new TextView(context);
        errorView.setVisibility(View.GONE);
        addView(labelView);
        addView(buttonHolder);
        addView(errorView);
        setClickable(true);
    }

    public void setLabel(@StringRes int resId) {
        setLabel(getContext().getString(resId));
    }

    public void setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setButtonText(@StringRes int resId) {
        setButtonText(getContext().getString(resId));
    }

    /** Shows [text] on the button (in the place of a layout set before). */
    public void setButtonText(String text) {
        buttonHolder.removeAllViews();
        buttonText.setText(text);
        buttonHolder.addView(buttonText);
    }

    /** Shows [layout] on the button in the place of its text. */
    public void setButtonLayout(View layout) {
        buttonHolder.removeAllViews();
        buttonHolder.addView(layout);
    }

    public void setErrorText(String text) {
        errorView.setText(text);
    }

    public void setErrorState(boolean error) {
        errorView.setVisibility(error ? View.VISIBLE : View.GONE);
    }
}
