/*
 * Carries the saving to edit across navigation as a Parcelable under the key "saving". toBundle
 * writes it and fromBundle reads it back; a missing key gives a null saving, which means a new
 * one.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingUiModel

/** Args of the economy's edit page of a saving (`saving`), null for a new one. */
internal data class EconomyQuestionSavingsEditFragmentArgs(val saving: SavingUiModel?) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("saving", saving) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EconomyQuestionSavingsEditFragmentArgs = EconomyQuestionSavingsEditFragmentArgs(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 (TIRAMISU) on, the typed overload is used. Older releases fall
                // back to the deprecated untyped call, whose result is inferred as SavingUiModel?
                // from the constructor parameter.
                bundle.getParcelable("saving", SavingUiModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("saving")
            }
        )
    }
}
