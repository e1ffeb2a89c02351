/*
 * Builds the navigation action from the extension flow to its picker screen. The companion's
 * factory wraps the picker data in a private data class whose action id is toDataPicker and whose
 * arguments carry it as a parcelable.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class ExtendFixedRateAccountFragmentDirections private constructor() {
    private data class ToExtendFixedRateAccountPicker(
        val pickerData: ExtendFixedRateAccountPickerNavigationData
    ) : NavDirections {
        override val actionId: Int = R.id.toDataPicker

        /**
         * A new Bundle is built on each read. The key "pickerData" matches the one the picker
         * fragment reads back.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("pickerData", pickerData) }
    }

    companion object {
        fun toExtendFixedRateAccountPicker(pickerData: ExtendFixedRateAccountPickerNavigationData): NavDirections =
            ToExtendFixedRateAccountPicker(pickerData)
    }
}
