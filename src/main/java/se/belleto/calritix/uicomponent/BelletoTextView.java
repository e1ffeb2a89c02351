package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the older components: a typography (text appearance) set by resource, and texts shown in a style.
 */
public class BelletoTextView extends AppCompatTextView {

    /** How {@link #setStyledText} shows its text. */
    public enum Style {
        UNDERLINED
    }

    public BelletoTextView(Context context) {
        super(context);
    }

    public BelletoTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the text appearance; 0 keeps the current one. */
    public void setTypography(@StyleRes int typography) {
        if (typography != 0) {
            setTextAppearance(typography);
        }
    }

    public void setStyledText(@Nullable CharSequence text, Style style) {
        if (text == null) {
            setText(null);
            return;
        }
        SpannableString styled = new SpannableString(text);
        if (style == Style.UNDERLINED) {
            styled.setSpan(new UnderlineSpan(), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(styled);
    }
}
