/*
 * Adds collapse and expand behaviour to the header bar. A tap on the belleto_header_toolbar_layout
 * view toggles the collapsed flag, turns the arrow, notifies the accordion listeners and updates
 * what accessibility services announce for the title. setCollapsedState is the one place that
 * changes the flag: the public setters and toggleCollapsed all go through it, while setState only
 * moves the arrow. The initial state comes from an XML attribute and defaults to expanded.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;

public abstract class BelletoHeaderToolbarAccordionAbstract extends BelletoHeaderToolbarAbstract
{

    /**
     * Does nothing while enabled is false. The flag is flipped first, because setStateDescription
     * reads toolbar.collapsed and must see the new value.
     */
    public static void toggleCollapsed(BelletoHeaderToolbarAccordionAbstract toolbar)
    {
        if (!toolbar.enabled)
        {
            return;
        }
        toolbar.setCollapsedState(!toolbar.collapsed, true, true);
        toolbar.setStateDescription(toolbar.collapsed);
        // From API 30, a window content change reports the state-description change; older versions
        // send an accessibility focus event because the state is carried in the content description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            toolbar.titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            return;
        }
        toolbar.titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    public static void refreshStateDescription(BelletoHeaderToolbarAccordionAbstract toolbar)
    {
        toolbar.setStateDescription(toolbar.collapsed);
    }

    /**
     * From API 30, the title's state description is set to the state text alone. Below that, the
     * content description becomes the state text, a comma and the title, so state S and title T
     * give "S,T".
     */
    private void setStateDescription(boolean isCollapsed)
    {
        String stateText = getContext().getText(isCollapsed ? R.string.collapsed_text : R.string.expanded_text).toString();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            CharSequence titleText = getText();
            // With no title text, the content description keeps its earlier value.
            if (titleText != null)
            {
                StringBuilder builder = new StringBuilder();
                builder.append(stateText);
                builder.append(",");
                builder.append(titleText);
                stateText = builder.toString();
                titleView.setContentDescription(stateText);
            }
        } else {
            titleView.setStateDescription(stateText);
        }
        return;
    }

    public BelletoHeaderToolbarAccordionAbstract(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor, before this class's constructor body. Fields set here must
     * therefore not get initialisers, which would run afterwards and overwrite these values.
     */
    @Override
    public void init(Context context, AttributeSet attrs)
    {
        super.init(context, attrs);
        arrow = (BelletoAccordionArrow)findViewById(R.id.belleto_header_toolbar_arrow);
        setAccordionArrowVisibility(View.VISIBLE);
        // Created here rather than at its declaration, for the same reason.
        accordionListeners = new ArrayList();
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.BelletoHeaderToolbarAccordion);
            // Without the attribute, the view starts expanded. When attrs is null, the arrow
            // direction is not applied at all.
            collapsed = typedArray.getBoolean(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHeaderToolbarAccordion_belletoHeaderToolbarAccordionA_collapsed, false);
            int direction;
            // Direction 0 is used for collapsed and 2 for expanded, the same mapping that
            // setCollapsedState and setState use.
            if (collapsed)
            {
                direction = 0;
            } else
            {
                direction = 2;
            }
            arrow.applyDirection(direction, true, true);
            arrow.setFocusable(false);
            // Keeps the arrow out of accessibility, so the title alone reports the state.
            arrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            typedArray.recycle();
        }
        View view = findViewById(R.id.belleto_header_toolbar_layout);
        InstrumentationCallbacks.q(view, v -> toggleCollapsed(this));
        // Posted so it runs after construction returns, which gives callers time to set the title
        // text that the pre-API-30 description includes.
        view.post(() -> refreshStateDescription(this));
    }

    /**
     * notifyListeners controls whether listeners are told and animate whether the arrow animates. If the state
     * does not change, nothing happens.
     */
    public final void setCollapsedState(boolean collapse, boolean notifyListeners, boolean animate)
    {
        // If collapsed is false and collapse is true, the flag becomes true, the arrow goes to
        // direction 0 and listeners receive true. Calling again with true changes nothing.
        if (collapsed != collapse)
        {
            collapsed = collapse;
            arrow.applyDirection(collapse ? 0 : 2, animate, true);
            if (notifyListeners)
            {
                for (BelletoHeaderToolbarAccordionListener listener : (ArrayList<BelletoHeaderToolbarAccordionListener>) accordionListeners)
                {
                    listener.onCollapsedChanged(collapse);
                }
            }
        }
    }

    public void setCollapsed(boolean collapse)
    {
        setCollapsedState(collapse, true, true);
    }

    public void setCollapsedNoAnimation(boolean collapse)
    {
        setCollapsedState(collapse, true, false);
    }

    /**
     * Only turns the arrow, always animated. The collapsed flag, listeners and accessibility text
     * stay unchanged, so a later toggle still starts from the old flag.
     */
    public void setState(boolean collapse)
    {
        arrow.applyDirection(collapse ? 0 : 2, true, true);
    }

    /**
     * Replaces any earlier accordion listener. The same object also gets context-button clicks,
     * but only if the button is visible at this moment; showing the button later does not register
     * it.
     */
    public void setBelletoHeaderToolbarAccordionListener(BelletoHeaderToolbarAccordionListener listener)
    {
        accordionListeners.clear();
        accordionListeners.add(listener);
        if (getContextMenuButton().getVisibility() == View.VISIBLE)
        {
            setBelletoHeaderToolbarListener(listener);
        }
    }

    public BelletoAccordionArrow arrow;
    public boolean collapsed;
    public ArrayList accordionListeners;

}
