/*
 * Shows a credit card's details as one RecyclerView whose adapter stacks nine Groupie sections,
 * which the binding functions fill from the overview view model's credit card state. The overview
 * view model is shared with the activity, while the block view model belongs to this fragment
 * alone. Once the view exists, collectors rebind the sections on each new state and refetch the
 * cards whenever the temporary block state emits. Fragment results from the settings and block
 * screens trigger refreshes.
 */
package se.belleto.calritix.cards.overview.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.CardOverviewAnalytics
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit.CreditCardBlockViewModel
import se.belleto.calritix.cards.overview.details.debit.registerResultLauncher
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding

class CreditCardBottomDetailsFragment : Fragment(R.layout.fragment_recycler_view) {

    /**
     * Scoped to the activity, so its card state and actions are shared with any other fragment of
     * the same activity; every row here sends its navigation and fetch requests through it.
     */
    val overviewViewModel: OverviewViewModel by activityViewModels()
    val creditCardBlockViewModel: CreditCardBlockViewModel by viewModels()

    val summarySection = Section()
    val informationSection = Section()
    val cardsInformationSection = Section()
    val pinSection = Section()
    val offersSection = Section()
    val supplementaryCardsSection = Section()
    val settingsSection = Section()
    val blockingSection = Section()
    val feedbackSection = Section()

    /**
     * Sections appear in the order they are added here, not the order they are declared above:
     * settings comes before offers on screen.
     */
    val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(summarySection)
        add(informationSection)
        add(cardsInformationSection)
        add(pinSection)
        add(settingsSection)
        add(offersSection)
        add(supplementaryCardsSection)
        add(blockingSection)
        add(feedbackSection)
    }

    /**
     * Its callback ignores both values; bindCurrentCard hands this launcher to the feedback widget
     * item.
     */
    val resultLauncher = registerResultLauncher { _, _ -> }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentRecyclerViewBinding.bind(view).recyclerView.adapter = adapter

        observeCurrentCard()

        observeTempBlock()

        // What the card's rows ask of the overview (its credit information, settings, block, ...) opens here.
        viewLifecycleOwner.lifecycleScope.launch {
            overviewViewModel.effects.collect { handleEffect(it) }
        }

        // A settings change only needs the block state reloaded, while the block flow's refresh
        // result below also refetches the card list.
        setFragmentResultListener("CARD_SETTINGS_FRAGMENT_CARD_UPDATED") { _, _ ->
            creditCardBlockViewModel.refreshBlockState()
        }

        setFragmentResultListener("CREDIT_CARD_BLOCK_DATA_REFRESH_REQUIRED") { _, _ ->
            creditCardBlockViewModel.refreshBlockState()
            overviewViewModel.onAction(CardOverviewAction.FetchCards)
        }

        CardOverviewAnalytics.trackScreen("cards/credit-card-details")
    }

    private fun observeCurrentCard() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors stop when the view drops below STARTED and restart when it returns;
            // collectLatest cancels an unfinished bind once a newer state arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    overviewViewModel.creditCardState.collectLatest { state ->
                        bindCurrentCard(state)
                    }
                }
                // A separate coroutine, so a suspended or slow current-card bind does not hold
                // back the supplementary list.
                launch {
                    overviewViewModel.creditCardState.collectLatest { state ->
                        bindSupplementaryCards(state)
                    }
                }
            }
        }
    }

    private fun observeTempBlock() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every new temporary block value, whatever it is, triggers a card refetch so the
                // block flags used by the summary and blocking rows follow the change.
                creditCardBlockViewModel.tempBlockState.collectLatest {
                    overviewViewModel.onAction(CardOverviewAction.FetchCards)
                }
            }
        }
    }
}
