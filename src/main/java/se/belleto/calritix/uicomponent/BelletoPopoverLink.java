package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import se.sparbankerna.calritix.R;

/**
 * A label that explains itself: where it has a popover text, it shows as a link and a tap shows the text
 * over the screen (with the label as its title).
 */
public class BelletoPopoverLink extends BelletoTextView {

    private CharSequence popoverText;

    public BelletoPopoverLink(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            if (!TextUtils.isEmpty(popoverText)) {
                new AlertDialog.Builder(getContext())
                        .setTitle(getText())
                        .setMessage(popoverText)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /** The text the popover shows; an empty one makes the label plain (no link, no popover). */
    public void setPopoverText(@Nullable CharSequence text) {
        popoverText = text;
        boolean link = !TextUtils.isEmpty(text);
        setClickable(link);
        setTextColor(ContextCompat.getColor(getContext(), link ? R.color.oak_blue : R.color.oak_brown));
    }

    /** Shows the label in bold. */
    public void applyBoldLabel() {
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
