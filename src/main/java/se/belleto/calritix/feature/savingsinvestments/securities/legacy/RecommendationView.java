/*
 * A recommendation badge: a LinearLayout that inflates an icon, an arrow and a text child and
 * shows one of four recommendation kinds. Orientation, gravity, expandability, the starting kind
 * and the typography can come from XML attributes. The constructor reads the attributes, inflates
 * the children, applies the kind through setRecommendation(Type) and then styles the view.
 * Expandable is fixed at construction, and it decides both which child is shown and whether the
 * view gets button padding and a background.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.legacy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import se.belleto.calritix.feature.savingsinvestments.R;
import se.belleto.calritix.feature.savingsinvestments.tde.model.marketinfo.Recommendation;
import se.belleto.calritix.general.view.RoundedSideDrawable;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class RecommendationView extends LinearLayout {

    /**
     * Each constant pairs a drawable with a label. The constructor indexes values() by the XML
     * integer, so reordering the constants changes which kind an attribute value selects.
     */
    public enum Type {
        /**
         * Uses 0 as its drawable, so no icon resource is named; the view is made invisible for
         * this kind anyway.
         */
        NO_RECOMMENDATION(0, se.sparbankerna.calritix.R.string.generic_empty),
        REDUCE(se.sparbankerna.calritix.R.drawable.recommendation_reduce,
                se.sparbankerna.calritix.R.string.sni_generic_recommendation_reduce),
        NEUTRAL(se.sparbankerna.calritix.R.drawable.recommendation_neutral,
                se.sparbankerna.calritix.R.string.sni_generic_recommendation_neutral),
        BUY(se.sparbankerna.calritix.R.drawable.recommendation_buy,
                se.sparbankerna.calritix.R.string.sni_generic_recommendation_buy);

        @StringRes
        public final int stringRes;

        @DrawableRes
        public final int drawableRes;

        Type(@DrawableRes int drawableRes, @StringRes int stringRes) {
            this.drawableRes = drawableRes;
            this.stringRes = stringRes;
        }

    }

    public final ImageView icon;
    public final ImageView arrow;
    public final BelletoTextView text;
    /**
     * Set once in the constructor. setRecommendation reads it to choose between the arrow and the
     * text, and setupButtonProperties reads it to choose padding and background.
     */
    public final boolean expandable;

    public RecommendationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        Type type;
        @StyleRes int typographyId = 0;

        if (attrs != null) {
            // Attributes are read by styleable index: 0 gravity, 1 orientation, 2 expandable, 3
            // type ordinal, 4 typography style. Each absent attribute falls back to the default
            // given beside it.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecommendationView);
            setOrientation(typedArray.getInt(1, 0));
            setGravity(typedArray.getInt(0, Gravity.CENTER_VERTICAL));
            expandable = typedArray.getBoolean(2, true);
            // An absent attribute gives NO_RECOMMENDATION; an integer outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            type = Type.values()[typedArray.getInteger(3, Type.NO_RECOMMENDATION.ordinal())];
            typographyId = typedArray.getResourceId(4, 0);
            typedArray.recycle();
        } else {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            expandable = true;
            type = Type.NO_RECOMMENDATION;
        }


        // Inflating attaches the layout's children to this view. icon, arrow and text must be
        // looked up before setRecommendation runs, because it writes to all three.
        inflate(context, se.sparbankerna.calritix.R.layout.recommendation_view, this);
        icon = findViewById(se.sparbankerna.calritix.R.id.recommendation_view_icon);
        arrow = findViewById(se.sparbankerna.calritix.R.id.recommendation_view_arrow);
        text = findViewById(se.sparbankerna.calritix.R.id.recommendation_view_text_layout);
        setRecommendation(type);

        // A zero resource id means no typography attribute was given, so the text keeps its
        // default style.
        if (typographyId != 0) {
            text.setTypography(typographyId);
        }

        setupButtonProperties(context);
    }

    /**
     * Maps the model's recommendation onto this view's Type. A null value, or any constant without
     * a case here, falls back to NO_RECOMMENDATION, which hides the view.
     */
    public void setRecommendation(@Nullable Recommendation.Type recommendation) {
        Type type = Type.NO_RECOMMENDATION;

        if (recommendation != null) {
            switch (recommendation) {
                case REDUCE:
                    type = Type.REDUCE;
                    break;
                case NEUTRAL:
                    type = Type.NEUTRAL;
                    break;
                case BUY:
                    type = Type.BUY;
                    break;
            }
        }

        setRecommendation(type);
    }

    public void setRecommendation(@NonNull Type recommendaton) {
        boolean noRecommendation = Type.NO_RECOMMENDATION.equals(recommendaton);

        icon.setImageResource(recommendaton.drawableRes);
        text.setText(recommendaton.stringRes);
        // Exactly one of arrow and text is visible: an expandable view shows the arrow and hides
        // the text, and a non-expandable view does the reverse.
        arrow.setVisibility(expandable ? VISIBLE : GONE);
        text.setVisibility(!expandable ? VISIBLE : GONE);

        // INVISIBLE rather than GONE keeps the view's space in the layout when there is no
        // recommendation.
        setVisibility(noRecommendation ? INVISIBLE : VISIBLE);
    }

    private void setupButtonProperties(@NonNull Context context) {
        int halfSpacing;
        int spacing;

        // Expandable views get button styling, with half spacing above and below and default
        // spacing at the sides. getDimension returns a float in pixels, which the cast truncates.
        // Non-expandable views get zero padding and keep their existing background.
        if (expandable) {
            halfSpacing = (int) getResources().getDimension(se.sparbankerna.calritix.R.dimen.oak_spacing_half);
            spacing = (int) getResources().getDimension(se.sparbankerna.calritix.R.dimen.oak_spacing_default);
        } else {
            halfSpacing = spacing = 0;
        }

        setPadding(spacing, halfSpacing, spacing, halfSpacing);
        if (expandable) {
            setBackground(new RoundedSideDrawable(
                    ContextCompat.getColor(context, se.sparbankerna.calritix.R.color.show_more_button_border),
                    ContextCompat.getColor(context, se.sparbankerna.calritix.R.color.show_more_button_background),
                    ContextCompat.getColor(context, se.sparbankerna.calritix.R.color.show_more_button_background_pressed)));
        }
    }


}
