/*
 * A list header that switches between collapsed and expanded on click. The switch swaps the header
 * background, rotates the arrow to -90 (collapsed) or 0 (expanded) and notifies listeners. Only
 * the attribute constructor calls init here, and init sets up the views, interpolator and listener
 * list. onClick and setCollapsed both go through updateExpanded, which acts only when the state
 * actually changes.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.general.view.HeaderView;

public class BelletoExpandableHeader extends HeaderView
        implements
        View.OnClickListener
{

    public View headerLayout;
    public ImageView arrowView;

    public OvershootInterpolator interpolator;
    public int expandedBackground;
    public int collapsedBackground;

    /**
     * Starts false, so the header begins in the expanded state.
     */
    public boolean collapsed;

    public ArrayList<BelletoExpandableHeaderListener> listeners;

    public BelletoExpandableHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public BelletoExpandableHeader(Context context)
    {
        super(context);
    }

    @Override
    public final void init(Context context, AttributeSet attributeSet)
    {
        super.init(context, attributeSet);

        collapsedBackground = R.drawable.list_header_collapsed;
        expandedBackground = R.drawable.list_header;

        headerLayout = findViewById(R.id.list_header_layout);

        arrowView = findViewById(R.id.list_header_arrow);
        // mutate gives this arrow its own drawable state, so changes to it do not reach other
        // users of the same resource.
        arrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.oak_ic_arrow_down).mutate());
        arrowView.setVisibility(View.VISIBLE);

        InstrumentationCallbacks.q(this, this);

        interpolator = new OvershootInterpolator();

        listeners = new ArrayList<>();
    }

    @Override
    public final void onClick(View v)
    {
        // When the inherited clickable flag is false, clicks change nothing.
        if (! clickable)
        {
            return;
        }

        boolean newState = ! collapsed;

        updateExpanded(newState, true, true);
    }

    public void setCollapsed(boolean isCollapsed)
    {
        // Listeners are notified, but with animation off the arrow jumps straight to its angle.
        updateExpanded(isCollapsed, true, false);
    }

    public final void updateExpanded(boolean isCollapsed, boolean notifyListeners, boolean allowAnimation)
    {
        // Asking for the state already held does nothing, and no listeners are called.
        if (collapsed != isCollapsed)
        {
            collapsed = isCollapsed;


            int toBackground = isCollapsed ? collapsedBackground : expandedBackground;

            headerLayout.setBackgroundResource(toBackground);

            long duration = allowAnimation ? 300 : 0;

            // Cancelling first lets a toggle during a running rotation restart from the current
            // angle.
            arrowView.animate().cancel();
            arrowView.animate()
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .rotation(isCollapsed ? -90 : 0)
                    .start();

            if (notifyListeners)
            {
                for (BelletoExpandableHeaderListener listener : listeners)
                {
                    listener.onExpandedChanged(isCollapsed);
                }
            }

        }

    }

    /**
     * Replaces all registered listeners, so only the given one remains.
     */
    public void setBelletoExpandableHeaderListener(BelletoExpandableHeaderListener listener)
    {
        listeners.clear();
        listeners.add(listener);
    }

    public interface BelletoExpandableHeaderListener
    {
        void onExpandedChanged(boolean isCollapsed);
    }
}
