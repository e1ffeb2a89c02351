/*
 * An abstract screen that offers to open an account and leaves itself once the account data has
 * loaded. It builds a list of three sections, and the last section holds a button that starts the
 * open-account flow. When that flow returns, it clears the cached account data in the session,
 * reloads the menu and fund order requests, and watches both. Once both hold a value, it calls j
 * on the nav controller a single time. Subclasses fill the protected view model and request
 * fields, and must do so before onViewCreated, which builds its request list from them.
 */
package se.belleto.calritix.feature.savingsinvestments.components.noaccount

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.addIfNotNull
import se.belleto.calritix.feature.savingsinvestments.common.extensions.disableSwipeRefresh
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupBackNavigation
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.feature.savingsinvestments.components.GroupieConstListItem
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundOrderBaseInfoResponse
import se.belleto.calritix.general.service.auth.MenuResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindErrorBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.savingsinvestments.tobemoved.openAccount
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText

/**
 * Subclasses supply titleRes, which becomes the toolbar text, and may leave any of the three
 * protected fields null, in which case the steps that use that field are skipped.
 */
internal abstract class MissingAccountFragment
    : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    protected var fundTradingViewModel: FundTradingViewModel? = null
    protected var menuLiveData: AsyncRequestLiveData<MenuResponse>? = null
    protected var fundOrderInfoLiveData: AsyncRequestLiveData<FundOrderBaseInfoResponse>? = null

    private var recyclerView: RecyclerView? = null
    protected val adapter = GroupAdapter<ViewHolder>()

    abstract val titleRes: Int

    private val contentSection = Section()
    private val openAccountSection = Section()

    // Set once this screen has navigated up, so later callbacks do not pop further screens.
    private var hasNavigatedUp = false

    // The trailing lambda reruns observeAccountData when the open-account flow started by the
    // button returns. It is declared above init, so it already exists when the button item is
    // built.
    private val openAccountLauncher = openAccount(null) {
        observeAccountData()
    }

    // Sections are added in display order: an empty section, the content section, then the
    // open-account section holding the button row.
    init {
        adapter.add(Section())
        adapter.add(contentSection)
        adapter.add(openAccountSection)
        openAccountSection.E(object : GroupieConstListItem(R.layout.list_item_open_new_account_button) {
            override fun bind(viewHolder: ViewHolder, position: Int) {
                // If the row layout has no createAccountButton, findViewById yields null and the
                // row gets no click handler.
                viewHolder.itemView.findViewById<OakButton>(R.id.createAccountButton)?.setOnClickListener {
                    openAccountLauncher.launch()
                }
            }
        })
    }

    // Runs only when both requests have a value and the flag is still unset. For example, if the
    // menu arrives first nothing happens, and the later fund order result triggers the call. The
    // flag is set before the call, so a callback fired during it cannot repeat it.
    private fun navigateIfDataLoaded() {
        if (!hasNavigatedUp && fundOrderInfoLiveData?.value() != null && menuLiveData?.value() != null) {
            hasNavigatedUp = true
            findNavController().j()
        }
    }

    // The three session entries are cleared before reloading. Both loads start before the
    // observers are attached. The observers are tied to viewLifecycleOwner, so this needs a
    // created view.
    protected open fun observeAccountData() {
        SavingsInvestmentsSession.brokerageOverviewLiveData = null
        SavingsInvestmentsSession.iskAccountLiveData = null
        SavingsInvestmentsSession.setAccountInfoLiveData(null)
        fundOrderInfoLiveData?.load()
        menuLiveData?.load()
        // Observers are added on every return from the open-account flow, so repeated returns
        // stack observers on the same view lifecycle; hasNavigatedUp lets only one navigate up.
        menuLiveData?.observe(
            viewLifecycleOwner,
            { it?.let { navigateIfDataLoaded() } }
        )
        fundOrderInfoLiveData?.observe(
            viewLifecycleOwner,
            { it?.let { navigateIfDataLoaded() } }
        )
        // After the reloads, deals are also refreshed and the list is hidden while the screen
        // waits to leave.
        fundTradingViewModel?.updateDeals()
        recyclerView?.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only non-null requests are collected, so the error banner and completion callback cover
        // just the requests a subclass provided.
        val allRequests: ArrayList<AsyncRequestLiveData<*>> = arrayListOf()
        addIfNotNull(menuLiveData, allRequests)
        addIfNotNull(fundOrderInfoLiveData, allRequests)

        bindLoadingIndicator(fundTradingViewModel)
        bindErrorBanner(allRequests)
        // A successful completion of the requests also checks whether both values are present,
        // which covers a first load that already has account data.
        observeRequestsCompletion(allRequests, successCallback = {
            navigateIfDataLoaded()
        }, null)

        // The toolbar action and the back navigation share the same handler
        val navigateBack = { findNavController().j() }
        setupToolbarAction(OakText(titleRes)) { navigateBack() }
        setupBackNavigation { navigateBack() }
        disableSwipeRefresh()

        // The adapter is attached only if the layout has recycler_view; otherwise recyclerView
        // stays null and hiding it later does nothing.
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            adapter = this@MissingAccountFragment.adapter
        }
    }

}
