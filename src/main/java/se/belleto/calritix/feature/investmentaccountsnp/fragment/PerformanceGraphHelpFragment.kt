/*
 * Builds a fixed help screen that explains the performance graph: a toolbar whose back action
 * navigates up, and a RecyclerView list of spacers, header-with-copy blocks and turquoise bullet
 * items in a set order. The only content that depends on input is the time-interval copy, which
 * parses the periodicity navigation argument as a short date and puts the result into a format
 * string. All items are created once in onViewCreated, and nothing is observed or refreshed
 * afterwards.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.toCalendar
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setup
import se.belleto.calritix.core.ui.extensions.toDisplayString
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class PerformanceGraphHelpFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Read lazily from the fragment's arguments bundle, so it is only touched once the view exists
     * and the arguments are in place.
     */
    private val navArgs: PerformanceGraphHelpFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view that the constructor's layout already inflated; the binding is kept
        // local, so no reference outlives the view.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setup(
            OakText(R.string.investment_account_about_the_graph)
        ) { findNavController().navigateUp() }

        binding.recyclerView.adapter =
            GroupAdapter<ViewHolder>().apply {
                // requireContext() throws if the fragment is detached; if resources were null, the
                // list would be given no items and would stay empty.
                requireContext().resources?.let { resources ->
                    O(buildList<Group> {
                        // Performance graph value
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderCopyItem(
                            OakText(R.string.about_performance_graph_values_header),
                            OakText(R.string.about_performance_graph_values_copy)
                        ))

                        // Adds one bullet per array entry, in array order. An empty array leaves
                        // the values header with no bullets.
                        resources.getStringArray(R.array.about_performance_graph_value_bullet_points).forEach {
                            add(OakBulletItem(
                                OakBulletConfig(
                                    OakText(it),
                                    R.color.bullet_icon_turquoise
                                )
                            ))
                        }

                        // Time interval
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        // When periodicity does not parse with the ShortDate pattern, the
                        // safe-call chain yields null, and null is passed to the format string in
                        // place of a lowercased date.
                        add(OakHeaderCopyItem(
                            OakText(R.string.about_performance_graph_time_interval_header),
                            OakText(
                                getString(
                                    R.string.about_performance_graph_time_interval_copy,
                                    DateTimeUtil.parseDate(navArgs.periodicity, null, DateTimeUtil.ShortDate)
                                        ?.toCalendar()
                                        ?.toDisplayString()
                                        ?.lowercase()
                                )
                            )
                        ))

                        // Compare
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(OakHeaderCopyItem(
                            OakText(R.string.about_performance_graph_compare_header),
                            OakText(R.string.about_performance_graph_compare_copy)
                        ))
                    })
                }
            }
    }
}
