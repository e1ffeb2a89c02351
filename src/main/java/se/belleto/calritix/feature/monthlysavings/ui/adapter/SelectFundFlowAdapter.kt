/*
 * A Groupie adapter subclass that adds only a shared factory for the layout params of list rows.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

class SelectFundFlowAdapter : GroupAdapter<ViewHolder>() {

    companion object {
        /**
         * Each call builds new params: full width, content height, the same double-spacing
         * dimension on top, left and right, and no bottom margin. The !! throws if
         * ApplicationContext.instance is still null. A null resources object falls back to a 0 px
         * margin.
         */
        fun createDefaultLayoutParams(): ViewGroup.MarginLayoutParams {
            return ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin =
                    ApplicationContext.instance!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double)
                        ?: 0
                bottomMargin = 0
                leftMargin =
                    ApplicationContext.instance!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double)
                        ?: 0
                rightMargin =
                    ApplicationContext.instance!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double)
                        ?: 0
            }
        }
    }

}
