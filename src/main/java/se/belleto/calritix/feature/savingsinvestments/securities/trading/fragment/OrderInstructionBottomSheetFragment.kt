/*
 * A bottom sheet that lists order instruction choices as radio rows in a Groupie list, under a
 * header and above a help link. The limit row is always shown, while the market price, TSL limit
 * and TSL market price rows appear only when the offered instructions in the arguments include a
 * matching type. Picking a row looks up the first offered instruction that matches, returns it to
 * the caller as the "orderInstruction" fragment result and dismisses the sheet. The help link
 * posts an empty "orderInstructionFaq" result and leaves the sheet open.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.isTslLimit
import se.belleto.calritix.savingsinvestments.extensions.isTslMarketPrice
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstruction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class OrderInstructionBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * lazy defers reading until first use, after the arguments are attached; requireArguments
     * throws if the fragment has none.
     */
    private val args by lazy { OrderInstructionBottomSheetFragmentArgs.fromBundle(requireArguments()) }

    /**
     * The cast assumes the base class builds a BottomSheetDialog and throws ClassCastException
     * otherwise. The title is a single non-breaking space, which is non-empty but shows no visible
     * text.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setTitle("\u00A0")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here; the fragment framework adds it to the container.
        return SavingsBottomSheetRecyclerViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is rebuilt from the created view and kept local, so no reference to the view
        // outlives this method.
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)

        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakBodyHeaderItem(OakText(R.string.trading2_order_instruction_choose)))

            // Rows are built in a fixed order and filterNotNull drops the ones whose type is not
            // offered. For example, if only LIMIT and a TSL limit type are offered, the sheet
            // shows header, limit, TSL limit and the help link.
            addAll(
                listOf(
                    args.orderInstructionTypesArgs.find { it.type == OrderInstructionType.MARKET_PRICE }?.let {
                        // The found instruction in it is unused; the row is selected when the
                        // current instruction has the MARKET_PRICE type.
                        OakSelectionItem(
                            SelectionConfig(
                                type = SelectionType.LEFT_RADIO_BUTTON,
                                isSelected = args.currentOrderInstruction.type == OrderInstructionType.MARKET_PRICE,
                                checkedListener = {
                                    selectOrderInstruction { it.type == OrderInstructionType.MARKET_PRICE }
                                }
                            ),
                            firstLineConfig = TextConfig(
                                text = OakText(R.string.trading2_order_instruction_market_price_title),
                                maxLines = MaxLinesConfig(UNLIMITED_LINES)
                            ),
                            secondLineConfig = TextConfig(
                                text = OakText(R.string.trading2_order_instruction_market_price_text),
                                maxLines = MaxLinesConfig(UNLIMITED_LINES)
                            )
                        )
                    },
                    OakSelectionItem(
                        SelectionConfig(
                            type = SelectionType.LEFT_RADIO_BUTTON,
                            isSelected = args.currentOrderInstruction.type == OrderInstructionType.LIMIT,
                            checkedListener = {
                                selectOrderInstruction { it.type == OrderInstructionType.LIMIT }
                            }
                        ),
                        firstLineConfig = TextConfig(
                            text = OakText(R.string.trading2_order_instruction_standard_title),
                            maxLines = MaxLinesConfig(UNLIMITED_LINES)
                        ),
                        secondLineConfig = TextConfig(
                            text = OakText(R.string.trading2_order_instruction_standard_text),
                            maxLines = MaxLinesConfig(UNLIMITED_LINES)
                        )
                    ),
                    args.orderInstructionTypesArgs.find { it.type.isTslLimit() }?.let {
                        // isTslLimit drives whether the row exists, whether it is checked and
                        // which instruction it returns, so all three stay consistent. If several
                        // offered types match, find and firstOrNull both take the first one.
                        OakSelectionItem(
                            SelectionConfig(
                                type = SelectionType.LEFT_RADIO_BUTTON,
                                isSelected = args.currentOrderInstruction.type.isTslLimit(),
                                checkedListener = {
                                    selectOrderInstruction { it.type.isTslLimit() }
                                }
                            ),
                            firstLineConfig = TextConfig(
                                text = OakText(R.string.trading2_order_instruction_tsl_limit_title),
                                maxLines = MaxLinesConfig(UNLIMITED_LINES)
                            ),
                            secondLineConfig = TextConfig(
                                text = OakText(R.string.trading2_order_instruction_tsl_text),
                                maxLines = MaxLinesConfig(UNLIMITED_LINES)
                            )
                        )
                    },
                    args.orderInstructionTypesArgs.find { it.type.isTslMarketPrice() }?.let {
                        // This row uses the same description text as the TSL limit row; only the
                        // title differs.
                        OakSelectionItem(
                            SelectionConfig(
                                type = SelectionType.LEFT_RADIO_BUTTON,
                                isSelected = args.currentOrderInstruction.type.isTslMarketPrice(),
                                checkedListener = {
                                    selectOrderInstruction { it.type.isTslMarketPrice() }
                                }
                            ),
                            firstLineConfig = TextConfig(
                                text = OakText(R.string.trading2_order_instruction_tsl_market_price_title),
                                maxLines = MaxLinesConfig(UNLIMITED_LINES)
                            ),
                            secondLineConfig = TextConfig(
                                text = OakText(R.string.trading2_order_instruction_tsl_text),
                                maxLines = MaxLinesConfig(UNLIMITED_LINES)
                            )
                        )
                    },

                    OakLinkItem(
                        OakLink.LinkType.HELP,
                        text = OakText(R.string.trading2_faq_title),
                        onClick = {
                            setFragmentResult("orderInstructionFaq", Bundle())
                        }
                    )
                ).filterNotNull()
            )
        }

        setupBottomSheet(binding)
        setBehaviorState(3, false)
    }

    // Hands the first offered instruction matching the choice back to the caller and closes the sheet.
    private fun selectOrderInstruction(predicate: (OrderInstruction) -> Boolean) {
        // If nothing offered matches, for example when the always-shown limit row has no LIMIT
        // instruction, no result is sent and the sheet stays open.
        val instruction = args.orderInstructionTypesArgs.firstOrNull(predicate) ?: return
        // The request key and the bundle key are both "orderInstruction". bundleOf throws if the
        // instruction is not a type a Bundle can hold.
        setFragmentResult("orderInstruction", bundleOf("orderInstruction" to instruction))
        // The result is set before dismissing, so the caller's listener still receives it.
        dismiss()
    }

    companion object {
        /**
         * Int.MAX_VALUE as maxLines means the row texts are not cut off in practice.
         */
        private const val UNLIMITED_LINES = Int.MAX_VALUE
    }
}
