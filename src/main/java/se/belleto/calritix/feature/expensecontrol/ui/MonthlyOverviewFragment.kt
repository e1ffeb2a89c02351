/*
 * Shows a bar chart inside a recycler view under a toolbar. The chart's monthly figures are a
 * fixed twelve-entry list built in this file. Setup has a set order. The chart section is placed
 * in the adapter first, and then it receives one BarChartItem built from the section's own mode
 * and bar-click listener. The section is constructed with `onChartBarsClicked`, which ignores the
 * clicked label.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.showTitleWithClose
import se.belleto.calritix.core.ui.extensions.showTitleWithMenuItem
import se.belleto.calritix.feature.expensecontrol.domain.model.MonthlyData
import se.belleto.calritix.feature.expensecontrol.ui.components.graph.BarChartItem
import se.belleto.calritix.feature.expensecontrol.ui.sections.BarChartSection
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.utils.OakText

class MonthlyOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The adapter belongs to the fragment instance and outlives its view. It is reattached each
     * time the view is created, and `update` replaces its groups rather than appending to them.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val recyclerView = binding.recyclerView
        val title = OakText(R.string.expense_control_title)

        // The navigation flag decides the toolbar style: a close action or a menu icon. Each style
        // gets a CallUsClickListener with a different int argument.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding.toolbar.showTitleWithClose(title, CallUsClickListener(this, 0))
        } else {
            binding.toolbar.showTitleWithMenuItem(
                title,
                R.drawable.ic_menu_24dp,
                CallUsClickListener(this, 1),
                R.string.appbar_menu_description
            )
        }

        recyclerView.adapter = adapter
        // With no item animator, section updates redraw in place without RecyclerView's default
        // change animations.
        recyclerView.itemAnimator = null

        val barChartSection = BarChartSection(requireContext(), ::onChartBarsClicked)
        adapter.update(listOf(barChartSection))

        val monthlyData = listOf(
            MonthlyData(5000f, 1200f, 3200f, "Jan"),
            MonthlyData(3200f, 1300f, 3000f, "Feb"),
            MonthlyData(4900f, 1250f, 3100f, "Mar"),
            MonthlyData(5100f, 1400f, 2950f, "Apr"),
            MonthlyData(5300f, 1500f, 3100f, "May"),
            MonthlyData(2500f, 4600f, 3200f, "Jun"),
            MonthlyData(5600f, 1700f, 3300f, "Jul"),
            MonthlyData(5800f, 1800f, 3400f, "Aug"),
            MonthlyData(5700f, 1650f, 3350f, "Sep"),
            MonthlyData(6000f, 1750f, 3500f, "Oct"),
            MonthlyData(6100f, 1800f, 3600f, "Nov"),
            MonthlyData(6200f, 1900f, 3700f, "Dec")
        )
        // The list holds exactly one chart item, which takes its mode and click listener from the
        // section it is placed into.
        val barChartButton = buildList {
            this.add(
                BarChartItem(
                    barChartSection.mode,
                    monthlyData,
                    barChartSection.onBarClickListener
                )
            )
        }
        barChartSection.update(barChartButton, true)
    }

    /**
     * Bar clicks are accepted and ignored.
     */
    private fun onChartBarsClicked(label: String) = Unit
}
