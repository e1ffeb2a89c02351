package se.belleto.calritix.common

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Click listener of a screen's views: a tap runs [onClick] (or a subclass's [onViewClicked]) only while [fragment] is added, so a tap
 * that arrives after the screen has gone does nothing.
 */
open class BelletoOnClickListener @JvmOverloads constructor(
    private val fragment: Fragment,
    private val onClick: () -> Unit = {}
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (fragment.isAdded) {
            onViewClicked(view)
        }
    }

    /** The tap, while the screen is shown; runs [onClick] unless a subclass handles it. */
    open fun onViewClicked(view: View) {
        onClick()
    }
}
