/*
 * Shows the first of three steps for opening an account product: a toolbar whose title depends on
 * the product type passed in the navigation arguments, followed by a fixed list of title, copy
 * text, name input, attention message and continue button. Everything is built once in
 * onViewCreated and handed to a Groupie adapter. The fragment keeps no state of its own beyond the
 * navigation arguments, and the toolbar's navigation action pops the back stack.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.snp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.sparbankerna.calritix.R

class OpenSnpAccountStartFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Read lazily from the fragment's arguments, so it is first touched inside onViewCreated, when
     * the arguments bundle is in place.
     */
    private val args: OpenSnpAccountStartFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view already inflated from the layout given to the Fragment constructor;
        // the binding stays local and is not kept after this method returns.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(
            text = when (args.productType) {
                SnPProductType.INVESTMENT_ACCOUNT -> OakText(R.string.oia_snp_open_new_isk)
                SnPProductType.GENERAL_INVESTMENT_ACCOUNT -> {
                    OakText(R.string.oia_snp_open_new_gia)
                }
                else -> OakText(R.string.generic_empty)
            }
        ) {
            // Runs when the toolbar's navigation button is pressed and returns to the previous
            // destination.
            findNavController().popBackStack()
        }

        // A new adapter is created each time the view is created, so the whole item list is
        // rebuilt after a view recreation.
        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.adapter = adapter

        adapter.O(
            listOf(
                OakPageTitleStepsItem(
                    currentStep = 1,
                    totalSteps = 3,
                    heading = OakText(R.string.oia_snp_name_for_account_title)
                ),
                OakCopyTextItem(
                    text = OakText(R.string.oia_snp_name_for_account_copy)
                ),
                SniTextInputItem(
                    label = requireContext().getString(R.string.generic_account_info_type_isk),
                    hint = R.string.generic_name,
                    maxLength = R.string.oia_snp_max_input_characters,
                    onTextChanged = {}
                ),
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakAttentionLargeItem(
                    variant = OakAttention.Variant.PROMINENT,
                    header = OakTextConfig(
                        OakText(R.string.oia_snp_attention_message),
                        null
                    ),
                    message = OakTextConfig(
                        OakText(R.string.oia_snp_attention_support),
                        null
                    )
                ),
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakButtonsItem(
                    buttonCombination = Combination.PRIMARY,
                    button1Config = ButtonConfig(
                        text = OakText(R.string.generic_continue),
                        enabled = true
                    )
                )
            )
        )
    }
}
