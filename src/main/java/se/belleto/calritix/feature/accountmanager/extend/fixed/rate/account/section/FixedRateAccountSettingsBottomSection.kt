package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section

import com.xwray.groupie.Section

import listeners.PickerClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardlimit.ChipClickListener
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Groupie section holding the account-terms block and the cancel/continue buttons below it; child
 * order here is the order rows appear on screen.
 */
internal class FixedRateAccountSettingsBottomSection(
    private val chipListener: ChipClickListener
) : Section() {

    /**
     * Each PickerClickListener gets this section plus an index: 0 yield picker, 1 interest picker,
     * 2 help link, 3 cancel, 4 continue. Reusing an index would route two rows to the same action.
     */
    private val yieldAccountSection = YieldAccountSection(PickerClickListener(this, 0))

    private val interestRateSection = InterestRateSection(PickerClickListener(this, 1))

    init {
        val linkClickListener = PickerClickListener(this, 2)
        val accountTermsSection = Section(
            null,
            listOf(
                OakSpaceItem(
                    size = OakSpacingSize.TRIPLE
                ),
                OakHeaderItem(
                    textRes = R.string.ptr_extend_fixed_rate_account_settings_account_terms_header
                )
            )
        ).apply {
            // The interest picker sits directly under the terms header and before its help text,
            // so it must be added first.
            add(interestRateSection)

            add(
                OakSubHeaderItem(
                    textRes = R.string.ptr_extend_fixed_rate_account_settings_account_terms_help_info
                )
            )

            add(
                OakSpaceItem(
                    size = OakSpacingSize.DOUBLE
                )
            )

            // The yield picker follows the double spacing and precedes the help link that explains
            // it.
            add(yieldAccountSection)

            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.ptr_yield_account),
                    onClick = linkClickListener
                )
            )
        }

        // The terms block is added before the buttons so the buttons render last.
        add(accountTermsSection)

        val cancelClickListener = PickerClickListener(this, 3)
        val continueClickListener = PickerClickListener(this, 4)
        // N is called with the button section after the terms block, keeping cancel/continue at
        // the bottom.
        N(
            Section().apply {
                add(
                    OakButtonsItem(
                        combination = Combination.TEXT_PRIMARY,
                        primaryButton = ButtonConfig(
                            title = OakText(R.string.generic_cancel),
                            onClick = cancelClickListener
                        ),
                        secondaryButton = ButtonConfig(
                            title = OakText(R.string.generic_continue),
                            onClick = continueClickListener
                        )
                    )
                )
                // Double spacing after the buttons leaves room at the end of the list.
                add(
                    OakSpaceItem(
                        size = OakSpacingSize.DOUBLE
                    )
                )
            }
        )
    }
}
