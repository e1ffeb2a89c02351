/*
 * Lays out a summary card in code: three stacked text views, title, figure and details, each set
 * by its own setter or through its public field.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import se.sparbankerna.calritix.R;

/** A summary on a card: a title, the figure it sums up, and a line of details under it. */
public class BelletoSummaryMessageView extends LinearLayout {

    public final TextView titleView;
    public final TextView textView;
    public final TextView detailsView;

    public BelletoSummaryMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Equal padding on all four sides, taken from the default spacing.
        int padding = getResources().getDimensionPixelSize(R.dimen.oak_spacing_default);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        textView = new TextView(context);
        // A bare number here is in scaled pixels, so the figure's 24 sp follows the user's font
        // size setting.
        textView.setTextSize(24);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        detailsView = new TextView(context);
        // The order of these calls is the top-to-bottom order on the card.
        addView(titleView);
        addView(textView);
        addView(detailsView);
    }

    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public void setDetails(@Nullable CharSequence details) {
        detailsView.setText(details);
    }
}
