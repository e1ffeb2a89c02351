/*
 * List row with a title, a subtitle, three right-hand labels and a divider, inflated from its
 * layout and filled from XML attributes. Each String setter hides its label for null and shows it
 * otherwise, so a label left out of the XML starts hidden; the resource id setters always show
 * their label. One boolean attribute switches the row to a highlighted style, and another shows
 * the divider, which is hidden by default.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class SecuritiesOrderListItem extends FrameLayout {

    public final BelletoTextView titleLabel;
    public final BelletoTextView titleSubtextLabel;
    public final BelletoTextView topRightLabel;
    public final BelletoTextView midRightLabel;
    public final BelletoTextView bottomRightLabel;
    public final View dividerView;

    public SecuritiesOrderListItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Inflated into this FrameLayout, so the findViewById calls below search its new children.
        inflate(context, R.layout.securities_order_list_item, this);

        titleLabel = (BelletoTextView) findViewById(R.id.securities_order_list_item_title_label);

        titleSubtextLabel =
                (BelletoTextView) findViewById(R.id.securities_order_list_item_title_subtext);

        topRightLabel = (BelletoTextView) findViewById(R.id.securities_order_list_item_right_top_label);

        midRightLabel = (BelletoTextView) findViewById(R.id.securities_order_list_item_right_middle_label);

        bottomRightLabel = (BelletoTextView) findViewById(R.id.securities_order_list_item_right_bottom_label);

        dividerView = findViewById(R.id.securities_order_list_item_divider);

        // Without attributes the labels keep the layout's own text and visibility.
        if (attrs == null) {
            return;
        }

        // Indices are positions in the SecuritiesOrderListItem styleable as read here: 3
        // highlight, 5 title, 4 subtitle, 6 top right, 2 middle right, 1 bottom right, 0 divider.
        TypedArray styledAttributes = context
                .obtainStyledAttributes(attrs, R.styleable.SecuritiesOrderListItem);
        // Highlight applies the OakL2 typography to the title and a background color to the root
        // view.
        if (styledAttributes.getBoolean(3, false)) {
            titleLabel.setTypography(R.style.OakL2);
            findViewById(R.id.securities_order_list_item_root)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.sni_securities_order_list_item_background));
        }
        // getString returns null for an unset attribute, which hides that label.
        this.setTitleText(styledAttributes
                .getString(5));
        this.setTitleSubText(styledAttributes
                .getString(4));
        this.setTopRightLabel(styledAttributes
                .getString(6));
        this.setMidRightLabel(styledAttributes
                .getString(2));
        this.setBottomRightLabel(styledAttributes
                .getString(1));
        // The divider is VISIBLE only when the attribute is true; an unset attribute gives GONE.
        this.setDividerVisibility(!styledAttributes
                .getBoolean(0, false)
                ? View.GONE : View.VISIBLE);
        styledAttributes.recycle();
    }

    /**
     * Always shows the title, unlike the String overload, which hides it for null.
     */
    public void setTitleText(@StringRes int resId) {
        titleLabel.setText(resId);
        titleLabel.setVisibility(View.VISIBLE);
    }

    public void setTitleText(@Nullable String title) {
        titleLabel.setText(title);
        titleLabel.setVisibility(title != null ? View.VISIBLE : View.GONE);
    }

    public void setTitleSubText(@Nullable String text) {
        titleSubtextLabel.setText(text);
        titleSubtextLabel.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Always shows the label, unlike the String overload, which hides it for null.
     */
    public void setTopRightLabel(@StringRes int resId) {
        topRightLabel.setText(resId);
        topRightLabel.setVisibility(View.VISIBLE);
    }

    public void setTopRightLabel(@Nullable String text) {
        topRightLabel.setText(text);
        topRightLabel.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    public void setMidRightLabel(@Nullable String text) {
        midRightLabel.setText(text);
        midRightLabel.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    public void setBottomRightLabel(@Nullable String text) {
        bottomRightLabel.setText(text);
        bottomRightLabel.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }
}
