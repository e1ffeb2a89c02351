/*
 * Shows a bottom sheet of filter entries, each separated by full-width dividers. Choosing an entry
 * writes a true flag under its own key into a back stack entry's saved state and then dismisses
 * the dialog. The screen that owns that state reads the flag to react. Which entries appear and
 * the expiration badge count both come from the fragment arguments.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.options

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.badge.OakBadgeConfig
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

internal class OptionsFilterBottomSheetFragment : OakBottomSheet() {

    /**
     * Both values are read lazily on first use in getItems, so a sheet shown without arguments
     * throws there. A missing key yields 0 here and false below.
     */
    private val expirationBadgeCount by lazy { requireArguments().getInt(Constants.EXPIRATION_BADGE_COUNT_KEY) }

    private val showFuturesForwardsItem by lazy { requireArguments().getBoolean(Constants.SHOW_FUTURES_FORWARDS_ITEM_KEY) }

    companion object
    
    override fun getItems(): List<Any> {
        return buildList {
            // When the flag is false the list begins directly with the divider above the
            // expiration entry.
            if (showFuturesForwardsItem) {
                add(element = OakFullBleedDividerItem())
                // The badge here always shows 1, unlike the expiration badge. A click stores the
                // futures/forwards flag in saved state before the dismiss, so the flag is already
                // set when the owning screen resumes.
                add(
                    element = OakListItem(
                        primaryText = TextConfig(
                            text = OakText(resId = R.string.options_futures_forwards_underlying),
                            textConfig = MaxLinesConfig(maxLines = Int.MAX_VALUE)
                        ),
                        primaryValue = OakBadgeConfig(
                            content = 1,
                            badgeType = OakBadgeType.INFO,
                            modifiers = 28
                        ),
                        onClick = {
                            findNavBackStackEntry()?.savedStateHandle?.apply {
                                set(Constants.BACK_STACK_FUTURES_FORWARDS_ITEM_KEY, true)
                            }
                            dialog?.dismiss()
                        }
                    )
                )
            }
            
            add(element = OakFullBleedDividerItem())

            // The expiration entry is always present and shows the count from the arguments. A
            // click sets its flag in the same way as the entry above.
            add(
                element = OakListItem(
                    primaryText = TextConfig(
                        text = OakText(resId = R.string.sni_generic_label_expiration_date),
                        textConfig = MaxLinesConfig(maxLines = Int.MAX_VALUE)
                    ),
                    primaryValue = OakBadgeConfig(
                        content = expirationBadgeCount,
                        badgeType = OakBadgeType.INFO,
                        modifiers = 28
                    ),
                    onClick = {
                        findNavBackStackEntry()?.savedStateHandle?.apply {
                            set(Constants.POSITION_BACK_STACK_EXPIRATION_ITEM_KEY, true)
                        }
                        dialog?.dismiss()
                    }
                )
            )

            // The closing divider means the list always ends with a divider below its last entry.
            add(element = OakFullBleedDividerItem())
        }
    }
}
