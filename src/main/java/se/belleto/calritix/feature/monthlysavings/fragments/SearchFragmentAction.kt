/*
 * One callable holds several search-fragment callbacks, and the integer given at construction
 * picks which branch invoke runs. Branch 0 builds a fund list view model whose loading callback is
 * another instance with action 2, and which follows the fragment's fund list data. Branch 3 reacts
 * to a cart response, 4 and 5 collapse the cart sheet, and any value other than 0 to 5 copies the
 * current allocations into the selected funds. Every branch returns Any?: the view model for 0 and
 * Unit for the rest.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import androidx.navigation.ActionOnlyNavDirections

import com.google.android.material.bottomsheet.BottomSheetBehavior

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.fundList.ui.viewmodel.FundListViewModel
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.MonthlySavingCartResponse
import se.belleto.calritix.lib.asyncviewmodel.model.unwrapData

class SearchFragmentAction(
    val fragment: SearchFragment,
    val action: Int
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (action) {
            0 -> {
                val fundListViewModel = FundListViewModel(1)
                // Loading changes come back through this class with action 2, so they adjust the
                // fragment's request counter.
                fundListViewModel.setOnLoadingChangedListener(SearchFragmentAction(fragment, 2))

                // Keep the new view model in sync with the fragment's fund list user data
                fragment.fundListUserData?.selectedFunds?.observeForever(FundListObserver(fundListViewModel, 0))
                fragment.fundListUserData?.isEnabled?.observeForever(FundListObserver(fundListViewModel, 1))

                // Returned as Any?, so the caller must cast it to FundListViewModel.
                return fundListViewModel
            }
            1 -> {
                // Sort changes need no handling here
                return Unit
            }
            2 -> {
                // The cast throws if input is null or not a Boolean.
                val enabled = input as Boolean
                // A loading state of true adds 1 and false subtracts 1, so the count returns to
                // its previous value when loading finishes.
                fragment.fundListRequestCounter.counter.increaseRequestCount(if (enabled) 1 else -1)

                return Unit
            }
            3 -> {
                // A null result gives a null response, so the branch does nothing; the cast throws
                // if the unwrapped data is non-null and of another type.
                val it = input as RepoResult<*>?
                val response = it?.unwrapData() as MonthlySavingCartResponse?

                if (response != null) {
                    // Only a response that arrives while a request is pending triggers navigation,
                    // and the flag is cleared first, so later responses are ignored until it is
                    // set again.
                    if (fragment.hasPendingRequest) {
                        fragment.hasPendingRequest = false

                        // Selection logic is reset before moving to the cart allocation screen.
                        fragment.savingsLogic?.reset()
                        fragment.navigateTo(ActionOnlyNavDirections(R.id.toCartAllocationFragment))
                    }
                }

                return Unit
            }
            4 -> {
                // Collapse the cart sheet if it is expanded
                val behavior = fragment.cartView?.bottomSheetBehavior
                if (behavior != null && behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                return Unit
            }
            5 -> {
                // Collapse the cart sheet if it is expanded
                val behavior = fragment.cartView?.bottomSheetBehavior
                if (behavior != null && behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                return Unit
            }
            else -> {
                fragment.apply {
                    // Missing fund codes become empty strings and missing user data or allocations
                    // give an empty list, e.g. allocations with codes A and null give [A, ""].
                    val newSelectedFunds = userData?.allocations()?.map { it.fundCode().orEmpty() }.orEmpty()
                    // Wrapping the mapped result in a new ArrayList assigns a mutable list of its
                    // own to the selected funds.
                    fundListUserData?.selectedFunds?.value = ArrayList(newSelectedFunds)
                }

                return Unit
            }
        }
    }
}
