package se.belleto.calritix.feature.biometricenrollment.ui

import androidx.fragment.app.Fragment
import se.belleto.calritix.feature.dobminor.udf.ui.sections.FaqConfig
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheet

/**
 * A list row's action over [fragment], picked by [kind]; the app creates kind 20: a frequently asked
 * question opening the child-services sheet that answers it.
 */
class ItemListRenderer(private val fragment: Fragment, private val kind: Int) {

    fun showFaqBottomSheet(config: FaqConfig) {
        when (kind) {
            20 -> QuateVioBottomSheet.newInstance(config.type)
                .show(fragment.childFragmentManager, QuateVioBottomSheet::class.java.name)
        }
    }
}
