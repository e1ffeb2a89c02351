/*
 * Shows a fixed list of monthly-savings tips in a single section: five title-and-text tips, a row
 * between dividers for opening a new savings account, a closing good-luck text and bottom spacing.
 * The list is built once in init through the addTipItems extension, which puts double spacing
 * before every tip. The open-account row's click goes to a ClickHandler that is given this
 * adapter.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemHelpers
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class StartSavingTipsAdapter(
        val onOpenAccount: () -> Unit
) : GroupAdapter<ViewHolder>() {

    companion object {

        @JvmStatic
        fun ArrayList<Item<*>>.addTipItems(id: Int, info: Int) {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakHeaderCopyItem(
                    OakText(id),
                    OakText(info)
            ))
        }
    }

    init {
        val tipsSection = Section()
        add(tipsSection)

        tipsSection.update(arrayListOf<Item<*>>().apply {
            // Together with the spacer that addTipItems adds, this gives two double spaces before
            // the first tip.
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            addTipItems(R.string.sni_monthly_savings_tips_account_or_funds_title, R.string.sni_monthly_savings_tips_account_or_funds_text)
            addTipItems(R.string.sni_monthly_savings_tips_what_account_title, R.string.sni_monthly_savings_tips_what_account_text)
            addTipItems(R.string.sni_monthly_savings_tips_how_much_title, R.string.sni_monthly_savings_tips_how_much_text)
            addTipItems(R.string.sni_monthly_savings_tips_what_funds_title, R.string.sni_monthly_savings_tips_what_funds_text)
            addTipItems(R.string.sni_monthly_savings_tips_risk_level_title, R.string.sni_monthly_savings_tips_risk_level_text)
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakFullBleedDividerItem())
            // this@StartSavingTipsAdapter is needed here, because inside apply a plain this refers
            // to the item list and not to the adapter.
            add(
                    OakListItem(
                            textConfig = TextConfig(OakText(R.string.sni_generic_open_new_savings_account), null),
                            actionClick = ClickHandler(this@StartSavingTipsAdapter, 2)
                    )
            )
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(OakSpacingSize.QUAD))
            add(
                    OakCopyTextItem(
                            OakText(R.string.sni_monthly_savings_tips_good_luck)
                    )
            )
            // Bottom spacing
            ListItemHelpers.addSpaceItem(OakSpacingSize.DOUBLE, 0L, 2, this)
        }, true)
    }
}
