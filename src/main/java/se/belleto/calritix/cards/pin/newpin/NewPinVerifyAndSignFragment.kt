/*
 * Shows the last of three steps in the new-PIN flow, where the user enters the PIN again and
 * starts signing. It shares the activity-scoped view model with the start page. Digits reach it
 * through onPinChanged and RemoveVerificationPinDigit, continue calls startSigning, and both the
 * back press and the toolbar's back call navigateBack. The view model answers with effects, which
 * this fragment turns into navigating up, launching the signing activity, or a final success
 * dialog. The signing result goes back to onSigningResult, and UI state only drives the loading
 * indicator and the error section.
 */
package se.belleto.calritix.cards.pin.newpin

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.applyAccessibilityConfig
import se.belleto.calritix.cards.analytics.NewPinAnalytics
import se.belleto.calritix.cards.extensions.addBackPressedCallback
import se.belleto.calritix.cards.extensions.applyCommonCardsConfig
import se.belleto.calritix.cards.overview.details.debit.registerForSigningResult
import se.belleto.calritix.cards.pin.newpin.component.PinSelectItem
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectAction
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectEffect
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setUpWithBackNavigation
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Used with TOTAL_STEPS by the step indicator; because the two values are equal, this page is
 * shown as the final step.
 */
private const val CURRENT_STEP = 3

private const val TOTAL_STEPS = 3

class NewPinVerifyAndSignFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    // activity scoped
    private val viewModel by activityViewModels<SelectDebitCardPinViewModel> { SelectDebitCardPinViewModel.Factory }

    // fragment scoped
    private val signingLauncher = registerForSigningResult { result -> viewModel.onSigningResult(result) }

    // fragment instances
    private val errorSection = ErrorSection()

    // variables
    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses go through the view model instead of popping directly; the resulting
        // NavigateBack effect reaches handleEffect, which navigates up. The callback is registered
        // against viewLifecycleOwner.
        activity.addBackPressedCallback(viewLifecycleOwner) { viewModel.navigateBack() }
        val fragmentBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        fragmentBinding.toolbar.setUpWithBackNavigation(
            OakText(R.string.new_pin_start_title),
            { viewModel.navigateBack() },
        )

        // list section bindings
        fragmentBinding.recyclerView
            .apply {
                adapter =
                    GroupAdapter<GroupieViewHolder>().apply {
                        this += errorSection
                        this +=
                            OakPageTitleStepsItem(
                                step = CURRENT_STEP,
                                maxStep = TOTAL_STEPS,
                                titleText = OakText(R.string.new_pin_verify_pin),
                            )
                        this +=
                            OakCopyTextItem(
                                text = OakText(R.string.new_pin_verify_pin_info),
                            )
                        // The PIN item's backspace removes the last digit; the continue button
                        // starts signing. The PIN value reaches the view model through onPinChanged.
                        this +=
                            PinSelectItem(
                                { viewModel.handle(PinSelectAction.RemoveVerificationPinDigit) },
                                { pin -> viewModel.onPinChanged(pin) },
                            )
                        this += OakSpaceItem()
                        this +=
                            OakButtonItem(
                                Button.PRIMARY,
                                OakText(R.string.generic_continue),
                                onClick = { viewModel.startSigning() },
                            )
                    }
                applyAccessibilityConfig()
                applyCommonCardsConfig()
            }
        binding = fragmentBinding
        observeUiState()

        // observe effects separately
        observeEffects()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Only isLoading and error are read from the state on this page.
     */
    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { state ->
                binding?.loadingIndicator?.visibility = if (state.isLoading) View.VISIBLE else View.GONE
                errorSection.showError(state.error, view)
            }
        }
    }

    private fun observeEffects() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Effects are collected apart from state, so a new state never cancels effect
            // handling; handleEffect does not suspend, so collectLatest finishes each effect
            // before the next one.
            viewModel.effects.collectLatest { effect ->
                handleEffect(effect)
            }
        }
    }

    private fun handleEffect(effect: PinSelectEffect) {
        when (effect) {
            is PinSelectEffect.NavigateBack -> {
                // Moves up one level in the navigation graph, back to the previous step of the
                // flow.
                NavHostFragment.findNavController(this).navigateUp()
            }

            is PinSelectEffect.InitiateSigning -> {
                NewPinAnalytics.SIGNING_STARTED.track()
                // The view model's initiationId becomes the signing order reference; the launched
                // activity's result returns through signingLauncher to onSigningResult.
                val signingIntent =
                    SigningNavigation.createIntent(
                        requireContext(),
                        SigningInitiationArgs.AndromedaArgs(
                            orderReference = effect.initiationId,
                            isMigration = false,
                        ),
                    )

                signingLauncher.launch(signingIntent)
            }

            is PinSelectEffect.PinSelectSuccessful -> {
                // Tracked before the dialog appears, so it records once per PinSelectSuccessful
                // effect.
                NewPinAnalytics.PIN_SELECTED.track()
                val confirmDialog =
                    OakConfirmationDialog.newInstanceWithDefaults(
                        OakText(R.string.generic_done_exclamation),
                        OakText(R.string.new_pin_selection_success),
                        OakText(),
                        OakText(),
                    )
                // The dialog cannot be dismissed. The only way out is confirming, which finishes
                // the whole activity and ends the flow, telling the card's details it changed.
                confirmDialog.isCancelable = false
                confirmDialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                    requireActivity().run {
                        // The result code is set before finish so that the screen that started
                        // this activity receives RESULT_OK when it closes.
                        setResult(android.app.Activity.RESULT_OK)
                        finish()
                    }
                }
                // Shown on the parent fragment manager under a fixed tag.
                confirmDialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
            }
        }
    }
}
