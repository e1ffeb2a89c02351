package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.engagementmanager.model.EMIncomePeriodViewModel
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.engagementmanager.model.EMTransactionsViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.utils.OakText

/**
 * The base of the older expense control's lists of a month: the list ([setupContent] fills its section), the period
 * of [displayMonth] ([incomePeriodViewModel], a calendar month), the screen's [title] and the help in its menu
 * ([parentMenuProvider], which a screen may swap for its own).
 */
abstract class RecycledFragment : Fragment(R.layout.fragment_recycler_view) {

    private val adapter = GroupAdapter<GroupieViewHolder>()

    private val periodViewModel: EMIncomePeriodViewModel by viewModels()

    private val landingViewModel: EMLandingPageTransactionsViewModel by activityViewModels()

    val parentMenuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId != R.id.action_help) return false
            OverviewHelpBottomSheetFragment().show(parentFragmentManager, OverviewHelpBottomSheetFragment::class.java.simpleName)
            return true
        }
    }

    abstract fun displayMonth(): Calendar

    abstract fun title(): OakText

    /** Adds the screen's content to [contentSection], the list's only section. */
    abstract fun setupContent(contentSection: Section)

    /** Starts following the screen's data, once its content is set up. */
    abstract fun observeData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentRecyclerViewBinding.bind(view).recyclerView.adapter = adapter
        requireActivity().addMenuProvider(parentMenuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        periodViewModel.select(displayMonth())
        val contentSection = Section()
        setupContent(contentSection)
        adapter.update(listOf(contentSection))
        observeData()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().title = title().resolve(requireContext())
    }

    fun incomePeriodViewModel(): EMIncomePeriodViewModel = periodViewModel

    /** The fixed and flexible costs of the month the home shows. */
    fun flexViewModel(): EMLandingPageTransactionsViewModel = landingViewModel

    /** The accounts whose transactions are listed: all that the expense control counts. */
    fun selectedAccounts(): List<String>? = null

    /** The purchases under the small-purchase limit where the screen was opened for them, else all. */
    fun transactionType(): EMTransactionsViewModel.TransactionType =
        if (arguments?.getBoolean("isSmallPurchase") == true) EMTransactionsViewModel.TransactionType.SMALL_PURCHASES
        else EMTransactionsViewModel.TransactionType.ALL

    fun sortOrder(): EMTransactionsViewModel.SortOrder = EMTransactionsViewModel.SortOrder.NEWEST_FIRST
}
