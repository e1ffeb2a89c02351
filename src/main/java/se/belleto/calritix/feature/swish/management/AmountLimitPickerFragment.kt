/*
 * Lets the user pick one amount from a list passed in through navigation arguments. The title, the
 * amounts and the current selection all come from navArgs.params. Each amount becomes an
 * OakListItem with a checked or unchecked radio icon. A tap sends that amount back with
 * setFragmentResult and then pops this screen. The result reaches only a listener registered for
 * LIMIT_PICKER_REQUEST_KEY.
 */
package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.swish.management.change.BUNDLE_KEY_LIMIT_PICKER_AMOUNT
import se.belleto.calritix.feature.swish.management.change.LIMIT_PICKER_REQUEST_KEY
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Lists the amounts from navArgs.params as radio-style rows and returns the one tapped to the
 * previous screen under LIMIT_PICKER_REQUEST_KEY.
 */
class AmountLimitPickerFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The args are read lazily on first access, so they are not touched before onViewCreated runs.
     */
    private val navArgs: AmountLimitPickerFragmentArgs by navArgs()

    /**
     * The adapter is a field, so it outlives the view; a recreated view gets the same adapter
     * instance.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setToolbarTitleAndNavigation(
            OakText(navArgs.params.title),
            { findNavController().navigateUp() }
        )

        // No layout manager is set here, so the list relies on the one from
        // fragment_recycler_view_with_toolbar.
        binding.recyclerView.adapter = adapter

        // The block contains no suspending call, so it fills the adapter in one pass on the main
        // thread.
        lifecycleScope.launch {

            // Clearing is needed because the adapter outlives the view; without it, each new view
            // would add a second copy of the rows.
            adapter.clear()

            val section = Section().apply {
                // Rows keep the order of params.amounts. For amounts 5000 and 10000 with
                // selectedAmount 10000, only the second row is checked. If no amount is equal to
                // the selection, every row stays unchecked.
                navArgs.params.amounts.forEach { price ->
                    val amount = price.amount
                    add(
                        OakListItem(
                            leftDrawable = if (amount == navArgs.params.selectedAmount) {
                                R.drawable.oak_ic_radio_button_checked
                            } else {
                                R.drawable.oak_ic_radio_button_unchecked
                            },

                            firstLineConfig = TextConfig(
                                OakText(formatAmount(amount)),
                                null
                            ),

                            onItemClick = {

                                setFragmentResult(
                                    LIMIT_PICKER_REQUEST_KEY,
                                    bundleOf(
                                        BUNDLE_KEY_LIMIT_PICKER_AMOUNT to amount
                                    )
                                )

                                findNavController().navigateUp()
                            }
                        )
                    )
                }
            }

            // The section is added only after it is full, so the adapter gets all rows in one
            // insertion.
            adapter.add(section)
        }
    }
}
