package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.showAlertDialog
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.ActionCardWithTagItem
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TagStyle
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.InventoryStateType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * The customer inventory's hub (`adviceCustomerInventoryFragment`): a card for each part of what the bank knows of
 * the customer (risk, sustainability, economy, pension) with its state at the bank. A card of a part with answers opens
 * its summary (`toSummaryFragment`), else the risk and sustainability cards open their questions (`toQuestionsFragment`); the economy card opens the economy questions with the answers the bank keeps (at once when the page is opened for the economy, argument
 * `adviceType`); the page reads the states again when the questions return.
 */
class AdvisoryCustomerInventoryFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val viewModel by viewModels<AdvisoryCustomerInventoryViewModel>()
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.sni_advisory_data_hub_title)) { requireActivity().finish() }
        binding.recyclerView.adapter = adapter

        viewModel.isLoading.observe(viewLifecycleOwner) { binding.loadingIndicator.isVisible = it }
        viewModel.states.observe(viewLifecycleOwner) { adapter.update(items(it)) }
        viewModel.error.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                viewModel.error.value = null
                showAlertDialog(getString(R.string.error_dialog_title), message.ifEmpty { getString(R.string.network_unknown_internal_error) })
            }
        }
        viewModel.economyQuestions.observe(viewLifecycleOwner) { questions ->
            if (questions != null) {
                viewModel.economyQuestions.value = null
                findNavController().navigate(R.id.toEconomyQuestionFragment, Bundle().apply { putParcelable("economicState", questions) })
            }
        }
        // The questions say so when their answers were kept: the states are read again.
        setFragmentResultListener("returnToSummaryFromQuestion") { _, _ -> viewModel.load() }

        if (savedInstanceState == null && viewModel.states.value == null) {
            viewModel.load()
            // Opened for the economy (the link's destination): its questions open at once.
            val adviceType = arguments?.takeIf { it.containsKey("adviceType") }
                ?.let { AdvisoryCustomerInventoryFragmentArgs.fromBundle(it).adviceType }
            if (adviceType == InventoryAdviceType.ECONOMY) viewModel.openEconomy()
        } else {
            // Back from a part's summary, whose questions may have changed its state: the states are read again.
            viewModel.load()
        }
    }

    override fun onDestroyView() {
        view?.let { FragmentRecyclerViewWithToolbarBinding.bind(it).recyclerView.adapter = null }
        super.onDestroyView()
    }

    private fun items(states: Map<InventoryAdviceType, InventoryStateType>): List<Group> = buildList {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakPageTitleItem(OakText(R.string.sni_advisory_data_hub_title)))
        add(OakCopyTextItem(OakText(R.string.sni_advisory_data_hub_body)))
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        InventoryAdviceType.cards(showPension = true, hideEsg = false).forEach { type ->
            val state = states[type] ?: InventoryStateType.NO_DATA
            add(
                ActionCardWithTagItem(
                    titleText = getString(type.title),
                    contentText = getString(type.description),
                    tagText = getString(state.text),
                    listener = { onCardClicked(type, state) },
                    titleStyle = OakActionCardImageRight.TitleStyle.BROWN,
                    tagStyle = state.tagStyle()
                )
            )
        }
    }

    /**
     * A card of a part with answers at the bank opens the part's summary (`toSummaryFragment`, with the card's state;
     * the risk profile's is the bank's assessment of its answers); one without answers the part's questions: the
     * economy's, the risk profile's, the sustainability's and the pension's.
     */
    private fun onCardClicked(type: InventoryAdviceType, state: InventoryStateType) {
        val answered = state != InventoryStateType.NO_DATA && state != InventoryStateType.UNIDENTIFIED
        if (answered) {
            findNavController().navigate(R.id.toSummaryFragment, SummaryFragmentArgs(type, state).toBundle())
            return
        }
        when (type) {
            InventoryAdviceType.ECONOMY -> viewModel.openEconomy()
            InventoryAdviceType.RISK, InventoryAdviceType.ESG ->
                findNavController().navigate(R.id.toQuestionsFragment, Bundle().apply { putSerializable("inventoryAdviceType", type) })
            InventoryAdviceType.PENSION -> findNavController().navigate(R.id.toPensionQuestionsFragment)
            else -> Unit
        }
    }

    private fun InventoryStateType.tagStyle(): TagStyle = when (this) {
        InventoryStateType.UP_TO_DATE -> TagStyle.GREEN
        InventoryStateType.NEEDS_UPDATE -> TagStyle.ORANGE
        InventoryStateType.INCOMPLETE -> TagStyle.BLUE
        else -> TagStyle.DEFAULT
    }
}
