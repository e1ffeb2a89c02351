/*
 * Shows the block flow's review page from the state of CardBlockAndReplaceViewModel, which this
 * screen shares with the flow's other steps. Taps on sign, cancel and back go to the view model as
 * actions, and the help link opens the address sheet. The view model's effects are collected with
 * this fragment as the target, and sign starts the signing activity whose outcome returns as
 * SigningDone. The loading indicator and the error section follow the state flow while the view
 * lives.
 */
package se.belleto.calritix.cards.blockandreplace

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.adapter.CardBlockReviewAdapter
import se.belleto.calritix.cards.blockandreplace.model.toBlockFlow
import se.belleto.calritix.cards.blockandreplace.viewmodel.CardBlockAndReplaceAction
import se.belleto.calritix.cards.blockandreplace.viewmodel.CardBlockAndReplaceViewModel
import se.belleto.calritix.cards.ordernewcard.AddressInfoBottomSheetDialogFragment
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The block flow's last step: the review of [CardBlockReviewAdapter], signed or cancelled. */
class CardBlockReviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * activityViewModels gives every fragment of the host activity the same instance, so the card,
     * reason and comment picked on earlier steps can be read here.
     */
    private val viewModel by activityViewModels<CardBlockAndReplaceViewModel>(
        factoryProducer = { CardBlockAndReplaceViewModel.Factory }
    )

    private val errorSection = ErrorSection()

    /**
     * Registered as a field because registerForActivityResult must be called before the fragment
     * is started; any result code other than RESULT_OK, a cancel included, becomes
     * SigningDone(false).
     */
    private val signingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.handleAction(CardBlockAndReplaceAction.SigningDone(it.resultCode == Activity.RESULT_OK))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val state = viewModel.state.value
        val cardData = state.cardData
        val baseInfo = state.baseInfo
        val reason = state.selectedReason
        // The review needs the card, the base info and the reason from earlier steps; if any one
        // is missing, it sends NavigateBack and builds nothing.
        if (cardData == null || baseInfo == null || reason == null) {
            viewModel.handleAction(CardBlockAndReplaceAction.NavigateBack)
            return
        }
        binding.toolbar.setupToolbar(OakText(cardData.blockType.toBlockFlow().title)) {
            androidx.navigation.fragment.NavHostFragment.findNavController(this).navigateUp()
        }
        binding.recyclerView.adapter = CardBlockReviewAdapter(
            errorSection,
            cardData.blockType,
            baseInfo,
            reason,
            state.comment,
            cardData.imageUrl,
            signListener = { viewModel.handleAction(CardBlockAndReplaceAction.SignClicked) },
            cancelListener = { viewModel.handleAction(CardBlockAndReplaceAction.CancelClicked) },
            helpLinkListener = {
                AddressInfoBottomSheetDialogFragment().show(childFragmentManager, AddressInfoBottomSheetDialogFragment::class.java.name)
            }
        )
        // Tied to the view's lifecycle so the listener goes away with the view; a
        // "dialogCardBlocked" result from a child dialog confirms the block.
        childFragmentManager.setFragmentResultListener("dialogCardBlocked", viewLifecycleOwner) { _, _ ->
            viewModel.onBlockedConfirmed()
        }
        // Collects for as long as the view's lifecycle scope lives; each new state sets the
        // loading indicator and passes its error to the error section.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect {
                binding.loadingIndicator.isVisible = it.isLoading
                errorSection.showError(it.error, view)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeEffect(this@CardBlockReviewFragment) }
    }

    internal fun sign(signingId: String) {
        signingLauncher.launch(
            SigningNavigation.createIntent(requireContext(), SigningInitiationArgs.AndromedaArgs(signingId))
        )
    }
}
