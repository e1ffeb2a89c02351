/*
 * Builds a header bar by inflating belleto_header_toolbar into itself and exposing setters for its
 * title, two optional subtitles, a subtitle icon, a header icon and a context button. The
 * two-argument constructor runs init, which looks up the child views and caches them in public
 * fields. The other methods work on those fields, so they rely on init having run first. Title
 * text and the context-button drawable can come from XML attributes, and the subclass's
 * getHeadingColor picks the title colour at the end of init. Clicks on the context-button frame
 * are forwarded to the single registered BelletoHeaderToolbarListener.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.badge.OakBadge;

/**
 * Header toolbar inflated from belleto_header_toolbar; subclasses choose the title colour through
 * getHeadingColor().
 */
public abstract class BelletoHeaderToolbarAbstract
    extends LinearLayout
{
    public BelletoHeaderToolbarAbstract(Context context)
    {
        super(context);
    }

    public BelletoHeaderToolbarAbstract(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * Public and overridable, and it runs from the constructor, so an override runs before the
     * subclass's own constructor body. Inflating with this as root attaches the layout's children
     * to this LinearLayout, which is why findViewById works straight after.
     */
    public void init(Context context, AttributeSet attrs)
    {
        inflate(context, R.layout.belleto_header_toolbar, this);
        // Starts true, so the accordion subclass accepts taps until setEnabled(false) is called.
        enabled = true;
        titleView = (BelletoTextView)findViewById(R.id.belleto_header_toolbar_title);
        subtitleIcon = (ImageView)findViewById(R.id.belleto_header_toolbar_subtitle_icon);
        subtitleView = (BelletoTextView)findViewById(R.id.belleto_header_toolbar_subtitle);
        secondSubtitleView = (BelletoTextView)findViewById(R.id.belleto_header_toolbar_second_subtitle);
        contextButtonFrame = (FrameLayout)findViewById(R.id.belleto_header_toolbar_context_button);
        // The image sits inside the frame under the generic id icon, so the search is limited to
        // the frame.
        contextButton = (ImageView)contextButtonFrame.findViewById(R.id.icon);
        InstrumentationCallbacks.q(contextButtonFrame, new OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // The listener field is read at click time, so a listener set later still receives
                // clicks. With none set, the click is ignored.
                if (listener != null)
                {
                    listener.onBelletoHeaderToolbarContextClicked();
                }
            }

        });
        // Attributes apply only when the view comes from XML. Without them, the title stays as
        // inflated and the context button keeps the visibility it has in the layout.
        if (attrs != null)
        {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.BelletoHeaderToolbar);
            setText(typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHeaderToolbar_belletoHeaderToolbarA_text));
            // A missing drawable attribute gives null, which hides the context button.
            setHeaderContextButton(typedArray.getDrawable(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHeaderToolbar_belletoHeaderToolbarB_contextButton));
            // The TypedArray is a pooled object and must not be read after recycle.
            typedArray.recycle();
        }
        // Chosen after the layout and attributes are applied, so it replaces the layout's title
        // colour: 0 gives deprecated_orange_dark, 1 gives deprecated_brown, and any other value,
        // such as 2, keeps the colour from the layout.
        switch (getHeadingColor()) {
            default:
                return;
            case 0:
                titleView.setTextColor(getResources().getColor(R.color.deprecated_orange_dark));
                return;
            case 1:
                titleView.setTextColor(getResources().getColor(R.color.deprecated_brown));
                return;
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole frame, so the image and
     * its click target show or hide together.
     */
    public void setContextButtonVisibility(int visibility)
    {
        contextButtonFrame.setVisibility(visibility);
    }

    /**
     * A null drawable hides the frame. Any other drawable replaces the image and shows it.
     */
    public void setHeaderContextButton(@Nullable Drawable drawable)
    {
        if (drawable != null)
        {
            contextButton.setImageDrawable(drawable);
            setContextButtonVisibility(VISIBLE);
            return;
        } else
        {
            setContextButtonVisibility(GONE);
            return;
        }
    }

    // -1 hides the context button
    public void setHeaderContextButton(@DrawableRes int drawableRes)
    {
        // Only -1 hides the button. Any other value, 0 included, goes to setImageResource and
        // makes the button visible.
        if (drawableRes != -1)
        {
            contextButton.setImageResource(drawableRes);
            setContextButtonVisibility(VISIBLE);
            return;
        } else
        {
            setContextButtonVisibility(GONE);
            return;
        }
    }

    private void setTitleText(@Nullable String text)
    {
        titleView.setText(text);
    }

    /**
     * 0 is never a valid Android resource id, so it clears the title instead of being looked up.
     */
    private void setTitleText(@StringRes int textRes)
    {
        if (textRes == 0)
        {
            titleView.setText(null);
            return;
        }
        titleView.setText(textRes);
    }

    public void setText(@Nullable String text)
    {
        setTitleText(text);
    }

    public void setText(@StringRes int textRes)
    {
        setTitleText(textRes);
    }

    /**
     * null hides the subtitle and leaves its old text in the view. An empty string still shows it.
     */
    private void setSubtitleText(@Nullable String text)
    {
        if (text != null)
        {
            subtitleView.setText(text);
            subtitleView.setVisibility(View.VISIBLE);
            return;
        } else
        {
            subtitleView.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * 0 hides the subtitle, as null does for the String overload.
     */
    private void setSubtitleText(@StringRes int textRes)
    {
        if (textRes == 0)
        {
            subtitleView.setVisibility(View.GONE);
            return;
        } else
        {
            subtitleView.setText(textRes);
            subtitleView.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Same rule as setSubtitleText: null hides the view, and any other string, even an empty one,
     * is shown.
     */
    private void setSecondSubtitleText(@Nullable String text)
    {
        if (text != null)
        {
            secondSubtitleView.setText(text);
            secondSubtitleView.setVisibility(View.VISIBLE);
            return;
        } else
        {
            secondSubtitleView.setVisibility(View.GONE);
            return;
        }
    }

    private void setSecondSubtitleText(@StringRes int textRes)
    {
        if (textRes == 0)
        {
            secondSubtitleView.setVisibility(View.GONE);
            return;
        } else
        {
            secondSubtitleView.setText(textRes);
            secondSubtitleView.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Sets the title from a resource and hides both subtitles, since passing 0 to their setters
     * hides them.
     */
    public final void setTitleAndSubtitle(int titleRes)
    {
        setTitleText(titleRes);
        setSubtitleText(0);
        setSecondSubtitleText(0);
    }

    /**
     * Leaves the second subtitle as it is. A null subtitle hides the first one.
     */
    public final void setTitleAndSubtitle(String title, String subtitle)
    {
        setTitleText(title);
        setSubtitleText(subtitle);
    }

    /**
     * Passing null to both subtitle setters hides them, whatever they showed before.
     */
    public final void setTitleOnly(String title)
    {
        setTitleText(title);
        setSubtitleText(null);
        setSecondSubtitleText(null);
    }

    /**
     * Returns the frame rather than the inner image, because the frame is what carries the
     * visibility and the click handling.
     */
    public View getContextMenuButton()
    {
        return contextButtonFrame;
    }

    /**
     * Read once, at the end of init. The switch there lists the values that change the title
     * colour.
     */
    public abstract int getHeadingColor();

    @Nullable
    public CharSequence getText()
    {
        return titleView.getText();
    }

    /**
     * Takes a View visibility constant. The arrow is looked up on each call rather than cached.
     */
    public void setAccordionArrowVisibility(int visibility)
    {
        ((ImageView)findViewById(R.id.belleto_header_toolbar_arrow)).setVisibility(visibility);
    }

    public void setBadgeVisibility(int visibility)
    {
        ((OakBadge)findViewById(R.id.belleto_header_toolbar_badge)).setVisibility(visibility);
    }

    /**
     * Only stores the flag, which toggleCollapsed in the accordion subclass checks before it
     * toggles anything.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * headerIcon is looked up and cached only when the drawable is non-null. setIconVisibility
     * works on that cached view.
     */
    public void setHeaderIcon(@Nullable Drawable drawable)
    {
        if (drawable != null)
        {
            (headerIcon = (ImageView)findViewById(R.id.belleto_header_toolbar_icon)).setImageDrawable(drawable);
            setIconVisibility(VISIBLE);
            return;
        }
        setIconVisibility(GONE);
    }

    public void setIconVisibility(int visibility)
    {
        headerIcon.setVisibility(visibility);
    }

    /**
     * Always makes the icon visible after setting it.
     */
    public void setSubtitleIcon(@DrawableRes int drawableRes)
    {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        if (drawable != null)
        {
            // mutate gives this view its own drawable state, so later tint or alpha changes do not
            // spread to other drawables loaded from the same resource.
            drawable.mutate();
        }
        subtitleIcon.setImageDrawable(drawable);
        subtitleIcon.setVisibility(VISIBLE);
    }

    public void setBelletoHeaderToolbarListener(BelletoHeaderToolbarListener listener)
    {
        this.listener = listener;
    }

    /**
     * Filled by init from the inflated layout.
     */
    public BelletoTextView titleView;
    public ImageView headerIcon;
    public ImageView subtitleIcon;
    public BelletoTextView subtitleView;
    public BelletoTextView secondSubtitleView;
    public BelletoHeaderToolbarListener listener;
    public FrameLayout contextButtonFrame;
    public ImageView contextButton;
    /**
     * Set to true in init and read by the accordion subclass.
     */
    public boolean enabled;

    /**
     * Source retention means the annotation is dropped at compile time and only serves tooling.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HeadingColor {}

}
