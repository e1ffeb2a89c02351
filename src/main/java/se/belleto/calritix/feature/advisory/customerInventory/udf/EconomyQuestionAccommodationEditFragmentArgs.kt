/*
 * Carries the place to edit across navigation as a Parcelable under the key "place". toBundle
 * writes it and fromBundle reads it back; a missing key gives a null place, which means a new one.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PlaceUiModel

/** Args of the economy's edit page of a place (`place`), null for a new one. */
internal data class EconomyQuestionAccommodationEditFragmentArgs(val place: PlaceUiModel?) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("place", place) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EconomyQuestionAccommodationEditFragmentArgs = EconomyQuestionAccommodationEditFragmentArgs(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 (TIRAMISU) on, the typed overload is used. Older releases fall
                // back to the deprecated untyped call, whose result is inferred as PlaceUiModel?
                // from the constructor parameter.
                bundle.getParcelable("place", PlaceUiModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("place")
            }
        )
    }
}
