package se.belleto.calritix.feature.insurance.activity.overview.model

/** The insurance an approval is about: its [title] (name and package) and the [address] it insures. */
class InsuranceProductInfo(private val address: String?, private val title: String?) {

    /** The title, with the address after it where there is one. */
    fun description(): String = listOfNotNull(title, address?.takeIf { it.isNotEmpty() }).joinToString(", ")
}
