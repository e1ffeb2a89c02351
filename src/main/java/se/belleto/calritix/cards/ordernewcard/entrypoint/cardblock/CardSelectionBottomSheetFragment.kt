/*
 * Shows a bottom sheet listing the user's cards that can be blocked or blocked and replaced, and
 * returns the confirmed choice to the parent screen. The view model's card list fills a Groupie
 * section, and each row opens a confirmation dialog keyed by block type. The view model's result
 * LiveData opens the same dialogs. Fragment result listeners registered under the same dialog keys
 * receive the answer. A positive answer is packed into a CardBlockBundle, sent to the parent
 * fragment manager under "cardBlockSelection", and the sheet is then popped from navigation.
 */
package se.belleto.calritix.cards.ordernewcard.entrypoint.cardblock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.model.CardBlockEntryPoint
import se.belleto.calritix.cards.databinding.FragmentBottomSheetWithLoadingIndicatorBinding
import se.belleto.calritix.cards.extensions.showCardBlockDialog
import se.belleto.calritix.cards.ordernewcard.entrypoint.cardblock.model.CardBlockBundle
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.alertDialogResult
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class CardSelectionBottomSheetFragment : OakBottomSheetDialogFragment(), ManagedFragment {

    /**
     * Scoped to this fragment through viewModels(), so the loaded card list survives configuration
     * changes while the sheet stays on the back stack.
     */
    private val viewModel: CardSelectionViewModel by viewModels()

    /**
     * Holds the view binding only between onViewCreated and onDestroyView; it is null outside that
     * window, so callers must go through safe calls.
     */
    var binding: FragmentBottomSheetWithLoadingIndicatorBinding? = null

    /**
     * Created once per fragment instance and reused across view recreations; onViewCreated adds it
     * to each new adapter and the cardItems observer replaces its contents.
     */
    val section = Section()

    /**
     * Does nothing when no view exists, because binding is null then.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        binding?.run {
            loadingIndicator.isVisible = visible
        }
    }

    /**
     * Ignores every click type except POSITIVE. The card values come back in the dialog's returned
     * bundle under the same keys that createCardItem and the result observer put in.
     */
    private fun handleBlockDialogResult(bundle: Bundle, cardBlockType: CardBlockType) {
        val result = bundle.alertDialogResult()

        if (result.clickType == AlertDialogFragment.ClickType.POSITIVE) {
            val bundleResult = result.bundle

            // A missing returned bundle or key becomes an empty string rather than null, so
            // CardBlockBundle is always built.
            val cardReplacementCardId = bundleResult?.getString("argCardReplacementCardId") ?: ""
            val cardImageUrl = bundleResult?.getString("argCardImageUrl") ?: ""
            val cardProductName = bundleResult?.getString("argCardProductName") ?: ""

            val cardToBlock = CardBlockBundle(
                id = cardReplacementCardId,
                imageUrl = cardImageUrl,
                blockType = cardBlockType,
                name = cardProductName
            )

            // The result is set before navigating up, so the parent's "cardBlockSelection"
            // listener receives it once it is active again.
            parentFragmentManager.setFragmentResult(
                "cardBlockSelection",
                bundleOf("selectedCardToBlock" to cardToBlock)
            )

            NavHostFragment.findNavController(this).navigateUp()
        }
    }

    /**
     * The trailing label comes from the blockType argument, while the dialog opened on click is
     * chosen from card.blockType.
     */
    private fun createCardItem(
        card: BlockableOrReplaceableCard,
        blockType: CardBlockType
    ) = OakListItem(
        headerConfig = TextConfig(OakText(card.name), null),
        subtitleConfig = TextConfig(OakText(card.subtitle), null),
        trailingValueConfig = ValueConfig(
            OakText(
                when (blockType) {
                    CardBlockType.BLOCK -> getString(R.string.cards_block)
                    CardBlockType.BLOCK_AND_REPLACE -> getString(R.string.cards_block_and_replace)
                }
            ),
            R.color.oak_alias_text_medium
        ),
        clickListener = {
            when (card.blockType) {
                // The dialog key passed here must match the key of a listener registered in
                // onViewCreated, or the answer is never handled.
                CardBlockType.BLOCK -> {
                    showCardBlockDialog(
                        "dialogCardBlock",
                        CardBlockEntryPoint.CARD_BLOCK,
                        bundleOf(
                            "argCardReplacementCardId" to card.id,
                            "argCardImageUrl" to card.imageUrl,
                            "argCardProductName" to card.name
                        )
                    )
                }
                CardBlockType.BLOCK_AND_REPLACE -> {
                    showCardBlockDialog(
                        "dialogCardBlockAndReplace",
                        CardBlockEntryPoint.CARD_BLOCK_AND_REPLACE,
                        bundleOf(
                            "argCardReplacementCardId" to card.id,
                            "argCardImageUrl" to card.imageUrl,
                            "argCardProductName" to card.name
                        )
                    )
                }
            }
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binding happens in onViewCreated instead of here, so this only inflates the layout
        // without attaching it to the container.
        return inflater.inflate(
            R.layout.fragment_bottom_sheet_with_loading_indicator,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected, because the fragment itself
        // can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentBottomSheetWithLoadingIndicatorBinding.bind(view)
        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            // The qualified this points to the fragment's section, not to the adapter that apply
            // makes the receiver.
            add(this@CardSelectionBottomSheetFragment.section)
        }
        viewBinding.recyclerView.adapter = groupAdapter

        // binding is assigned only after this call, so any loading indicator request made during
        // initialize finds it null and has no effect.
        initialize(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)
        binding = viewBinding

        viewModel.cardItems.observe(
            viewLifecycleOwner,
            Observer<ActiveCardsUiModel> { activeCardsUiModel ->
                val headerItem = OakPageTitleItem(
                    title = OakText(R.string.block_and_replace_card_option_title)
                )

                val blockCards = activeCardsUiModel.blockCards
                val blockAndReplaceCards = activeCardsUiModel.blockAndReplaceCards

                val items = when {
                    // Only when both lists are empty does the sheet show a single copy text item
                    // in place of the card rows.
                    blockCards.isEmpty() && blockAndReplaceCards.isEmpty() -> {
                        listOf(
                            OakCopyTextItem(
                                text = OakText(
                                    getString(
                                        R.string.block_and_replace_card_option_no_cards,
                                        "+46 8 123 45 67"
                                    )
                                ),
                            )
                        )
                    }
                    else -> {
                        // Each card row is followed by its own divider, and one more divider
                        // before the first row closes the top edge. For example, two block cards
                        // and one block-and-replace card give header, space, divider, then three
                        // card and divider pairs.
                        mutableListOf<Group>().apply {
                            add(
                                OakBodyHeaderItem(
                                    header = OakText(R.string.block_and_replace_card_option_select_card)
                                )
                            )
                            add(OakSpaceItem())

                            add(OakFullBleedDividerItem())
                            addAll(
                                blockCards.map { blockCard ->
                                    listOf(
                                        createCardItem(blockCard, CardBlockType.BLOCK),
                                        OakFullBleedDividerItem()
                                    )
                                }.flatten()
                            )

                            addAll(
                                blockAndReplaceCards.map { blockAndReplaceCard ->
                                    listOf(
                                        createCardItem(
                                            blockAndReplaceCard,
                                            CardBlockType.BLOCK_AND_REPLACE
                                        ),
                                        OakFullBleedDividerItem()
                                    )
                                }.flatten()
                            )
                        }
                    }
                }

                // The list is always wrapped as title, items, and a QUAD spacer. One block card
                // and no others gives seven groups: title, body header, space, divider, card,
                // divider, spacer. Passing true makes Groupie's diff detect moved items.
                section.update(
                    buildList<Group> {
                        add(headerItem)
                        addAll(items)
                        add(OakSpaceItem(OakSpacingSize.QUAD))
                    },
                    true
                )
            }
        )

        // This opens the same dialogs as a row click, but the choice comes from the emitted card's
        // own blockType.
        viewModel.result.observe(
            viewLifecycleOwner,
            Observer<BlockableOrReplaceableCard> { blockType ->
                when (blockType.blockType) {
                    CardBlockType.BLOCK -> showCardBlockDialog(
                        "dialogCardBlock",
                        CardBlockEntryPoint.CARD_BLOCK,
                        bundleOf(
                            "argCardReplacementCardId" to blockType.id,
                            "argCardImageUrl" to blockType.imageUrl,
                            "argCardProductName" to blockType.name
                        )
                    )
                    CardBlockType.BLOCK_AND_REPLACE -> showCardBlockDialog(
                        "dialogCardBlockAndReplace",
                        CardBlockEntryPoint.CARD_BLOCK_AND_REPLACE,
                        bundleOf(
                            "argCardReplacementCardId" to blockType.id,
                            "argCardImageUrl" to blockType.imageUrl,
                            "argCardProductName" to blockType.name
                        )
                    )
                }
            }
        )

        // These keys match those given to showCardBlockDialog, so each answer is handled with the
        // block type its dialog was opened for.
        setFragmentResultListener("dialogCardBlock") { _, bundle ->
            handleBlockDialogResult(
                bundle,
                CardBlockType.BLOCK
            )
        }

        setFragmentResultListener("dialogCardBlockAndReplace") { _, bundle ->
            handleBlockDialogResult(
                bundle,
                CardBlockType.BLOCK_AND_REPLACE
            )
        }

        // This runs after the observers are attached, so the list and any loading state the view
        // model emits reach a bound view.
        viewModel.getDebitCards()
    }
}
