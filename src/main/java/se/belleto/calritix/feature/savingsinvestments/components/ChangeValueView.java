/*
 * Shows a signed change value as colored text with an optional arrow. The constructor inflates the
 * layout, binds the text and arrow views and fills the color and arrow resource fields from the
 * view type. It then applies typography, gravity, arrow visibility and arrow size from the XML
 * attributes. setValue sorts the text into positive, negative or neutral and hands it to
 * applyValue, which reads those fields to pick the arrow, content description and color, so they
 * must be filled, as the constructor does, before setValue is called.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

import se.belleto.calritix.common.util.StringUtil;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class ChangeValueView extends LinearLayout {

    /**
     * Direction values accepted by applyValue; any other int falls into its neutral branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ ChangeValueDirection.POSITIVE, ChangeValueDirection.NEUTRAL, ChangeValueDirection.NEGATIVE })
    public @interface ChangeValueDirection {
        int POSITIVE = 0;
        int NEUTRAL  = 1;
        int NEGATIVE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeValueViewType {}

    public BelletoTextView valueText;
    public ImageView arrowImage;
    /**
     * Resource ids chosen by setupArrows and setupTextColors and read by applyValue on every value
     * update.
     */
    public @DrawableRes int positiveArrow;
    public @DrawableRes int negativeArrow;
    public @ColorRes int neutralColor;
    public @ColorRes int negativeColor;
    public @ColorRes int positiveColor;
    /**
     * Read by applyValue on each update: only positive and negative values show the arrow, and
     * only while this is true. Set to true in code before the XML attribute may override it.
     */
    public boolean arrowVisible;

    public ChangeValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this view itself, so root is this LinearLayout and bindViews finds the
        // children inside it.
        View root = View.inflate(context, getLayout(), this);
        bindViews(root);

        arrowVisible = true;

        // Without XML attributes the view type 0 defaults apply, and typography, gravity and arrow
        // size keep the layout's own values.
        if (attrs == null) {
            setupTextColors(0);
            setupArrows(0);
            return;
        }

        // The indices below are positions in the ChangeValueView styleable as read here: 4 style,
        // 0 gravity, 2 view type, 1 arrow size, 3 arrow visibility.
        TypedArray array = context.obtainStyledAttributes(attrs, se.sparbankerna.calritix.R.styleable.ChangeValueView);

        try {
            int style = array.getResourceId(4, se.sparbankerna.calritix.R.style.OakL2);
            int gravity = array.getInteger(0, Gravity.TOP | Gravity.START);
            int viewType = array.getInteger(2, 0);
            // Gives -1 when unset; setArrowSize turns any negative size into WRAP_CONTENT.
            int arrowSize = array.getDimensionPixelSize(1, -1);

            // Colors are set before setTypography, so the neutral color set here is the one
            // setTypography keeps.
            setupTextColors(viewType);
            setupArrows(viewType);
            setTypography(style);
            valueText.setGravity(gravity);
            arrowVisible = array.getBoolean(3, true);
            setArrowSize(arrowSize);
        } finally {
            // Recycled in finally so the TypedArray is given back even if a setup step throws.
            array.recycle();
        }
    }

    public void bindViews(View v) {
        valueText = (BelletoTextView) v.findViewById(se.sparbankerna.calritix.R.id.change_value_value);
        arrowImage = (ImageView) v.findViewById(se.sparbankerna.calritix.R.id.change_value_image);
    }

    /**
     * View types 0 to 2 all use the same trend colors; the text starts in the neutral color until
     * a value is applied.
     */
    public void setupTextColors(int viewType) {
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                negativeColor = se.sparbankerna.calritix.R.color.oak_alias_text_trend_negative;
                neutralColor = se.sparbankerna.calritix.R.color.oak_alias_text_high;
                positiveColor = se.sparbankerna.calritix.R.color.oak_alias_text_trend_positive;
                break;
        }

        valueText.setTextColor(ContextCompat.getColor(getContext(), neutralColor));
    }

    private void setupArrows(int viewType) {
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                positiveArrow = se.sparbankerna.calritix.R.drawable.sni_quote_change_arrow_positive;
                negativeArrow = se.sparbankerna.calritix.R.drawable.sni_quote_change_arrow_negative;
                break;
        }
    }

    @LayoutRes
    public int getLayout() {
        return se.sparbankerna.calritix.R.layout.change_value;
    }

    /**
     * Normalizes and classifies the text, then applies it. Null, empty and a lone hyphen all
     * become an em dash shown as neutral. A leading hyphen or minus sign means negative, e.g.
     * "-1,20 %" or "−3.4". Text that reads as zero is neutral, e.g. "0", "0.00" or "0,0 %", while
     * "0.05" fails the pattern and counts as positive. Anything else, such as "2.5 %", is
     * positive.
     */
    public void setValue(@Nullable String value) {
        // &mdash; when there is no value
        value = StringUtil.defaultIfEmpty(value, "—");

        if (value.equals("-")) {
            value = "—";
        }

        @ChangeValueDirection
        int direction;

        if (value.equals("—")) {
            direction = ChangeValueDirection.NEUTRAL;
        }
        else if (value.startsWith("-") || value.startsWith("−")) {
            // &minus; minus symbol next to value
            direction = ChangeValueDirection.NEGATIVE;
        }
        else if (Pattern.compile("^0([.,]0)?0* ?%?$").matcher(value).matches()) {
            // Values that will display 0.00 should not have a direction
            direction = ChangeValueDirection.NEUTRAL;
        }
        else {
            // Assume positive
            direction = ChangeValueDirection.POSITIVE;
        }

        @ChangeValueDirection
        int dir = direction;
        applyValue(dir, value);
    }

    /**
     * The neutral branch, which also takes any unknown direction, hides the arrow without changing
     * its image or content description. For every direction the text is set after the color.
     */
    public final void applyValue(@ChangeValueDirection int direction, String value) {
        boolean arrowVisible = this.arrowVisible;

        switch (direction) {
            case ChangeValueDirection.POSITIVE:
                arrowImage.setImageResource(positiveArrow);
                arrowImage.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
                arrowImage.setContentDescription(ContextCompat.getString(getContext(), se.sparbankerna.calritix.R.string.sni_legacy_content_description_positive_change));
                valueText.setTextColor(ContextCompat.getColor(getContext(), positiveColor));
                break;
            case ChangeValueDirection.NEGATIVE:
                arrowImage.setImageResource(negativeArrow);
                arrowImage.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
                arrowImage.setContentDescription(ContextCompat.getString(getContext(), se.sparbankerna.calritix.R.string.sni_legacy_content_description_negative_change));
                valueText.setTextColor(ContextCompat.getColor(getContext(), negativeColor));
                break;
            case ChangeValueDirection.NEUTRAL:
            default:
                arrowImage.setVisibility(View.GONE);
                valueText.setTextColor(ContextCompat.getColor(getContext(), neutralColor));
                break;
        }

        valueText.setText(value);
    }

    /**
     * Keeps the current text colors across the typography change, so a direction color already
     * applied is not lost.
     */
    public void setTypography(int typography) {
        ColorStateList textColors = valueText.getTextColors();
        valueText.setTypography(typography);
        valueText.setTextColor(textColors);
    }

    /**
     * A negative width means WRAP_CONTENT, and the same size is used for both dimensions, e.g. 24
     * gives a 24 by 24 pixel arrow. The cast requires the arrow's layout params to be
     * ConstraintLayout params, so the arrow must sit in a ConstraintLayout.
     */
    public void setArrowSize(int width) {
        int size = width >= 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) arrowImage.getLayoutParams();
        params.width = size;
        params.height = size;
        arrowImage.setLayoutParams(params);
    }
}
