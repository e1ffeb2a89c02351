/*
 * A button whose text can be swapped for a progress bar. The constructor reads the title, text
 * appearance, text color and enabled flag from XML. The enabled state is passed on to the text
 * view.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.util.AccessibilityUtil;

public class BelletoButton extends FrameLayout {

    public final BelletoTextView textView;
    public final ProgressBar progressBar;

    public BelletoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.belleto_button, this);

        textView = findViewById(R.id.belleto_button_text);
        progressBar = findViewById(R.id.belleto_button_progress_bar);


        AccessibilityUtil.markAsButton(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BelletoButton);
        // A missing title becomes an empty string rather than null.
        String title = typedArray.getString(R.styleable.BelletoButton_belletoButtonC_title);
        int textAppearance = typedArray.getResourceId(R.styleable.BelletoButton_belletoButtonD_textAppearance, 0);
        ColorStateList textColor = typedArray.getColorStateList(R.styleable.BelletoButton_belletoButtonB_textColor);
        // The button is enabled unless XML says otherwise.
        boolean enabled = typedArray.getBoolean(R.styleable.BelletoButton_belletoButtonA_enabled, true);
        typedArray.recycle();

        textView.setText(title == null ? "" : title);
        textView.setTypography(textAppearance);
        textView.setTextColor(textColor);
        // Calls the override below, which also sets the text view's enabled state.
        setEnabled(enabled);
    }

    @Nullable
    public CharSequence getText()
    {
        return textView.getText();
    }

    public void setText(@StringRes int text)
    {
        textView.setText(text);
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    /** Shows the button in one of the older list styles: 3 a prominent text, others a plain one. */
    public void setStyle(int style) {
        textView.setTypography(style == 3 ? R.style.OakL1 : R.style.OakL2);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
    }

    /**
     * True hides the text and shows the spinner, and false reverses this. The enabled state is not
     * touched here.
     */
    @SuppressWarnings("unused")
    public void setLoadingState(boolean loadingState)
    {
        if (loadingState)
        {
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }
        else
        {
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }
}
