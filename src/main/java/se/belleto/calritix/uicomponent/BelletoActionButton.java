/*
 * A compound button that inflates a layout holding a title text view and an icon view. The
 * constructor reads the icon, title, text appearance and text color from XML and marks the view as
 * a button for accessibility. Every title setter styles its text as UNDERLINED, and an icon id of
 * 0 hides the icon.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.util.AccessibilityUtil;

public class BelletoActionButton extends LinearLayout {

    public final BelletoTextView titleView;
    public final ImageView iconView;

    public BelletoActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.belleto_action_button, this);

        titleView = findViewById(R.id.belleto_action_button_text);
        iconView = findViewById(R.id.belleto_action_button_icon);

        AccessibilityUtil.markAsButton(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BelletoActionButton);
        // The default of 0 when the attribute is missing leads setIconImage to hide the icon.
        int icon = typedArray.getResourceId(R.styleable.BelletoActionButton_belletoActionButtonC_icon, 0);
        String title = typedArray.getString(R.styleable.BelletoActionButton_belletoActionButtonB_title);
        int textAppearance = typedArray.getResourceId(R.styleable.BelletoActionButton_belletoActionButtonD_textAppearance, 0);
        ColorStateList textColor = typedArray.getColorStateList(R.styleable.BelletoActionButton_belletoActionButtonA_textColor);
        typedArray.recycle();

        titleView.setTypography(textAppearance);
        titleView.setTextColor(textColor);
        setTitleText(title);
        setIconImage(icon);
    }

    private void setIconImage(@DrawableRes int icon) {
        iconView.setImageResource(icon);
        // GONE rather than INVISIBLE, so a button without an icon keeps no empty space for it.
        iconView.setVisibility(icon == 0 ? GONE : VISIBLE);
    }

    private void setTitleText(@Nullable CharSequence title) {
        titleView.setStyledText(title, BelletoTextView.Style.UNDERLINED);
    }

    @Nullable
    public CharSequence getText()
    {
        return titleView.getText();
    }

    /**
     * Passes the enabled state to the title, so a state-dependent text color can show it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }

    public void setIcon(int icon)
    {
        setIconImage(icon);
    }

    /**
     * Resolves the string resource first, then applies the same underline styling as the
     * CharSequence setter.
     */
    public void setText(@StringRes int text)
    {
        titleView.setStyledText(titleView.getResources().getText(text), BelletoTextView.Style.UNDERLINED);
    }

    public void setText(@Nullable CharSequence text)
    {
        setTitleText(text);
    }

}
