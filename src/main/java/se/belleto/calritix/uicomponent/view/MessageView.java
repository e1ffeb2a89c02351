/*
 * Serves as the abstract base for a message panel with an icon, title, body text and button taken
 * from one inflated layout. Each setter fills one view and sets its visibility. The String and
 * Spanned variants hide the view for null or empty text, while the resource variants always show
 * it.
 */
package se.belleto.calritix.uicomponent.view;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoTextView;

/**
 * Use this view to display messages that indicate an error, empty state or something else that might need action by the seeing user
 */
public abstract class MessageView extends RelativeLayout {

    public final ImageView iconView;
    public final TextView titleView;
    public final BelletoTextView textView;
    public final BelletoButton button;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View base = inflate(context, R.layout.message_view, this);
        this.iconView = base.findViewById(R.id.message_view_icon);
        this.titleView = base.findViewById(R.id.message_view_title);
        this.textView = base.findViewById(R.id.message_view_text);
        this.button = base.findViewById(R.id.message_view_button);
    }

    public void setButtonClickListener(BelletoOnClickListener clickListener) {
        button.setOnClickListener(clickListener);
    }

    public void setButtonText(String text) {
        button.setText(text);
        // Null or empty text hides the button, so a message without an action shows none.
        button.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setIcon(@DrawableRes int iconResource) {
        iconView.setImageResource(iconResource);
        // Setting an icon always shows it; nothing here hides it again.
        iconView.setVisibility(VISIBLE);
    }

    /**
     * Resource ids are not checked for empty text, so the title is shown whatever the string
     * holds.
     */
    public void setTitle(@StringRes int titleResource) {
        titleView.setText(titleResource);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setText(@StringRes int textResource) {
        textView.setText(textResource);
        textView.setVisibility(VISIBLE);
    }

    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setText(Spanned text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTextTypography(@StyleRes int typographyResId){
        // Only the body text gets a typography override; the title keeps its layout style.
        textView.setTypography(typographyResId);
    }
}
