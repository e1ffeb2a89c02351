/*
 * Lays out the details screen of a monthly saving as five sections in a fixed order: deposit,
 * fund, account, date and buttons. The four data sections are held as private fields. The button
 * section is assembled once in init from the three callbacks, and the pause button is included
 * only when showPauseButton is true.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.item.MonthlySavingsDetailsAccountSection
import se.belleto.calritix.feature.monthlysavings.ui.item.MonthlySavingsDetailsButtonSection
import se.belleto.calritix.feature.monthlysavings.ui.item.MonthlySavingsDetailsDateSection
import se.belleto.calritix.feature.monthlysavings.ui.item.MonthlySavingsDetailsDepositSection
import se.belleto.calritix.feature.monthlysavings.ui.item.MonthlySavingsDetailsFundSection
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

internal class MonthlySavingsDetailsAdapter(
    onEndClicked: () -> Unit,
    onPauseClicked: () -> Unit,
    onEditClicked: () -> Unit,
    showPauseButton: Boolean
) : ScrollViewAdapter() {
    private val depositSection = MonthlySavingsDetailsDepositSection()
    private val fundSection = MonthlySavingsDetailsFundSection()
    private val accountSection = MonthlySavingsDetailsAccountSection()
    private val dateSection = MonthlySavingsDetailsDateSection()

    init {
        // Items go to E in this order: double space, primary edit, then optionally default space
        // and secondary pause, then default space, text-style end and double space. For example,
        // showPauseButton false gives five items and true gives seven.
        val buttonSection = MonthlySavingsDetailsButtonSection().apply {
            E(OakSpaceItem(OakSpacingSize.DOUBLE))
            E(OakButtonItem(Button.PRIMARY, R.string.generic_edit.toOakTextOrEmpty(), onEditClicked))

            if (showPauseButton) {
                E(OakSpaceItem(OakSpacingSize.DEFAULT))
                E(OakButtonItem(Button.SECONDARY, R.string.generic_pause.toOakTextOrEmpty(), onPauseClicked))
            }

            E(OakSpaceItem(OakSpacingSize.DEFAULT))
            E(OakButtonItem(Button.TEXT, R.string.generic_end.toOakTextOrEmpty(), onEndClicked))
            E(OakSpaceItem(OakSpacingSize.DOUBLE))
        }

        // The order of this list is the order handed to setSections, with buttons last.
        setSections(
            listOf(
                depositSection,
                fundSection,
                accountSection,
                dateSection,
                buttonSection
            )
        )
    }
}
