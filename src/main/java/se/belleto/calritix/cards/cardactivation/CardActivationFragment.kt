/*
 * Hosts the card activation screen: a toolbar and a RecyclerView whose content is four Groupie
 * sections, filled once in onViewCreated, with the card name and number taken from the navigation
 * arguments. User input goes one way into CardActivationViewModel: expiry date edits go through
 * expiryDateInputChanged and the activate button goes through activateDebitCard. Effects come back
 * through viewModel.effects into a CardActivationEffectCollector. That collector depends on three
 * members this class exposes as internal: navArgs, expiryDateInputItem and activityLauncher.
 */
package se.belleto.calritix.cards.cardactivation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.cardactivation.view.ExpiryDateInputViewItem
import se.belleto.calritix.cards.cardactivation.viewmodel.CardActivationViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CardActivationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val viewModel: CardActivationViewModel by viewModels()
    internal val navArgs: CardActivationFragmentArgs by navArgs()

    /**
     * Holds the view binding only between onViewCreated and onDestroyView. The fragment outlives
     * its view, so the reference is cleared there and does not keep a destroyed view hierarchy
     * alive.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Set while detailsSection is built so that the effect collector can write an error onto the
     * input field. It is null before onViewCreated runs.
     */
    internal var expiryDateInputItem: ExpiryDateInputViewItem? = null

    private val errorSection = ErrorSection()

    private val titleSection = Section()
    private val detailsSection = Section()
    private val buttonSection = Section()

    /**
     * Registered during construction because registerForActivityResult must be called before the
     * fragment is created. The empty callback means any result from the launched activity is
     * ignored.
     */
    internal val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback { }
    )

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding =
            FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }

        binding.toolbar.setupToolbar(
            title = OakText(R.string.card_activation_title),
            onNavigationClick = { requireActivity().onBackPressedDispatcher.onBackPressed() })

        // The order of the add calls fixes the on-screen order: errorSection sits above the title,
        // the details and the activate button.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)
            add(titleSection)
            add(detailsSection)
            add(buttonSection)
        }
        binding.recyclerView.adapter = adapter

        // Launched here, but repeatOnLifecycle inside observeState suspends until the view reaches
        // STARTED. That happens after this method returns, so the sections and expiryDateInputItem
        // are already set before any effect is handled.
        viewLifecycleOwner.lifecycleScope.launch {
            observeState()
        }

        titleSection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakPageTitleItem(
                    OakText(R.string.card_activation_page_title)
                )
            ),
            true
        )

        detailsSection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakDetailHeaderItem(
                    OakText(R.string.card_activation_page_header)
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakDetailHeaderItem(
                    OakText(navArgs.cardName)
                ),
                OakDetailHeaderItem(
                    OakText(navArgs.cardNumber)
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE),
                ExpiryDateInputViewItem { event ->
                    when (event) {
                        is ExpiryDateInputEvent.OnValueChanged -> {
                            // Every change of the input text is forwarded, not only the final
                            // value.
                            viewModel.expiryDateInputChanged(event.value)
                        }
                    }
                }.also { expiryDateInputItem = it }
            ),
            true
        )

        buttonSection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakButtonItem(
                    Button.PRIMARY,
                    OakText(R.string.generic_activate),
                    ::activateDebitCard
                )
            ),
            true
        )
    }

    private fun activateDebitCard() {
        viewModel.activateDebitCard()
    }

    /**
     * Collection runs while the view lifecycle is at least STARTED and is cancelled on stop. Each
     * restart creates a new collector, which is harmless because the collector keeps no state
     * between effects.
     */
    private suspend fun observeState() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch {
                val effectCollector = CardActivationEffectCollector(this@CardActivationFragment)
                viewModel.effects.collect { effect -> effectCollector.handle(effect) }
            }
        }
    }
}
