/*
 * The step-up preparation screen sets a titled toolbar with an ApproveEventHandler. Its continue
 * button and two links are routed to StepUpPreparationAction instances that differ only in the
 * integer passed, namely 0, 2 and 1.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.signing.databinding.FragmentStepUpPreparationBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

internal class StepUpPreparationFragment : Fragment(R.layout.fragment_step_up_preparation) {

    /**
     * Resolved lazily from the fragment arguments on first access; navArgs throws if the fragment
     * has no arguments.
     */
    val navArgs: StepUpPreparationFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentStepUpPreparationBinding.bind(view).apply {
            toolbar.setupToolbar(
                OakText(R.string.signing_step_up_toolbar_title),
                ApproveEventHandler(this@StepUpPreparationFragment, 4)
            )
            // These actions are rebuilt each time the view is created, so they never outlive the
            // binding they were attached to.
            continueButton.setButtonClickAction(StepUpPreparationAction(this@StepUpPreparationFragment, 0))
            moreInformationAboutIdControlLink.setOakLinkClickListener(StepUpPreparationAction(this@StepUpPreparationFragment, 2))
            verifyWithoutIdLink.setOakLinkClickListener(StepUpPreparationAction(this@StepUpPreparationFragment, 1))
        }
    }
}
