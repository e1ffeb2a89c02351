/*
 * Shown when a fund account is missing: a list with a create-account item that starts the
 * open-account flow. checkDataLoaded runs whenever that flow returns, the requests on accountItems
 * complete, or menuInfo or orderBaseInfo changes. It navigates back once both of those cached
 * values are present. The data cache comes from the activity and is shared with
 * FundMarketDetailsFragment.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.navigateBack
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupBackNavigation
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.components.GroupieConstListItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainViewModel
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindErrorBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindOperationalMessageBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.savingsinvestments.tobemoved.registerOpenAccountLauncher
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText

public class MissingFundAccountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private var viewModel: FundMarketDetailsViewModel? = null

    private var dataCache: FundMarketDetailsDataCache? = null

    /**
     * Built once per fragment instance in init and attached again to the RecyclerView in each
     * onViewCreated.
     */
    private val adapter = GroupAdapter<ViewHolder>()

    /**
     * Both callbacks run the same check, so leaving the open-account flow either way navigates
     * back only if the needed data is already loaded.
     */
    private val accountLauncher = registerOpenAccountLauncher(
        {
            checkDataLoaded()
        },
        {
            checkDataLoaded()
        }
    )

    init {
        // Both sections start empty here and are added ahead of the create-account item.
        val preLoadSection = Section()
        val sessionPreLoadSection = Section()

        val createAccountItem = object : GroupieConstListItem(R.layout.list_item_missing_fund_account) {

            // The click listener is set on every bind, so a recycled view still launches through
            // this fragment's launcher.
            override fun bind(viewHolder: ViewHolder, position: Int) {
                viewHolder.itemView.findViewById<OakButton>(R.id.createAccountButton)?.setOnClickListener {
                    // Start "open account" flow
                    accountLauncher.launch(null)
                }
            }

        }

        adapter.add(preLoadSection)
        adapter.add(sessionPreLoadSection)
        adapter.add(createAccountItem)
    }

    /**
     * Checks current values rather than events: it navigates back only when orderBaseInfo and
     * menuInfo both hold values. A null cache, as before onViewCreated, leaves the screen open.
     */
    private fun checkDataLoaded() {
        val orderResponse = dataCache?.orderBaseInfo?.value()

        if (orderResponse != null && dataCache?.menuInfo?.value() != null) {
            navigateBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Obtain and configure the FundMarketDetailsViewModel
        val viewModel = obtainViewModel(view)
        this.viewModel = viewModel
        val dataCache = obtainDataCache(activity)
        this.dataCache = dataCache
        val accountItems = dataCache?.accountItems

        // Fragment scoped single lifecycle stuff
        bindLoadingIndicator(viewModel)
        bindErrorBanner(accountItems)
        bindOperationalMessageBanner(accountItems, this.dataCache?.operationalMessage)
        observeRequestsCompletion(accountItems, {
            checkDataLoaded()
        }, null)

        setupToolbarAction(OakText(R.string.sni_generic_start_monthly_saving), null)
        setupBackNavigation()

        view.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter

        // Either observer may fire first; the check passes on whichever update makes the second
        // value available.
        this.dataCache?.menuInfo?.observe(viewLifecycleOwner, Observer {
            checkDataLoaded()
        })
        this.dataCache?.orderBaseInfo?.observe(viewLifecycleOwner, Observer {
            checkDataLoaded()
        })
    }

}
