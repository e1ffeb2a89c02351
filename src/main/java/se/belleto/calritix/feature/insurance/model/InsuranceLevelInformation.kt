package se.belleto.calritix.feature.insurance.model

/**
 * A coverage level a vehicle insurance is offered at: its [name] (as the bank words it, "Helförsäkring"), whether
 * it has a vehicle damage deductible to choose, and the packages it comes in.
 */
class InsuranceLevelInformation(
    val name: String? = null,
    val hasDeductible: Boolean? = null,
    val packages: ArrayList<Package>? = null,
    /** Which of the levels of the app it is (the chips of the quote's "Skyddsnivå" show its name). */
    val level: se.belleto.calritix.lib.insurance.nonlife.model.VehicleCoverageLevel? = null,
    /** What the level covers: those it includes, then the others. */
    val coverages: ArrayList<Coverage>? = null
)
