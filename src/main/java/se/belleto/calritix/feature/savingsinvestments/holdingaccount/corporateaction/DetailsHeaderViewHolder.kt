/*
 * Holds the views of a corporate action details header, all taken from its view binding. These are
 * the right-hand value texts of the corporation, market, type, deadline and holdings rows, plus
 * the read-more button.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.belleto.calritix.feature.savingsinvestments.databinding.CorporateActionDetailsHeaderBinding

class DetailsHeaderViewHolder private constructor(
    view: View,
    val binding: CorporateActionDetailsHeaderBinding
): RecyclerView.ViewHolder(view) {

    val corporationValue = binding.corporateActionDetailsHeaderCorporation.rightText
    val marketValue = binding.corporateActionDetailsHeaderMarket.rightText
    val typeValue = binding.corporateActionDetailsHeaderType.rightText

    /**
     * The whole deadline row, kept apart from its value text, gives callers the row itself and not
     * just its text.
     */
    val deadlineTable = binding.corporateActionDetailsHeaderDeadline.rootLayout
    val deadlineValue = binding.corporateActionDetailsHeaderDeadline.rightText

    val holdingsValue = binding.corporateActionDetailsHeaderHoldings.rightText
    val readMoreButton = binding.corporateActionDetailsHeaderReadMoreButton

    /**
     * The binding is made from view.rootView rather than from view, so the header's ids must be
     * found from that root.
     */
    constructor(view: View) : this(view, CorporateActionDetailsHeaderBinding.bind(view.rootView))

    companion object {
    }
}
