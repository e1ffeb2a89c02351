package se.belleto.calritix.common

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Click listener of a screen's views: a tap runs [onClick] only while [fragment] is added, so a tap
 * that arrives after the screen has gone does nothing.
 */
class BelletoOnClickListener(
    private val fragment: Fragment,
    private val onClick: () -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (fragment.isAdded) {
            onClick()
        }
    }
}
