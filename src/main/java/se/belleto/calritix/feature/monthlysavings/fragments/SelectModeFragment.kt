/*
 * Shows a recycler list built by SelectModeAdapter, whose callbacks lead either to the amount or
 * no fund account step or to a card click handler. onViewCreated takes the view model, request
 * cache and user data from activity-scoped singletons. It then binds the loading indicator, shows
 * request errors as items in the adapter's section, hands request completion to
 * SavingsModeHandler, and finally starts the load.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.SelectModeAdapter
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.model.RequestCache
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.util.showStartOrEditText
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel

class SelectModeFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * All three are null until onViewCreated assigns them from the singleton and view model
     * lookups.
     */
    private var requestCache: RequestCache? = null
    private var monthlySavingsViewModel: MonthlySavingsViewModel? = null
    private var userData: UserData? = null

    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this)
    )

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = SelectModeAdapter(this, ::toAmountFragment, ::onGoalBasedAdviceCardClicked)

        monthlySavingsViewModel = monthlySavingsViewModel(context)
        val monthlySavingsSingleton = monthlySavingsActivitySingleton(activity)
        requestCache = monthlySavingsSingleton?.requestCache
        userData = monthlySavingsSingleton?.userData
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.adapter = adapter
        }

        bindLoadingIndicator(monthlySavingsViewModel)
        // Errors from the cached requests are rendered into adapter.section, and the callback
        // scrolls the list back to position 0.
        observeErrorItems(requestCache?.requests, adapter.section) {
            recyclerView.scrollToPosition(0)
        }

        showStartOrEditText()

        // Two separate SavingsModeHandler instances are built, one for each callback slot of
        // observeRequestsCompletion.
        observeRequestsCompletion(
            requestCache?.requests,
            SavingsModeHandler(this),
            SavingsModeHandler(this)
        )

        // Called only after every observer and binding is in place, so the indicator and the
        // completion handling are ready when the requests run.
        monthlySavingsViewModel?.load()
    }

    // Without a fund account the user is sent to the no fund account step instead
    private fun toAmountFragment() {
        // A null view model gives null, which is not equal to false, so the tap is ignored then,
        // just as it is while a request is running.
        if (monthlySavingsViewModel?.isRequestInProgress() == false) {
            // Only true counts: a null or false hasFundAccount both lead to
            // toNoFundAccountFragment.
            if(userData?.hasFundAccount?.value == true) {
                navigateTo(ActionOnlyNavDirections(R.id.toAmountFragment))
            }
            else {
                navigateTo(ActionOnlyNavDirections(R.id.toNoFundAccountFragment))
            }
        }
    }

    private fun onGoalBasedAdviceCardClicked(selected: Boolean) {
    }
}
