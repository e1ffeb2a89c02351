/*
 * Builds the lower part of the extend fixed-rate account settings list as a Groupie section and
 * turns row and button taps into ExtendFixedRateSettingsEvent values passed to onEvent. The two
 * picker sections are built first as properties, then init nests them in a terms block and appends
 * a button block after it. Each PickerClickListener gets this section and an index, and onClick
 * maps those same indices to events.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section

import com.xwray.groupie.Section

import listeners.PickerClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.event.ExtendFixedRateSettingsEvent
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
 * onEvent receives one event per onClick call.
 */
internal class FixedRateAccountSettingsBottomSection(
    private val onEvent: (ExtendFixedRateSettingsEvent) -> Unit
) : Section() {

    /**
     * Index 0 matches the YieldAccountPicker branch in onClick.
     */
    internal val yieldAccountSection = YieldAccountSection(PickerClickListener(this, 0))

    /**
     * Index 1 matches the InterestRatePicker branch. Both properties are declared above init, and
     * Kotlin runs initializers in declaration order, so both sections exist when init adds them.
     */
    internal val interestRateSection = InterestRateSection(PickerClickListener(this, 1))

    /** The row or button [index] (see above) was tapped. */
    internal fun onClick(index: Int) = onEvent(
        when (index) {
            0 -> ExtendFixedRateSettingsEvent.YieldAccountPicker
            1 -> ExtendFixedRateSettingsEvent.InterestRatePicker
            2 -> ExtendFixedRateSettingsEvent.YieldAccountBottomSheet
            3 -> ExtendFixedRateSettingsEvent.CloseExtendFixedRate
            else -> ExtendFixedRateSettingsEvent.ContinueExtendFixedRate
        }
    )

    init {
        val linkClickListener = PickerClickListener(this, 2)
        // The null header leaves the triple space and the terms header as the first children. Each
        // add below appends, so rows show in call order: interest rate picker, help text, double
        // space, yield account picker, help link.
        val accountTermsSection = Section(
            null,
            listOf(
                OakSpaceItem(
                    size = OakSpacingSize.TRIPLE
                ),
                OakHeaderItem(R.string.ptr_extend_fixed_rate_account_settings_account_terms_header)
            )
        ).apply {
            add(interestRateSection)

            add(
                OakSubHeaderItem(OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_help_info))
            )

            add(
                OakSpaceItem(
                    size = OakSpacingSize.DOUBLE
                )
            )

            add(yieldAccountSection)

            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.ptr_yield_account),
                    onClick = linkClickListener
                )
            )
        }

        add(accountTermsSection)

        // Index 3 lands on CloseExtendFixedRate, and index 4 falls to the else branch,
        // ContinueExtendFixedRate.
        val cancelClickListener = PickerClickListener(this, 3)
        val continueClickListener = PickerClickListener(this, 4)
        // The button section is added after the terms block, keeping continue/cancel at
        // the bottom.
        add(
            Section().apply {
                add(
                    OakButtonsItem(
                        combination = Combination.TEXT_PRIMARY,
                        primaryButton = ButtonConfig(OakText(R.string.generic_continue), continueClickListener),
                        secondaryButton = ButtonConfig(OakText(R.string.generic_cancel), cancelClickListener)
                    )
                )
                // Adds a double space below the buttons, ending the list.
                add(
                    OakSpaceItem(
                        size = OakSpacingSize.DOUBLE
                    )
                )
            }
        )
    }
}
