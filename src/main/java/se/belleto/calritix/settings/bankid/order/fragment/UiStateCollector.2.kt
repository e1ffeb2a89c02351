package se.belleto.calritix.settings.bankid.order.fragment

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.settings.bankid.model.ui.ErrorType
import se.belleto.calritix.settings.bankid.order.model.ui.LoadingType
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingAction
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingDiscreteState
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingUiState

/**
 * Renders each landing UI state onto the fragment's views and turns one-off error states into a
 * dialog or navigation.
 */
internal class UiStateCollector constructor(
  private val fragment: AndromedaOrderBankIdYouthLandingFragment,
) : FlowCollector<se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingUiState> {
  public override suspend fun emit(state: OrderBankIdYouthLandingUiState): Unit {
    // States arriving after onDestroyView find no binding and are ignored.
    val localBinding = fragment.binding ?: return
    val contentBinding = localBinding.content
    val deviceSelectionBinding = contentBinding.deviceSelectionItems

    val showInitialChooseAgreementState = state.chooseAgreementState

    deviceSelectionBinding.root.isVisible = showInitialChooseAgreementState
    contentBinding.deviceSelectionExplanationText.isVisible = showInitialChooseAgreementState

    contentBinding.pageTitle.text = when(showInitialChooseAgreementState){
      true -> fragment.getString(R.string.new_bankid_agreement_landing_title)
      else -> fragment.getString(R.string.new_bankid_agreement_landing_introduction_title)
    }


    // Setting isChecked here triggers the switch listener, which sends a device selection action
    // back to the view model.
    deviceSelectionBinding.deviceSelectionSwitch.isChecked = state.sameDevice

    val discreteState = state.discreteState
    when (discreteState) {
      is OrderBankIdYouthLandingDiscreteState.Default, is OrderBankIdYouthLandingDiscreteState.Loading -> Unit
      is OrderBankIdYouthLandingDiscreteState.Error -> {
        // Network errors stay on this screen with a retry dialog; every other error type opens the
        // error screen.
        when(discreteState.error.errorType()){
          ErrorType.NETWORK_ERROR -> {
            fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
          }
          else -> {
            val title = discreteState.error.message()
            val errorType = discreteState.error.errorType()
            val errorData = AndromedaOrderBankIdErrorFragment2Data(errorType, title)
            fragment.navigateTo(AndromedaOrderBankIdYouthLandingFragmentDirections.ToAndromedaOrderBankIdErrorFragment(errorData))
          }
        }
        // The error is reset after handling so the next emission does not show the dialog or
        // navigate a second time.
        fragment.viewModel.onAction(OrderBankIdYouthLandingAction.ResetDiscreteUiState)
      }
    }

    val showInitialLoading = discreteState is OrderBankIdYouthLandingDiscreteState.Loading && discreteState.type is LoadingType.Initial
    val showPartialLoading = discreteState is OrderBankIdYouthLandingDiscreteState.Loading && discreteState.type is LoadingType.Partial

    // Binding is read again because the error branch may have navigated away or shown a dialog
    // before the views below are updated.
    val bindingNow = fragment.binding ?: return
    val contentBindingNow = bindingNow.content

    // Initial loading hides the whole content behind a spinner; partial loading keeps content
    // visible but shows the toolbar indicator and disables ordering.
    bindingNow.progressBarCircular.isVisible = showInitialLoading
    contentBindingNow.root.isVisible = !showInitialLoading

    bindingNow.toolbarWithLoadingIndicator.loadingIndicator.isVisible = showPartialLoading
    contentBindingNow.orderButton.isEnabled = !showPartialLoading
  }
}
