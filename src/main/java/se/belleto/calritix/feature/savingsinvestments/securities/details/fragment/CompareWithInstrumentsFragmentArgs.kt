package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import androidx.core.os.bundleOf

/** The comparison's arguments: the ids of what the security is compared with and the security's name. */
data class CompareWithInstrumentsFragmentArgs(val instrumentIds: Array<String>, val instrumentName: String) {

    fun toBundle(): Bundle = bundleOf("instrumentIds" to instrumentIds, "instrumentName" to instrumentName)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CompareWithInstrumentsFragmentArgs(
            bundle.getStringArray("instrumentIds") ?: emptyArray(),
            bundle.getString("instrumentName").orEmpty()
        )
    }
}
