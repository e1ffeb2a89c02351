package se.belleto.calritix.common.presentation

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/**
 * Base activity that applies the transparent channel switch theme.
 */
public abstract class ChannelSwitchTransparentActivity(layoutId: Int): BaseActivity(layoutId) {
    /**
     * Runs on every creation, including recreation with a saved state, so subclasses always get
     * the transparent channel switch theme. It is set before the base class inflates the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.ChannelSwitchTheme_Transparent)
        super.onCreate(savedInstanceState)
    }
}
