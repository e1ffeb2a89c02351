/*
 * A LinearLayout that inflates the top tab layout and exposes its binding for callers to fill.
 */
package se.belleto.calritix.feature.fundDetail.ui.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import se.belleto.calritix.feature.fundDetail.databinding.TopTabLayoutBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class FundDetailsTopTabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * The layout is inflated without attaching it and then added explicitly, so the binding root
     * becomes this view's only child.
     */
    val binding = TopTabLayoutBinding.inflate(LayoutInflater.from(context), this, false).also {
        addView(it.root)
    }

}
