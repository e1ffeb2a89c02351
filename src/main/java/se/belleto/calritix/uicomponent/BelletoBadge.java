/*
 * A badge that shows a short text, usually a count, and colors itself by type: 1 regular, 2 info,
 * 3 error. The type comes from XML (default 1) or setBadgeType. Every text change ends in
 * updateAppearance. It picks among the backgrounds and text colors loaded once in the constructor,
 * and shows a neutral look whenever the text reads as zero.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import se.sparbankerna.calritix.R;

public class BelletoBadge extends RelativeLayout
{

	public final BelletoTextView textView;

	public final int textColorNormal;
	public final int textColorUrgent;
	public final int textColorInfo;
	public final int textColorEmpty;

	public final Drawable backgroundRegular;
	public final Drawable backgroundError;
	public final Drawable backgroundInfo;
	public final Drawable backgroundNone;

	/**
	 * Any value other than 2 or 3 is drawn with the regular look.
	 */
	public int badgeType;

	public BelletoBadge(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.belleto_badge, this);
		textView = findViewById(R.id.badge_text);

		TypedArray badgeStyle = context.obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.BelletoBadge);
		final int backgroundType = badgeStyle.getInt(se.belleto.calritix.lib.olduilib.R.styleable.BelletoBadge_belletoBadgeA_type, 1);
		badgeStyle.recycle();

		backgroundRegular = ContextCompat.getDrawable(context, R.drawable.belleto_badge_background_regular);
		backgroundInfo = ContextCompat.getDrawable(context, R.drawable.belleto_badge_background_info);
		backgroundError = ContextCompat.getDrawable(context, R.drawable.belleto_badge_background_error);
		backgroundNone = ContextCompat.getDrawable(context, R.drawable.belleto_badge_background_none);

		textColorNormal = ContextCompat.getColor(context, R.color.badge_text_normal);
		textColorInfo = ContextCompat.getColor(context, R.color.badge_text_info);
		textColorUrgent = ContextCompat.getColor(context, R.color.badge_text_urgent);
		textColorEmpty = ContextCompat.getColor(context, R.color.badge_text_empty);

		badgeType = backgroundType;

	}

	/**
	 * setText already calls updateAppearance, so the second call gives the same result again.
	 */
	public void setValue(int value)
	{
		setText(String.valueOf(value));
		updateAppearance();
	}

	/**
	 * Chooses colors from the current text and badgeType, so it must run after either one changes.
	 */
	public final void updateAppearance()
	{
		CharSequence text = textView.getText();
		boolean isZero = false;

		// Only a plain String counts. "0" or "00" gives the empty look, while "5", "abc" (a parse
		// failure) or any other CharSequence type gives the typed look.
		if (text instanceof String)
		{
			try
			{
				isZero = Integer.valueOf((String) text) == 0;
			}
			catch (NumberFormatException ignored) {}
		}

		if (isZero)
		{
			setBackground(backgroundNone);
			textView.setTextColor(textColorEmpty);
		}
		else
		{
			// The text color starts at normal, and only the info and error types replace it.
			int fillColor = textColorNormal;

			Drawable backgroundDrawable;

			switch(badgeType)
			{
				// Unknown types share the branch for case 1, so the regular background is always
				// set.
				default:
				case 1:
					backgroundDrawable = backgroundRegular;
					break;
				case 2:
					backgroundDrawable = backgroundInfo;
					fillColor = textColorInfo;
					break;
				case 3:
					backgroundDrawable = backgroundError;
					fillColor = textColorUrgent;
					break;
			}

			setBackground(backgroundDrawable);
			textView.setTextColor(fillColor);
		}
	}

	public void setText(String value)
    {
        textView.setText(value);
        // Typography is set again on each text change, along with the text itself.
        textView.setTypography(R.style.OakB2);
        updateAppearance();
    }

    public void setText(@StringRes int resId)
    {
        textView.setText(resId);
        textView.setTypography(R.style.OakB2);
        updateAppearance();
    }

	public CharSequence getText()
    {
        return textView.getText();
    }

	public void setBadgeType(int typeId)
	{
		badgeType = typeId;
		updateAppearance();
		// Redraws the view for the new type.
		invalidate();
	}


}
