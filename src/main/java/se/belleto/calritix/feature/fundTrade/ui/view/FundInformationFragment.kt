/*
 * Shows fund information in a list whose adapter takes the tab listener and the starting tab, and
 * records each tab change in a view model scoped to this fragment. onViewCreated builds the
 * adapter first, then binds the view and attaches the adapter, then starts the observers and the
 * adapter-state collector, all tied to the view lifecycle. The binding exists only between
 * onViewCreated and onDestroyView, so every access goes through safe calls and does nothing
 * outside that window.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.fundTrade.databinding.FragmentFundInformationBinding
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationNavArgs
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.FundInformationViewModel
import se.belleto.calritix.savingsinvestments.ui.adapter.FundInformationAdapter
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationTabType
import se.belleto.calritix.ui.utils.OakText

class FundInformationFragment : Fragment(R.layout.fragment_fund_information), ManagedFragment {

    /**
     * Cleared in onDestroyView so the fragment does not hold on to a destroyed view hierarchy.
     */
    private var binding: FragmentFundInformationBinding? = null

    /**
     * Scoped to this fragment, so it survives view recreation but not removal of the fragment.
     */
    val viewModel: FundInformationViewModel by viewModels { defaultViewModelProviderFactory }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}
        override fun onTabUnselected(tab: TabLayout.Tab) {}
        // Only a new selection reacts; the adapter is told only if it is a FundInformationAdapter,
        // while the view model always records the raw position.
        override fun onTabSelected(tab: TabLayout.Tab) {
            val position = tab.position
            (binding?.recyclerView?.adapter as? FundInformationAdapter)?.apply {
                selectTab(FundInformationTabType.fromIndex(position))
            }
            viewModel.selectedTab.value = position
        }
    }

    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments and a missing key both yield -1, which is handed to
        // FundInformationTabType.fromIndex unchanged.
        val selectedTabPos = arguments?.getInt(FIELD_START_TAB, -1) ?: -1
        val fundsNavArgs = viewModel.args

        val adapter = FundInformationAdapter(
            tabSelectedListener,
            this::onOpenPdfWithUrlClick,
            this::onGlossaryClick,
            FundInformationTabType.fromIndex(selectedTabPos),
            this::onOpenPdfClick,
            fundsNavArgs?.orderType
        )

        binding = FragmentFundInformationBinding.bind(view).apply {
            // Inside apply, this is the binding, so the back handler is reached through the
            // fragment label.
            toolbar.setupToolbar(
                title = OakText(R.string.fund_trade_fund_information_title),
                onNavigationClick = {
                    this@FundInformationFragment.onBackClick()
                }
            )
            recyclerView.adapter = adapter
        }

        setupObservers(
            viewLifecycleOwner,
            adapter,
            viewModel,
            parentFragmentManager
        )

        // Collects on the view's lifecycle scope, so it stops when this view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            collectAdapterState(viewModel.adapterStateFlow, adapter)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun showNoPdfReaderDialog() {
        // showNow commits the dialog synchronously, so a second call right after finds it by tag
        // and returns instead of stacking a second dialog.
        if (childFragmentManager.findFragmentByTag("javaClass") != null) {
            return
        }

        AlertDialogFragment.create(
            title = OakText(R.string.error_no_pdf_reader_title),
            message = OakText(R.string.error_no_pdf_reader),
            positiveButtonText = OakText(R.string.generic_ok)
        ).showNow(childFragmentManager, "javaClass")
    }

    companion object {
        private const val FIELD_START_TAB = "startTab"
        private const val FIELD_FUNDS = "funds"

        /**
         * bundleOf stores the nav args only if their type is one a Bundle can hold, such as
         * Parcelable or Serializable; otherwise it throws IllegalArgumentException.
         */
        fun createArguments(startTab: Int, fundsNavArgs: FundInformationNavArgs): Bundle {
            return bundleOf(
                FIELD_START_TAB to startTab,
                FIELD_FUNDS to fundsNavArgs
            )
        }
    }
}
