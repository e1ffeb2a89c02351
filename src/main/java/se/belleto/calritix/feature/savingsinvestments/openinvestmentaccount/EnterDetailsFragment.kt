/*
 * Details step of opening an investment account. In onCreate it reads the shared request cache and
 * account logic, and in onViewCreated it binds the debit-account picker, the name input, and the
 * loading and error indicators to them. Tapping continue asks the view model to open the account,
 * and when the open-account request completes the fragment navigates to the review page.
 * Validation errors from the logic appear on the account-name input, and the holding type decides
 * which title and ISK-specific views are shown.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.extensions.bindDebitAccountPicker
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.extensions.handleNameInput
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.openInvestmentAccountDataCache
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.getOpenInvestmentAccountViewModel
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindErrorBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.text.OakPageTitleSteps

class EnterDetailsFragment : ToolbarWithCancelButtonFragment(R.layout.fragment_enter_details) {

    internal var viewModel: OpenInvestmentAccountViewModel? = null
    private var accountLogic: OpenAccountLogic? = null
    private var requestCache: RequestCache? = null

    /**
     * Cache and logic must be read here, before onViewCreated uses them; if no data cache is
     * found, both stay null and the toolbar title resource falls back to 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataCache = openInvestmentAccountDataCache(context)
        requestCache = dataCache?.requestCache
        accountLogic = dataCache?.openAccountLogic
        titleResId = accountLogic?.getToolbarTitleId() ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindDebitAccountPicker(requestCache, accountLogic)

        handleNameInput(this, accountLogic)

        viewModel = getOpenInvestmentAccountViewModel(this)
        bindLoadingIndicator(viewModel)

        // Only the open-account request is watched, and the review page receives the same cache
        // and logic instances.
        observeRequestsCompletion(listOfNotNull(requestCache?.openAccountRequest), {
            val action = EnterDetailsFragmentDirections.processContinueToReviewPage(requestCache!!, accountLogic)
            findNavController().navigate(action)
        }, null)
        bindErrorBanner(listOfNotNull(requestCache?.openAccountRequest))

        // Each emitted message, including null, replaces the error on the account-name field,
        // which is looked up on the current view.
        accountLogic?.error?.observe(viewLifecycleOwner) { message ->
            this.view?.findViewById<TextInputLayout>(R.id.iskNameInputLayout)?.error = message
        }

        // Fund accounts get their own step title and hide the ISK-only details, ISK shows the
        // legacy info banner, and other types keep the layout defaults.
        when (accountLogic?.holdingType) {
            PortfolioHoldingType.FUNDACCOUNT -> {
                view.findViewById<OakPageTitleSteps>(R.id.oakPageTitleStepsId)?.setText(R.string.oia_fund_account_startheader_title)
                view.findViewById<View>(R.id.iskSpecificDetails)?.visibility = View.GONE
            }
            PortfolioHoldingType.ISK -> {
                view.findViewById<View>(R.id.legacyIskInfoBanner)?.visibility = View.VISIBLE
            }
            else -> Unit
        }

        view.findViewById<OakLink>(R.id.readMoreAboutDebitAccountButton)?.setOakLinkClickListener {
            IskAboutDebitAccountFragment().show(childFragmentManager, null)
        }
        view.findViewById<OakButton>(R.id.continueButton)?.setOnClickListener {
            viewModel?.openAccount(requestCache, accountLogic)
        }
    }
}
