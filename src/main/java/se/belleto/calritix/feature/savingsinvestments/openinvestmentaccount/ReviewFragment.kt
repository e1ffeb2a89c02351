/*
 * Shows the review step of opening an investment account as a recycler list under a toolbar with a
 * cancel button. onCreate takes the request cache, the open-account logic and the analytics from
 * the shared data cache and sets the toolbar title. onViewCreated then builds the adapter, binds
 * the loading indicator, error items and file opening to that cache, and starts loading the view
 * model. Two result launchers are registered up front, and the second one starts the
 * customer-feedback screen from onSendFeedbackFragment.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.analytics.AnalyticsOpenInvestmentsAccount
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.getOpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.openInvestmentAccountDataCache
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeAndOpenFile
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class ReviewFragment : ToolbarWithCancelButtonFragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Both launchers are field initializers, so they are registered before the fragment is
     * created; each hands ReviewResultCallback a different index.
     */
    @JvmField
    val firstResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ReviewResultCallback(this, 0)
    )

    val secondResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ReviewResultCallback(this, 1)
    )

    /**
     * Set in onCreate from the data cache; it stays null when the cache is missing, and the
     * null-safe calls below then fall back to defaults.
     */
    @JvmField
    var openAccountLogic: OpenAccountLogic? = null

    private var requestCache: RequestCache? = null
    @JvmField
    var analytics: AnalyticsOpenInvestmentsAccount? = null

    var adapter: GroupieAdapterReviewPage? = null
    var confirmationDialog: OakConfirmationDialog? = null

    var viewModel: OpenInvestmentAccountViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val openInvestmentAccountDataCache = openInvestmentAccountDataCache(context)
        requestCache = openInvestmentAccountDataCache?.requestCache
        openAccountLogic = openInvestmentAccountDataCache?.openAccountLogic
        analytics = openInvestmentAccountDataCache?.analytics

        // Falls back to 0 when there is no logic.
        titleResId = openAccountLogic?.getToolbarTitleId() ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here rather than in onCreate because it needs the logic that onCreate has already
        // set; ReviewAction is given this fragment to call back into.
        adapter = GroupieAdapterReviewPage(openAccountLogic, ReviewAction(this, 0))

        view.findViewById<RecyclerView>(R.id.recycler_view)
            ?.apply {
                // Inside apply, a plain adapter would mean the RecyclerView's own property, so the
                // qualified name is needed to read the fragment's field.
                adapter = this@ReviewFragment.adapter
            }

        val model = getOpenInvestmentAccountViewModel(this)
        viewModel = model
        val serviceCall = requestCache?.errorItems

        bindLoadingIndicator(model)

        // Passes the adapter's header section as the section to clear and no extra error action.
        observeErrorItems(
            operations = serviceCall,
            sectionToClear = adapter?.headerSection,
            doOnError = null
        )

        observeAndOpenFile(requestCache?.fileRequest)

        // Loading starts only after every observer above is bound.
        viewModel?.load()
    }

    /** Goes on to the customer feedback on opening the account, with the [rating] given in the confirmation. */
    fun onSendFeedbackFragment(rating: Int) {
        // Returns without launching when the fragment is not attached.
        val context = context ?: return
        // The survey code becomes an empty string when there is no logic.
        secondResultLauncher.launch(CustomerFeedbackNavigation.createIntent(
            context, "SAVINGS_AND_INVESTMENTS", openAccountLogic?.getSurveyCode().orEmpty(), rating, null, true
        ))
    }
}
