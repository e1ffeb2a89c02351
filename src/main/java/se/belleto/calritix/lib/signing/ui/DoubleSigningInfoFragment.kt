/*
 * Explains double signing in three numbered steps, then goes on to the redirect destination given
 * in the navigation arguments. The toolbar close cancels the signing activity instead. The
 * screen's only state is its navigation arguments.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.lib.signing.databinding.FragmentDoubleSigningInfoBinding
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

public class DoubleSigningInfoFragment : Fragment(R.layout.fragment_double_signing_info) {

    /**
     * Resolved lazily, and signingRedirect is read only when the done button is tapped.
     */
    val navArgs by navArgs<DoubleSigningInfoFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentDoubleSigningInfoBinding.bind(view)

        // The bullets appear in the order they are added, and each one pairs a step text with its
        // number label, both taken from string resources.
        binding.bulletList.apply {
            addBullet(
                description = OakProminentBulletList.BulletText(OakText(R.string.signing_double_signing_numbered_one)),
                config = OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Text(OakText(R.string.signing_double_signing_number_one)))
            )
            addBullet(
                description = OakProminentBulletList.BulletText(OakText(R.string.signing_double_signing_numbered_two)),
                config = OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Text(OakText(R.string.signing_double_signing_number_two)))
            )
            addBullet(
                description = OakProminentBulletList.BulletText(OakText(R.string.signing_double_signing_numbered_three)),
                config = OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Text(OakText(R.string.signing_double_signing_number_three)))
            )
        }

        binding.toolbar.setUpToolbar(
            titleText = OakText(R.string.signing_double_signing_toolbar_title),
            onClose = { cancelSigningActivity() }
        )

        // This screen does not choose the destination; it forwards whatever redirect the caller
        // passed in the arguments.
        binding.doneButton.setButtonClickAction { navigateTo(navArgs.signingRedirect) }
    }
}
