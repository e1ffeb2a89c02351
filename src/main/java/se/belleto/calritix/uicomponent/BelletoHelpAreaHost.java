/*
 * Wraps a help area whose child views come from the layout: a help text view, a container layout,
 * a link button, and a help or info button with its image. Attributes are read in the constructor,
 * but the children exist only after inflation, so onFinishInflate finds them, fails fast if one is
 * missing, applies the text and wires the toggle button. updateVisibility is the one place that
 * shows or hides the text, the container and the link button. setHelpTextVisible wraps it with an
 * ExpandListener callback. Help text can be parsed as simple HTML with styled tags whose clicks go
 * to an external listener, and the expanded state and link-button flag survive saved instance
 * state.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.HashMap;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.general.util.HtmlToSpanBuilder;

public class BelletoHelpAreaHost extends LinearLayout
    implements se.belleto.calritix.general.util.HtmlToSpanBuilder.TagClickListener
{
    /**
     * Called only when setHelpTextVisible actually changes the visibility, and given the new
     * expanded value.
     */
    public static interface ExpandListener
    {

        public abstract void onExpandChanged(BelletoHelpAreaHost helpAreaHost, boolean expanded);
    }


    /**
     * Only stores attribute values. They are applied in onFinishInflate, once the child views
     * exist.
     */
    public BelletoHelpAreaHost(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.BelletoHelpAreaHost);
        helpText = typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHelpAreaHost_belletoHelpAreaHostB_helpText);
        linkButtonText = typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHelpAreaHost_belletoHelpAreaHostA_linkButtonText);
        // HTML parsing stays off unless the attribute turns it on.
        htmlEnabled = typedArray.getBoolean(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHelpAreaHost_belletoHelpAreaHostC_htmlEnabled, false);
        typedArray.recycle();
    }

    /**
     * With HTML on, the text becomes spans built from tagStyles, with this host as the tag
     * listener, so tag clicks come back through onTagClicked. Otherwise the text is set as plain
     * text.
     */
    private void setText(String text)
    {
        if (htmlEnabled)
        {
            HtmlToSpanBuilder builder = new HtmlToSpanBuilder(text, tagStyles, this, null);
            helpTextView.setText(builder.build(getContext()));
            return;
        }
        helpTextView.setText(text);
    }

    @Override
    public final void onTagClicked(HtmlToSpanBuilder.TagElement element)
    {
        if (externalTagClickListener != null)
        {
            externalTagClickListener.onTagClicked(element);
        }
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        helpAreaLayout = (LinearLayout)findViewById(R.id.belleto_help_area_layout);
        if (helpAreaLayout == null)
        {
            throw new RuntimeException("Your BelletoHelpAreaHost must have a LinearLayout whose id attribute is 'belleto_help_area_layout'");
        }
        helpTextView = (BelletoTextView)findViewById(R.id.belleto_help_area);
        if (helpTextView == null)
        {
            throw new RuntimeException("Your BelletoHelpAreaHost must have a BelletoTextView whose id attribute is 'belleto_help_area'");
        }
        linkButton = (BelletoLinkButton)findViewById(R.id.belleto_help_area_link_button);
        if (linkButton == null)
        {
            throw new RuntimeException("Your BelletoHelpAreaHost must have a BelletoLinkButton whose id attribute is 'belleto_help_area_link_button'");
        }
        // The help pair is tried first. The info pair is used only when the help holder or its
        // image is missing, and both ids of the chosen pair must be found.
        View view = findViewById(R.id.belleto_help_button);
        helpButton = (ImageButton)findViewById(R.id.belleto_help_button_image);
        boolean buttonFound;
        if (view != null && helpButton != null)
        {
            buttonFound = true;
        } else
        {
            view = findViewById(R.id.belleto_info_button);
            helpButton = (ImageButton)findViewById(R.id.belleto_info_button_image);
            if (view != null && helpButton != null)
            {
                buttonFound = true;
            } else
            {
                buttonFound = false;
            }
        }
        if (!buttonFound)
        {
            throw new RuntimeException("Your BelletoHelpAreaHost must have an ImageView whose id is 'belleto_help_button_image' or 'belleto_info_button_image' and a holder view whose id is 'belleto_help_button' or 'belleto_info_button");
        }
        InstrumentationCallbacks.q(view, new OnClickListener() {

            @Override
            public final void onClick(View clicked)
            {
                // isShown is true only when the text and all of its ancestors are visible, so a
                // tap while a parent is hidden asks to show the text.
                setHelpTextVisible(!helpTextView.isShown());
            }

        });
        if (helpText != null)
        {
            setText(helpText);
        }
        // Called even when the attribute is missing, in which case null clears the link-button
        // flag.
        setHelpAreaLinkButtonText(linkButtonText);
        // Lets taps on links inside the help text reach their spans.
        helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Brings the link button, the help button's selected state and the container in line with
        // whether the text is currently shown.
        updateVisibility(helpTextView.isShown());
    }

    public final void updateVisibility(boolean visible)
    {
        helpTextView.setVisibility(visible ? VISIBLE : GONE);
        int visibility;
        // The link button shows only when the help text is shown and a link text was set. For
        // example, with the flag true but visible false, the button is GONE.
        if (!linkButtonVisible || !visible)
        {
            visibility = GONE;
        } else
        {
            visibility = VISIBLE;
        }
        linkButton.setVisibility(visibility);
        // The selected state marks the help button as expanded.
        helpButton.setSelected(visible);
        helpAreaLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable)
    {
        // Children restore their own states from the stored array first, and then the saved
        // expanded state is applied through updateVisibility. The parent receives the unwrapped
        // super state.
        SavedState state = (SavedState)parcelable;
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).restoreHierarchyState(state.hierarchyState);
        }
        linkButtonVisible = state.linkButtonVisible;
        updateVisibility(state.helpTextShown);
        super.onRestoreInstanceState(state.getSuperState());
    }

    @Override
    public final Parcelable onSaveInstanceState()
    {
        // Child states are kept inside this SavedState rather than in the window-wide container.
        SparseArray<Parcelable> childrenStates = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).saveHierarchyState(childrenStates);
        }
        return new SavedState(super.onSaveInstanceState(), childrenStates, helpTextView.isShown(), linkButtonVisible);
    }

    public void setExpandListener(@Nullable ExpandListener expandlistener)
    {
        expandListener = expandlistener;
    }

    public void setExternalTagClickListener(se.belleto.calritix.general.util.HtmlToSpanBuilder.TagClickListener tagclicklistener)
    {
        externalTagClickListener = tagclicklistener;
    }

    /**
     * Has no effect while linkButtonVisible is false, so the link text has to be set before the
     * click listener.
     */
    public void setHelpAreaLinkButtonClickListener(BelletoOnClickListener listener)
    {
        if (linkButton != null && linkButtonVisible)
        {
            InstrumentationCallbacks.q(linkButton, listener);
        }
    }

    /** The same with a plain action, for rows that are no screen of their own. */
    public void setHelpAreaLinkButtonClickListener(kotlin.jvm.functions.Function0<kotlin.Unit> action)
    {
        if (linkButton != null && linkButtonVisible)
        {
            InstrumentationCallbacks.q(linkButton, v -> action.invoke());
        }
    }

    /**
     * Sets the flag but does not call updateVisibility, so the button appears on the next call to
     * it, for example when the help text is next shown.
     */
    public void setHelpAreaLinkButtonText(@StringRes int textRes)
    {
        linkButtonVisible = true;
        linkButton.setText(textRes);
    }

    /**
     * null clears the flag and keeps the old button text. Any other string, even an empty one,
     * sets both the flag and the text.
     */
    public void setHelpAreaLinkButtonText(@Nullable String text)
    {
        boolean hasText;
        if (text != null)
        {
            hasText = true;
        } else
        {
            hasText = false;
        }
        linkButtonVisible = hasText;
        if (linkButtonVisible)
        {
            linkButton.setText(text);
        }
    }

    /**
     * The resource is resolved to a String first, so HTML parsing applies to it as well.
     */
    public void setHelpAreaText(@StringRes int textRes)
    {
        setText(getContext().getString(textRes));
    }

    public void setHelpAreaText(String text)
    {
        setText(text);
    }

    /**
     * Looks for the help holder first and falls back to the info holder.
     */
    public void setHelpButtonVisibility(boolean visible)
    {
        View view = findViewById(R.id.belleto_help_button);
        if (view == null)
        {
            view = findViewById(R.id.belleto_info_button);
        }
        int visibility;
        if (visible)
        {
            visibility = VISIBLE;
        } else
        {
            // INVISIBLE, so the button keeps its space in the layout.
            visibility = INVISIBLE;
        }
        view.setVisibility(visibility);
    }

    public void setHelpTextVisible(boolean visible)
    {
        // Compares against the text's own visibility, so the listener only hears about real changes.
        if (visible != (helpTextView.getVisibility() == VISIBLE))
        {
            updateVisibility(visible);
            if (expandListener != null)
            {
                expandListener.onExpandChanged(this, visible);
            }
        }
    }

    /**
     * Reports the text view's own visibility, which can be VISIBLE while isShown is false inside a
     * hidden parent.
     */
    public int getHelpTextViewVisibility()
    {
        return helpTextView.getVisibility();
    }

    /**
     * Shared by every instance. When HTML is on, a, h1 and h2 tags get these style resources, and
     * other tags have no entry here.
     */
    static 
    {
        tagStyles = new HashMap();
        BelletoHelpAreaHost.tagStyles.put("a", Integer.valueOf(R.style.OakC2));
        BelletoHelpAreaHost.tagStyles.put("h1", Integer.valueOf(R.style.OakT3));
        BelletoHelpAreaHost.tagStyles.put("h2", Integer.valueOf(R.style.OakL2));
    }

    public static final HashMap tagStyles;
    public final String helpText;
    public final String linkButtonText;
    public LinearLayout helpAreaLayout;
    /**
     * Whether a link text exists. updateVisibility combines it with the expanded state.
     */
    public boolean linkButtonVisible;
    public BelletoTextView helpTextView;
    public BelletoLinkButton linkButton;
    public se.belleto.calritix.general.util.HtmlToSpanBuilder.TagClickListener externalTagClickListener;
    public ImageButton helpButton;
    public final boolean htmlEnabled;
    public ExpandListener expandListener;

    /**
     * After the super state, the parcel holds the child state array, then helpTextShown and
     * linkButtonVisible as one byte each. writeToParcel and the Parcel constructor must keep this
     * order.
     */
    public static class SavedState extends View.BaseSavedState
    {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>()
        {
            @Override
            public final SavedState createFromParcel(Parcel parcel, ClassLoader loader)
            {
                return new SavedState(parcel, loader);
            }

            @Override
            public final SavedState createFromParcel(Parcel parcel)
            {
                // Without a given loader, this class's loader is used to read the child states.
                return new SavedState(parcel, BelletoHelpAreaHost.class.getClassLoader());
            }

            @Override
            public final SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
        public final SparseArray hierarchyState;
        public final boolean helpTextShown;
        public final boolean linkButtonVisible;

        public SavedState(Parcelable superState, SparseArray hierarchyState, boolean helpTextShown, boolean linkButtonVisible)
        {
            super(superState);
            this.hierarchyState = hierarchyState;
            this.helpTextShown = helpTextShown;
            this.linkButtonVisible = linkButtonVisible;
        }

        public SavedState(Parcel parcel, ClassLoader loader)
        {
            super(parcel);
            hierarchyState = parcel.readSparseArray(loader);
            helpTextShown = parcel.readByte() != 0;
            linkButtonVisible = parcel.readByte() != 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags)
        {
            super.writeToParcel(parcel, flags);
            parcel.writeSparseArray(hierarchyState);
            parcel.writeByte((byte) (helpTextShown ? 1 : 0));
            parcel.writeByte((byte) (linkButtonVisible ? 1 : 0));
        }
    }

}
