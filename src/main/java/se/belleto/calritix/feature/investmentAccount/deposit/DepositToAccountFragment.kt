/*
 * Hosts the deposit-to-account screen. It puts a DepositAdapter form into a RecyclerView and
 * routes the adapter's click callbacks to navigation, help sheets, approval and closing the
 * activity. The view model, request cache and analytics come from an activity-wide singleton, so
 * this fragment shares request state with the adapter. Results of the deposit and approve requests
 * go to DepositTransferHandler observers tied to the view lifecycle. The adapter is cleared in
 * onDestroyView so that its own observers stop.
 */
package se.belleto.calritix.feature.investmentAccount.deposit

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.insurance.view.ActivityResultHandler
import se.belleto.calritix.feature.investmentAccount.deposit.groupie.DepositAdapter
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositActivitySingleton
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositViewModel
import se.belleto.calritix.feature.investmentAccount.deposit.model.RequestCache
import se.belleto.calritix.feature.investmentAccount.model.AnalyticsInvestmentAccount
import se.belleto.calritix.feature.savingsinvestments.common.extensions.autoCloseKeyboardOnScroll
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeAndOpenDocument
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeAndOpenFile
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.ui.dialog.OakBottomSheetHelp
import se.belleto.calritix.ui.utils.OakText

class DepositToAccountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * These are set in onViewCreated from the hosting context and stay null until then, so every
     * use goes through safe calls.
     */
    private var viewModel: InvestmentAccountDepositViewModel? = null
    private var requestCache: RequestCache? = null
    private var analytics: AnalyticsInvestmentAccount? = null
    @JvmField var singleton: InvestmentAccountDepositActivitySingleton? = null
    /**
     * The launcher is registered as the fragment is constructed, because the Activity Result API
     * needs registration before the fragment is started. Results are passed to
     * ActivityResultHandler.
     */
    @JvmField val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 3))

    /**
     * Each lifecycle override sends InstrumentationCallbacks its own code and then calls super.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = InvestmentAccountDepositViewModel.fromContext(context)
        viewModel?.initialize()

        singleton = InvestmentAccountDepositActivitySingleton.getInstance(context)
        requestCache = singleton?.requestCache
        analytics = singleton?.analytics

        // This value is read from the activity's launch intent and is null when the extra is
        // absent. In that case the analytics page event below is skipped, and null is passed as it
        // is to both transfer handlers.
        val portfolioTypeName = requireActivity().intent?.extras?.getString("extraPortfolioTypeName")

        // Both requests are reset only on a first creation. A restored screen keeps whatever
        // request state the shared cache already holds.
        if (savedInstanceState == null) {
            requestCache?.depositRequest?.reset()
            requestCache?.approveRequest?.reset()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The first callback opens the glossary dialog through navigation. The second shows the
        // help sheet on the activity's fragment manager, and does nothing when the fragment has no
        // activity.
        val adapter = DepositAdapter(context, { navigateTo(ActionOnlyNavDirections(R.id.toGlossaryDialogFragment)) }, {
            OakBottomSheetHelp.newInstance(
                    OakText(R.string.investment_account_deposit_when_complete),
                    OakText(R.string.investment_account_deposit_the_deposit_will_arrive_help_text)).show(activity?.supportFragmentManager ?: return@DepositAdapter, "OAK_BOTTOM_SHEET_HELP")
        }, ::onReadAboutTaxClicked, ::onApproveClicked, ::onCancelClicked)
        recyclerView.adapter = adapter

        // The file and document extensions both observe the same deposit request.
        observeAndOpenFile(requestCache?.depositRequest)
        observeAndOpenDocument(requestCache?.depositRequest)
        recyclerView.autoCloseKeyboardOnScroll()
        setupToolbarTitle(OakText(R.string.investment_account_deposit_to_account))
        // Error items go into the adapter's mainSection, which the adapter itself leaves empty.
        // The form rows live in its buttonSection.
        observeErrorItems(requestCache?.errorItems, adapter.mainSection, null)

        // Each handler is wrapped in an Observer bound to viewLifecycleOwner, so it stops getting
        // updates once the view is destroyed. The deposit and approve handlers differ only in
        // their first argument.
        requestCache?.depositRequest?.observe(viewLifecycleOwner, DepositTransferHandler(1, portfolioTypeName, this).let { handler -> Observer { handler(it) } })
        requestCache?.approveRequest?.observe(viewLifecycleOwner, DepositTransferHandler(0, portfolioTypeName, this).let { handler -> Observer { handler(it) } })

        if (portfolioTypeName != null && analytics != null) {
            // The tracked path is the screen path for the portfolio type followed by
            // /start-send-to-account. It is sent on every view creation, including after a
            // restore.
            Analytics.trackPage(analytics?.screenPath(portfolioTypeName) + "/start-send-to-account")
        }
    }

    override fun onDestroyView() {
        // Detaching the adapter lets it and its rows remove their observers of the activity's data.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
        super.onDestroyView()
    }

    private fun onReadAboutTaxClicked() {
        requestCache?.depositRequest?.reset()
        requestCache?.approveRequest?.reset()
    }

    /**
     * The view model starts the approval first, and then both cached requests are reset, the same
     * reset the tax link performs.
     */
    private fun onApproveClicked() {
        viewModel?.approve()
        requestCache?.depositRequest?.reset()
        requestCache?.approveRequest?.reset()
    }

    /**
     * Cancel finishes the whole hosting activity rather than only leaving this fragment.
     */
    private fun onCancelClicked() = requireActivity().finish()

    /**
     * The branches are checked in order. A date with a null flag gives the done-at-date text. A
     * missing date gives the as-soon-as-possible text whatever the flag is. A date with the flag
     * true gives the recurring text with that date. A date with the flag false returns null.
     */
    fun transferDateText(isRecurringTransfer: Boolean?, transferDate: String?): String? = when {
        transferDate != null && isRecurringTransfer == null -> getString(R.string.investment_account_depost_confirmation_dialog_transfer_transfer_done_at_date, transferDate)
        transferDate == null -> getString(R.string.investment_account_depost_confirmation_dialog_transfer_as_soon_as_possible)
        isRecurringTransfer == true -> getString(R.string.investment_account_depost_confirmation_dialog_transfer_recurring, transferDate)
        else -> null
    }
}
