/*
 * Shows a toolbar screen whose recycler view lists the months exposed by MonthsOverviewViewModel.
 * On view creation it binds the layout, sets up the toolbar and attaches a Groupie adapter holding
 * one OakSection. It then observes the view model's months and hands each update to an
 * AdapterRefreshListener built around that section.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.AdapterRefreshListener
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.MonthsOverviewViewModel
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class MonthsOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

  val navArgs: MonthsOverviewFragmentArgs by navArgs()

  /**
   * The view model is created by FuturePaymentViewModelFactory with this fragment passed in, and
   * it is scoped to the fragment.
   */
  private val viewModel by viewModels<MonthsOverviewViewModel> {
    FuturePaymentViewModelFactory(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
      toolbar.setupToolbar(
        title = OakText(R.string.ptr_future_payment_month_overview_title),
        onNavigationClick = ToolbarNavigationListener(this@MonthsOverviewFragment, 1)
      )

      val adapter = GroupAdapter<GroupieViewHolder>()
      recyclerView.apply {
        this.adapter = adapter
        applyWindowInsets()
      }

      val section = OakSection()
      // The section is added before observation starts, so the first months update arrives while
      // the adapter already holds the section.
      adapter.add(section)

      // Observing with viewLifecycleOwner stops updates when the view is destroyed, even though
      // the fragment itself may still exist.
      viewModel.months.observe(
        viewLifecycleOwner,
        AdapterRefreshListener(18, section, this@MonthsOverviewFragment)
      )
    }
  }
}
