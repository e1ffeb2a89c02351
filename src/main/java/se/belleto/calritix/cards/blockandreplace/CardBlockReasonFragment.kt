/*
 * Runs the reason step of a card block flow as a RecyclerView made of five Groupie sections, shown
 * in the fixed order card, reason, error, comment and buttons. Reason choice, comment text, the
 * info link, continue, cancel and back are each sent as an action to a view model scoped to the
 * hosting activity, and the effects it emits are collected while the view exists. The checked
 * reason and the comment text are read once from the view model's current state when the view is
 * created. If no card data is present, the fragment asks to navigate back instead of filling the
 * toolbar and card section and tracking analytics.
 */
package se.belleto.calritix.cards.blockandreplace

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.scrollToSection
import se.belleto.calritix.cards.analytics.blockandreplace.CardBlockAnalyticsStep
import se.belleto.calritix.cards.analytics.blockandreplace.CardBlockAndReplaceAnalytics
import se.belleto.calritix.cards.blockandreplace.model.BlockAndReplacementReason
import se.belleto.calritix.cards.blockandreplace.model.toBlockFlow
import se.belleto.calritix.cards.blockandreplace.view.CardTextInputListItem
import se.belleto.calritix.cards.blockandreplace.viewmodel.CardBlockAndReplaceAction
import se.belleto.calritix.cards.blockandreplace.viewmodel.CardBlockAndReplaceViewModel
import se.belleto.calritix.cards.extensions.setupRecyclerView
import se.belleto.calritix.cards.view.oakcomponentsitems.CardErrorViewItem
import se.belleto.calritix.cards.view.oakcomponentsitems.CardImageItem
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class CardBlockReasonFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Set only between onViewCreated and onDestroyView, so the fragment does not keep a destroyed
     * view; every use goes through a null check.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Scoped to the activity, so the selected reason and comment survive when this fragment's view
     * is recreated.
     */
    private val viewModel by activityViewModels<CardBlockAndReplaceViewModel>(
        factoryProducer = { CardBlockAndReplaceViewModel.Factory }
    )

    /**
     * Created once per fragment instance and refilled in each onViewCreated; the adapter's add
     * order fixes the display order, which puts any error directly below the radio group.
     */
    private val cardSection = Section()
    private val reasonSection = Section()
    private val errorSection = Section()
    private val commentSection = Section()
    private val buttonSection = Section()

    /**
     * Lazy, so the same adapter and sections are attached again when the view is recreated.
     */
    private val adapter by lazy {
        GroupieAdapter().apply {
            add(cardSection)
            add(reasonSection)
            add(errorSection)
            add(commentSection)
            add(buttonSection)
        }
    }

    init {
        InitialAccessibilityFocusHandler(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.recyclerView.setupRecyclerView()
        this.binding = binding

        // The checked button is taken from the state when the view is built; a click dispatches
        // ReasonSelected and also clears any error currently shown.
        reasonSection.update(listOf(
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakHeaderItem(
                title = OakText(R.string.card_block_choose_reason_title)
            ),
            OakRadioGroupItem(
                radioButtons = BlockAndReplacementReason.entries.map {
                    // One radio button per enum entry, in declaration order.
                    RadioButtonConfig(
                        text = OakText(it.titleId),
                        isChecked = it == viewModel.state.value.selectedReason,
                        onClick = {
                            viewModel.handleAction(CardBlockAndReplaceAction.ReasonSelected(it))
                            showError(null)
                        }
                    )
                }
            )
        ))

        // The error section starts empty on every view creation, so an error from an earlier view
        // is not shown again.
        showError(null)

        // Used here only to fill the helper text.
        val commentMaxLength = resources.getInteger(R.integer.card_block_comment_input_text_max_length)

        commentSection.update(listOf(
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.card_block_choose_reason_info_link_title),
                onClick = {
                    viewModel.handleAction(CardBlockAndReplaceAction.ShowBlockInfoDialog)
                }
            ),
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(
                title = OakText(R.string.card_block_comment_title)
            ),
            CardTextInputListItem(
                text = viewModel.state.value.comment,
                onTextChanged = { viewModel.handleAction(CardBlockAndReplaceAction.CommentChanged(it)) },
                hint = getString(R.string.card_block_optional_comment_title),
                helperText = getString(R.string.card_block_comment_helper_text, commentMaxLength)
            )
        ))

        buttonSection.update(listOf(
            OakSpaceItem(OakSpacingSize.QUAD),
            OakButtonItem(
                button = Button.PRIMARY,
                text = OakText(R.string.generic_continue),
                onClick = { viewModel.handleAction(CardBlockAndReplaceAction.ContinueClicked) }
            ),
            OakButtonItem(
                button = Button.TEXT,
                text = OakText(R.string.generic_cancel),
                onClick = { viewModel.handleAction(CardBlockAndReplaceAction.CancelClicked) }
            )
        ))

        // Attached after the reason, comment and button sections are filled; the card section is
        // filled below only when card data exists.
        this.binding?.recyclerView?.adapter = adapter

        val cardData = viewModel.state.value.cardData

        // Without card data the toolbar and card section stay unset and no analytics are sent.
        if (cardData == null) {
            viewModel.handleAction(CardBlockAndReplaceAction.NavigateBack)
        } else {
            // The toolbar title depends on the block type's flow, not on this step.
            val flowTitle = cardData.blockType.toBlockFlow().title

            this.binding?.toolbar?.setupToolbar(
                OakText(flowTitle)
            ) { viewModel.handleAction(CardBlockAndReplaceAction.NavigateBack) } // back action when toolbar item is clicked

            // This screen is fixed as step 2 of 3.
            cardSection.update(listOf(
                OakPageTitleStepsItem(
                    step = 2,
                    maxStep = 3,
                    titleText = OakText(R.string.card_block_reason_title)
                ),
                CardImageItem(
                    imageUrl = cardData.imageUrl,
                    contentDescription = cardData.productName
                )
            ))

            // Runs on each view creation that has card data, so a recreated view tracks another
            // StepStart.
            CardBlockAndReplaceAnalytics.track(
                event = CardBlockAnalyticsStep.StepStart(
                    cardDetailsType = cardData.blockType,
                    cardProductName = cardData.productName
            ))
        }

        // Any result posted under this key, whatever its bundle holds, dispatches HideProgress.
        setFragmentResultListener("dialogCardBlockInfo") { _, _ ->
            viewModel.handleAction(CardBlockAndReplaceAction.HideProgress)
        }

        // Tied to the view lifecycle, so collection stops in onDestroyView and starts again with
        // the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.observeEffect(this@CardBlockReasonFragment)
        }
    }

    /**
     * Null clears the section through orEmpty; a message replaces it with exactly one
     * CardErrorViewItem and scrolls the list to it, passing 500L. For example, showError("x")
     * shows one item, and showError(null) then empties the section again.
     */
    internal fun showError(error: String?) {
        errorSection.update(
            error?.let {
                listOf(CardErrorViewItem(it))
            }.orEmpty()
        )

        error?.let {
            binding?.recyclerView?.scrollToSection(errorSection, 500L)
        }
    }

    override fun onDestroyView() {
        // Cleared before super so nothing reaches the view once it is being torn down.
        binding = null
        super.onDestroyView()
    }
}
