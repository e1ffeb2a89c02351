/*
 * Shows the credit card blocking screen: a toolbar over a recycler list whose adapter holds fixed
 * sections, with one section offering to block and replace the card. Every exit goes through
 * navigateBack: toolbar back, system back, the replace button and the confirm dialog listener. It
 * posts a fragment result under CREDIT_CARD_BLOCK_DATA_REFRESH_REQUIRED and then pops the back
 * stack, so the previous screen learns whether to reload. Only the replace button and a positive
 * dialog result pass true. View-dependent state collection runs in the view lifecycle scope, so it
 * stops when the view is destroyed.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.extensions.observeBackNavigation
import se.belleto.calritix.cards.extensions.setupCardsRecyclerView
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.setConfirmDialogListener
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class CreditCardBlockFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs: CreditCardBlockFragmentArgs by navArgs()
    /**
     * Lazy, so the navigation arguments are read only on first use, in onViewCreated, when the
     * fragment's arguments are available.
     */
    private val cardType by lazy { navArgs.cardType }
    /**
     * Scoped to this fragment, so a new model comes with each fragment instance rather than being
     * shared with the host activity.
     */
    val viewModel by viewModels<CreditCardBlockViewModel>()

    /**
     * Exposed as a plain JVM field, with no getter or setter.
     */
    @JvmField
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null

    val errorSection = ErrorSection()
    val footerSection = Section()
    private val replaceSection = Section()
    /**
     * The display order is fixed here: small space, errors, replace content, large space, footer.
     * The sections start empty and are filled later with update calls.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        add(errorSection)
        add(replaceSection)
        add(OakSpaceItem(spacingSize = OakSpacingSize.QUAD))
        add(footerSection)
    }

    // Tells the previous screen whether its card data has to be reloaded.
    private fun navigateBack(refreshData: Boolean = false) {
        // The result is set before popping so it is already waiting when the previous screen's
        // listener becomes active. With the default false, plain back navigation reports that no
        // reload is needed.
        setFragmentResult(
            CREDIT_CARD_BLOCK_DATA_REFRESH_REQUIRED,
            bundleOf(CREDIT_CARD_BLOCK_DATA_REFRESH_REQUIRED to refreshData)
        )

        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The view is gone but the fragment may live on, so dropping the binding avoids holding
        // stale views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // System back is routed through navigateBack, so it also posts a result with refreshData
        // false.
        observeBackNavigation(activity, viewLifecycleOwner) { navigateBack() }

        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {

            toolbar.setupToolbar(
                OakText(R.string.card_blocking_page_title),
                { navigateBack() }
            )
            binding = this

            val recyclerView = recyclerView

            with(recyclerView) {
                // The qualifier is needed because, inside with(recyclerView), a bare adapter would
                // refer to the RecyclerView's own property.
                adapter = this@CreditCardBlockFragment.adapter
            }

            this@CreditCardBlockFragment.binding = this
            recyclerView.setupCardsRecyclerView()
        }

        // The true argument turns on move detection when Groupie diffs the new items against the
        // old ones.
        replaceSection.update(
            listOf(
                OakHeaderItem(OakText(R.string.card_blocking_page_block_replace_title)),
                OakCopyTextItem(OakText(R.string.card_blocking_page_block_replace_information)),
                OakSpaceItem(),
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.card_blocking_page_block_replace_button_credit),
                    onClick = {
                        navigateBack(refreshData = true)
                    }
                )
            ),
            true
        )
        // The confirm dialog's boolean is passed straight on as the refresh flag, so a confirmed
        // block tells the previous screen to reload.
        setConfirmDialogListener(cardType) { refreshData ->
            navigateBack(refreshData)
        }

        // Launched in the view's lifecycle scope, so it is cancelled in step with onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            observeUiState()
        }
    }

    companion object {

        const val CREDIT_CARD_BLOCK_DATA_REFRESH_REQUIRED: String = "CREDIT_CARD_BLOCK_DATA_REFRESH_REQUIRED"
    }

}
