/*
 * Shows the introduction screen of biometric enrollment. It binds the inflated layout, sets the
 * toolbar title and fills a bullet list with two header-and-copy entries. Tapping the continue
 * button moves on to the terms step.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.biometricenrollment.databinding.FragmentBiometricIdIntroductionBinding
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class BiometricEnrollIntroductionFragment : Fragment(R.layout.fragment_biometric_id_introduction) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentBiometricIdIntroductionBinding.bind(view)

        binding.toolbar.setupToolbar(
            OakText(R.string.enrollment_biometric_id_toolbar_title)
        ) {
            // The toolbar's back action finishes the whole hosting activity instead of popping
            // back within navigation.
            requireActivity().finish()
        }

        // Both bullets use this checkmark icon type, and each bullet gets its own Config wrapping
        // it.
        val checkmark = OakProminentBulletList.Config.BulletType.Icon.Checkmark

        binding.bulletList.addBullet(
            OakProminentBulletList.BulletText(
                OakText(R.string.enrollment_biometric_id_bullet1_header),
                OakText(R.string.enrollment_biometric_id_bullet1_copy)
            ),
            OakProminentBulletList.Config(checkmark)
        )

        binding.bulletList.addBullet(
            OakProminentBulletList.BulletText(
                OakText(R.string.enrollment_biometric_id_bullet2_header),
                OakText(R.string.enrollment_biometric_id_bullet2_copy)
            ),
            OakProminentBulletList.Config(checkmark)
        )

        binding.continueButton.setButtonClickAction {
            // Moves forward to the destination with the biometric ID terms id.
            navigateTo(R.id.biometric_id_terms_fragment)
        }
    }
}
