package se.belleto.calritix.settings.bankid.order.fragment

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdIssuingUiState

internal class UiStateCollector(
    private val fragment: AndromedaOrderBankIdIssuingFragment,
) : FlowCollector<OrderBankIdIssuingUiState> {

    /**
     * PollingForStatus draws nothing because the layout itself shows the waiting state.
     */
    override suspend fun emit(value: OrderBankIdIssuingUiState) {
        when (value) {
            OrderBankIdIssuingUiState.PollingForStatus -> Unit
            is OrderBankIdIssuingUiState.Success -> {
                val args = fragment.args
                fragment.navigateTo(
                    AndromedaOrderBankIdIssuingFragmentDirections.toAndromedaOrderBankIdConfirmationFragment(
                        extendAfterOrderArgs = value.extendAfterOrderArgs,
                        isYouthFlow = args.isYouthFlow,
                    ),
                )
            }
            is OrderBankIdIssuingUiState.Error -> {
                // buttonLocationId tells the error screen where its button returns to, the same
                // target onBackPressed uses for each flow.
                val errorData = AndromedaOrderBankIdErrorFragment2Data(
                    errorView = value.errorView,
                    buttonLocationId = if (fragment.args.isYouthFlow) {
                        R.id.andromeda_order_bank_id_youth_landing_fragment
                    } else {
                        R.id.andromeda_order_bankid_terms_fragment
                    },
                )

                fragment.navigateTo(
                    AndromedaOrderBankIdIssuingFragmentDirections.toAndromedaOrderBankIdErrorFragment2(
                        data = errorData,
                    ),
                )
            }
            // The dialog reports back to the fragment through onNetworkErrorRetry and
            // onNetworkErrorDismiss.
            OrderBankIdIssuingUiState.NetworkError -> {
                fragment.showNetworkErrorDialog(
                    fragmentManager = fragment.parentFragmentManager,
                    hosting = fragment,
                )
            }
        }
    }
}
