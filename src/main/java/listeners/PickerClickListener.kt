package listeners

import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.FixedRateAccountSettingsBottomSection

/** A tap of the row or button [index] of the extension's settings [section]. */
internal class PickerClickListener(
    private val section: FixedRateAccountSettingsBottomSection,
    private val index: Int
) : () -> Unit {
    override fun invoke() = section.onClick(index)
}
