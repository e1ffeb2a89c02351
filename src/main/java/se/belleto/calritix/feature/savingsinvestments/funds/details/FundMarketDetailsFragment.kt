/*
 * Shows a fund's overview, details and more-info lists along with the buy, add-to-cart and
 * select-fund buttons. onViewCreated takes the data cache from the activity and a view model,
 * binds loading, refresh and banners to them, and feeds three Groupie adapters from the cache's
 * LiveData. Which buttons show is read from boolean extras on the activity's launching intent, and
 * the cart and select buttons return that same intent as RESULT_OK and finish. onResume clears the
 * cache's state values and requests each time the screen comes back.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.addSectionOrNull
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.GroupieAdapterDetails
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.GroupieAdapterMoreInfo
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.GroupieAdapterOverview
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainViewModel
import se.belleto.calritix.lib.asyncviewmodel.model.resetRequests
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindErrorBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindOperationalMessageBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindSwipeRefresh
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.button.OakExtendedFab
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration

public class FundMarketDetailsFragment : Fragment(R.layout.fragment_fund_market_details) {

    private var viewModel: FundMarketDetailsViewModel? = null

    /**
     * The cache comes from the activity, and MissingFundAccountFragment reads the same one. It
     * stays null until onViewCreated runs.
     */
    private var dataCache: FundMarketDetailsDataCache? = null

    /**
     * The adapters are fields, so they live as long as the fragment rather than its view and are
     * reused when the view is recreated; their fragment reference is set again in onViewCreated.
     */
    private val overviewAdapter = GroupieAdapterOverview()
    private val detailsAdapter = GroupieAdapterDetails()
    private val moreInfoAdapter = GroupieAdapterMoreInfo()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Obtain and configure the FundMarketDetailsViewModel
        dataCache = obtainDataCache(activity)
        val viewModel = obtainViewModel(view)
        this.viewModel = viewModel
        // This is null when the cache is null, and is then passed as null to the binders below.
        val errorItems = dataCache?.errorItems

        // Fragment scoped single lifecycle stuff
        bindLoadingIndicator(viewModel)
        bindSwipeRefresh(viewModel, errorItems, null)
        bindErrorBanner(errorItems)
        bindOperationalMessageBanner(errorItems, dataCache?.operationalMessage)
        observeRequestsCompletion(errorItems, {
            // Rebuilds the activity's options menu once the requests on errorItems complete.
            activity?.invalidateOptionsMenu()
        }, null)

        overviewAdapter.apply {
            this.fragment = this@FundMarketDetailsFragment
            bindDescription(null)
            // Inside apply, this is the adapter, so the this@ label is needed to reach the
            // fragment and its cache.
            mainSection.addSectionOrNull(this@FundMarketDetailsFragment.dataCache?.riskInfoSection)
        }

        detailsAdapter.fragment = this
        moreInfoAdapter.fragment = this

        // The lookups are nullable: if the layout lacks one of these ids, that list simply gets no
        // decoration and no adapter.
        val overviewRecycler: RecyclerView? = view.findViewById(R.id.overviewRecyclerView)
        val detailsRecycler: RecyclerView? = view.findViewById(R.id.detailsRecyclerView)
        val moreInfoRecycler: RecyclerView? = view.findViewById(R.id.moreInfoRecyclerView)

        // Setup different decoration for this view, using a bigger spacing between a header and the pie chart
        val decoration = BelletoItemDecoration.Builder(view.context).apply {
            // One decoration is built and shared by all three lists; the double spacing read here
            // is used only for the gap between the pie chart item and a header layout.
            val paddingHeader = view.context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_double)

            spec {
                drawFirst = false
            }

            addHeader(R.layout.oak_header_layout)
            addHeader(R.layout.oak_header_action_layout)

            addItemType(R.layout.oak_list_item, true)

            addHeaderFor(R.layout.oak_list_item, R.layout.oak_header_layout)

            header(
                R.layout.list_item_fund_market_details_overview_allocation_pie_chart,
                R.layout.oak_header_layout,
                paddingHeader
            )
        }.build()

        overviewRecycler?.addItemDecoration(decoration)
        detailsRecycler?.addItemDecoration(decoration)
        moreInfoRecycler?.addItemDecoration(decoration)

        // Set adapters
        overviewRecycler?.adapter = overviewAdapter
        detailsRecycler?.adapter = detailsAdapter
        moreInfoRecycler?.adapter = moreInfoAdapter

        // Populate the RecyclerViews
        dataCache?.overviewData?.observe(
            viewLifecycleOwner,
            Observer { overviewAdapter.update(it) }
        )
        dataCache?.detailsData?.observe(
            viewLifecycleOwner,
            Observer { detailsAdapter.update(it) }
        )
        dataCache?.moreInfoData?.observe(
            viewLifecycleOwner,
            Observer { moreInfoAdapter.update(it) }
        )
        // Links go to the more-info adapter through updateLinks, separately from its main data.
        // Each observer uses viewLifecycleOwner, so it stops with the view.
        dataCache?.linksData?.observe(
            viewLifecycleOwner,
            Observer { moreInfoAdapter.updateLinks(it) }
        )

        // this.view is the view passed in, because onCreateView has already returned.
        val buyButton = this.view?.findViewById<OakExtendedFab>(R.id.buyButton)
        buyButton?.setOnClickListener {
            dataCache?.buyActionTrigger?.trigger()
        }

        // Decide visibility of buy button
        val buyIntent = activity?.intent
        // For example, extraHideBuyButtons false and extraShowCartButtons true makes the negated
        // expression true, so the button is hidden; with no intent both checks are false and the
        // button stays visible.
        buyButton?.isVisible =
            // Hidden when the caller asks to hide the buy buttons or to show the cart buttons
            !(buyIntent?.getBooleanExtra(
                "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraHideBuyButtons",
                false
            ) == true || buyIntent?.getBooleanExtra(
                "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraShowCartButtons",
                false
            ) == true)

        // Decide visibility of add to cart button
        val addToCartButton = this.view?.findViewById<OakExtendedFab>(R.id.addToMonthlySavingsCart)
        val cartIntent = activity?.intent
        val showCartButton = cartIntent?.getBooleanExtra(
            "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraShowCartButtons",
            false
        ) == true
        val isInCart = cartIntent?.getBooleanExtra(
            "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraIsInCart",
            false
        ) == true
        // For example, extraShowCartButtons true with extraIsInCart true hides the button; only
        // show true with in-cart false or missing makes it visible.
        addToCartButton?.isVisible = showCartButton && !isInCart

        // Returns the launching intent unchanged to the caller with RESULT_OK and closes the
        // activity; once the fragment is detached it does nothing.
        val addToCart = {
            activity?.run {
                setResult(Activity.RESULT_OK, cartIntent)
                finish()
            }
        }

        // Set on click listener
        addToCartButton?.setOnClickListener { addToCart() }

        // Decide visibility of select fund button
        val selectFundButton = this.view?.findViewById<OakExtendedFab>(R.id.selectFundMonthlySaving)
        val selectIntent = activity?.intent
        val showSelectMonthlySaving = selectIntent?.getBooleanExtra(
            "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraMonthlySavingsSelectFund",
            false
        ) == true
        // Visible only when extraMonthlySavingsSelectFund is true; a missing extra or a missing
        // intent hides it.
        selectFundButton?.isVisible = showSelectMonthlySaving

        // Set on click listener
        selectFundButton?.setOnClickListener { button ->
            (button.context as? Activity)?.run {
                // Here the activity is found through the button's context, so if that context is
                // not an Activity the click does nothing.
                setResult(Activity.RESULT_OK, selectIntent)
                finish()
            }
        }

        // Toolbar empty
        setupToolbarAction(OakText(R.string.generic_empty), null)
    }

    /**
     * Runs on every resume, including the first, and resets the shared cache: the three state
     * values become null, buying is disabled and the request list is reset.
     */
    override fun onResume() {
        super.onResume()
        dataCache?.apply {
            overviewState.value = null
            detailsState.value = null
            buyEnabled.value = false
            infoState.value = null
            requests.resetRequests()
        }
    }

}
