/*
 * Holds an expanded flag that a click flips through setExpanded while the view is enabled, and
 * stores a state listener given to its setter.
 */
package se.belleto.calritix.uicomponent.view;

import android.view.View;
import android.widget.LinearLayout;

public class ShowMoreButton extends LinearLayout implements View.OnClickListener {

    public boolean expanded;

    public ShowMoreStateChangedListener stateChangedListener;

    protected ShowMoreButton() {
        super(null);
    }

    public interface ShowMoreStateChangedListener {
    }


    @Override
    public void onClick(View v) {
        if (isEnabled()) {
            setExpanded(!expanded);
        }
    }

    public void setExpanded(final boolean expanded) {
        // A request for the state already held does nothing.
        if (expanded != this.expanded) {
            this.expanded = expanded;
            throw null;
        }
    }

    public void setOnShowMoreStateChangeListener(ShowMoreStateChangedListener stateChangeListener) {
        stateChangedListener = stateChangeListener;

    }
}
