package se.belleto.calritix.feature.accountmanager.common.component

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.ui.ManagedFragment

/**
 * A screen of an open-account flow where one thing is picked: the pick goes back to the screen that
 * opened it as the fragment result [key], under the same key, and the picker closes.
 */
interface PickerComponent : ManagedFragment {

    fun Fragment.pick(key: String, value: Parcelable) {
        setFragmentResult(key, bundleOf(key to value))
        findNavController().navigateUp()
    }
}
