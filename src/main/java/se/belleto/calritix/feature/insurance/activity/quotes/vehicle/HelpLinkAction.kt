package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import androidx.annotation.StringRes
import se.belleto.calritix.core.ui.extensions.navigateSafely

/** A help link of the vehicle quote's "Skyddsnivå": a page of [title] and [message]. */
internal class HelpLinkAction(
    private val fragment: InsuranceVehicleQuotesCoverageLevelFragment,
    @StringRes private val title: Int,
    @StringRes private val message: Int
) : () -> Unit {
    override fun invoke() = fragment.navigateSafely(
        InsuranceVehicleQuotesCoverageLevelFragmentDirections.ToTitleAndMessageFragment(fragment.getString(title), fragment.getString(message))
    )
}

/**
 * The help link on the levels of the vehicle quote's "Skyddsnivå": the page on the levels of
 * [vehicleType], where the graph has it (not yet in the build: then nothing happens).
 */
internal class VehicleHelpLinkAction(
    private val fragment: InsuranceVehicleQuotesCoverageLevelFragment,
    private val vehicleType: se.belleto.calritix.feature.insurance.model.VehicleType,
    @Suppress("unused") private val kind: Int
) : () -> Unit {
    override fun invoke() = fragment.navigateSafely(InsuranceVehicleQuotesCoverageLevelFragmentDirections.ToAboutCoverageLevelFragment(vehicleType))
}
