package se.belleto.calritix.feature.accountmanager.account.history

import android.app.Activity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.Flow
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.DateSearchViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchAction
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchSideEffect
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchViewModel
import se.belleto.calritix.feature.accountmanager.common.component.QueryTextCallback

/** The transaction details of the transactions part, which a transaction row opens. */
internal const val TRANSACTION_DETAILS_ACTIVITY = "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity"

/**
 * The search field's text goes to the search; a transaction's details coming back changed (RESULT_OK)
 * make the search run again.
 */
internal class SearchQueryCallback(private val fragment: TransactionHistorySearchFragment) :
    ActivityResultCallback<ActivityResult>, QueryTextCallback {

    override fun onQueryTextChanged(query: String) {
        fragment.viewModel.onAction(TransactionHistorySearchAction.QueryTextChanged(query))
    }

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.viewModel.onAction(TransactionHistorySearchAction.NetworkErrorRetryButtonPressed)
        }
    }
}

/** Back leaves the search the way the toolbar's up does. */
internal fun onHardwareBack(fragment: TransactionHistorySearchFragment): OnBackPressedCallback =
    object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            fragment.navigateUp()
        }
    }

/**
 * Does what a transaction list asks once: opens the date and amount sheets (shown in [fragment]'s own
 * fragment manager, where it listens for their answers), a transaction's details, or the network
 * error dialog.
 */
internal suspend fun Flow<TransactionHistorySearchSideEffect>.handleSideEffect(fragment: Fragment) = collect { effect ->
    when (effect) {
        is TransactionHistorySearchSideEffect.OpenDateSearch -> DateSearchBottomSheet().apply {
            arguments = bundleOf("argStartDate" to effect.filter.dateFrom, "argEndDate" to effect.filter.dateTo)
        }.show(fragment.parentFragmentManager, "OAK_BOTTOM_SHEET")
        is TransactionHistorySearchSideEffect.OpenAmountSearch -> AmountSearchBottomSheet().apply {
            fromAmount = effect.filter.minimumAmount
            toAmount = effect.filter.maximumAmount
            arguments = bundleOf("fromAmount" to fromAmount, "toAmount" to toAmount)
        }.show(fragment.parentFragmentManager, "OAK_BOTTOM_SHEET")
        is TransactionHistorySearchSideEffect.OpenTransactionDetails -> fragment.startActivity(
            Navigator.createIntent(fragment.requireContext(), TRANSACTION_DETAILS_ACTIVITY)
                .putExtra("extraTransaction", effect.transaction)
                .putExtra("extraAccount", effect.account)
        )
        TransactionHistorySearchSideEffect.NetworkError ->
            (fragment as? NetworkErrorDialogHost)?.showNetworkErrorDialog(fragment.childFragmentManager)
    }
}

/** The search screen's view model factory, from the screen's arguments. */
internal val TransactionHistorySearchFragment.searchViewModelFactory: ViewModelProvider.Factory
    get() = TransactionHistorySearchViewModel.Factory(navArgsLazy.value)

/** The date sheet's view model factory, from the dates (yyyyMMdd) of its arguments "argStartDate" and "argEndDate". */
internal val DateSearchBottomSheet.viewModelFactoryProvider: ViewModelProvider.Factory
    get() = DateSearchViewModel.Factory(arguments?.getString("argStartDate"), arguments?.getString("argEndDate"))
