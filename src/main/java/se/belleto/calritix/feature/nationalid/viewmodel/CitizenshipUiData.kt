package se.belleto.calritix.feature.nationalid.viewmodel

import android.os.Parcelable
import java.util.Locale
import kotlinx.parcelize.Parcelize

/** One citizenship: the country ([countryIso], ISO 3166 alpha-2) and its national identity number. */
@Parcelize
data class CitizenshipUiData(val countryIso: String, val nationalId: String? = null) : Parcelable {

    /** The country's name in the device's language. */
    val countryName: String
        get() = Locale("", countryIso).displayCountry

    companion object {
        /** Swedish citizenship; its number is the personal identity number the bank already holds. */
        fun swedish() = CitizenshipUiData("SE")
    }
}
