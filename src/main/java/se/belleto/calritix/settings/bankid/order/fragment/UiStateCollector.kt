/*
 * Turns emitted UI states into screen changes for exactly one of two fragments, chosen by the
 * constructor used. For the issuing fragment, states become navigation to confirmation or error,
 * or a network error dialog. For the youth landing fragment, each state sets section visibility,
 * the title, the device switch and loading indicators, and discrete states trigger navigation,
 * opening a browser or error handling. Handled discrete states are answered with
 * ResetDiscreteUiState to the view model.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.settings.bankid.model.ui.ErrorType
import se.belleto.calritix.settings.bankid.order.model.ui.LoadingType
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdIssuingUiState
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingAction
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingDiscreteState
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingUiState
import se.sparbankerna.calritix.R

/** Collects the UI state of the issuing step or of the youth landing, as it was made for. */
internal class UiStateCollector private constructor(
    private val issuingFragment: AndromedaOrderBankIdIssuingFragment?,
    private val youthFragment: AndromedaOrderBankIdYouthLandingFragment?,
) : FlowCollector<Any> {

    constructor(fragment: AndromedaOrderBankIdIssuingFragment) : this(fragment, null)

    constructor(fragment: AndromedaOrderBankIdYouthLandingFragment) : this(null, fragment)

    /**
     * Dispatch is by runtime type and values of any other type are ignored; an issuing state given
     * to a collector built for the youth fragment, or the reverse, throws NullPointerException at
     * the !!.
     */
    override suspend fun emit(value: Any) {
        when (value) {
            is OrderBankIdIssuingUiState -> emit(value, issuingFragment!!)
            is OrderBankIdYouthLandingUiState -> emit(value, youthFragment!!)
        }
    }

    private fun emit(value: OrderBankIdIssuingUiState, fragment: AndromedaOrderBankIdIssuingFragment) {
        when (value) {
            // Polling needs no UI change; the screen stays as it is.
            OrderBankIdIssuingUiState.PollingForStatus -> Unit
            is OrderBankIdIssuingUiState.Success -> {
                // The youth flag comes from the fragment's navigation args, not from the state.
                val args = fragment.args
                fragment.navigateTo(
                    AndromedaOrderBankIdIssuingFragmentDirections.toAndromedaOrderBankIdConfirmationFragment(
                        extendAfterOrderArgs = value.extendAfterOrderArgs,
                        isYouthFlow = args.isYouthFlow,
                    ),
                )
            }
            is OrderBankIdIssuingUiState.Error -> {
                val errorData = AndromedaOrderBankIdErrorFragment2Data(
                    errorType = value.errorView,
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
            // The fragment is the dialog host, so cancel runs its onBackPressed and retry restarts
            // polling.
            OrderBankIdIssuingUiState.NetworkError -> {
                fragment.showNetworkErrorDialog(
                    fragmentManager = fragment.parentFragmentManager,
                    host = fragment,
                )
            }
        }
    }

    private fun emit(state: OrderBankIdYouthLandingUiState, fragment: AndromedaOrderBankIdYouthLandingFragment) {
      // With no binding, for example after the view is gone, nothing is rendered for this state.
      val localBinding = fragment.binding ?: return
      val contentBinding = localBinding.content
      val deviceSelectionBinding = contentBinding.deviceSelectionItems

      // One flag drives both the device-selection block and the title: true shows the block and
      // the agreement landing title, false hides it and shows the introduction title.
      val showInitialChooseAgreementState = state.chooseAgreementState

      deviceSelectionBinding.root.isVisible = showInitialChooseAgreementState
      contentBinding.deviceSelectionExplanationText.isVisible = showInitialChooseAgreementState

      contentBinding.pageTitle.text = when(showInitialChooseAgreementState){
        true -> fragment.getString(R.string.new_bankid_agreement_landing_title)
        else -> fragment.getString(R.string.new_bankid_agreement_landing_introduction_title)
      }


      // The switch is set from state on every emission, overriding any local toggle.
      deviceSelectionBinding.deviceSelectionSwitch.isChecked = state.sameDevice

      val discreteState = state.discreteState
      when (discreteState) {
        is OrderBankIdYouthLandingDiscreteState.Default, is OrderBankIdYouthLandingDiscreteState.Loading -> Unit
      is OrderBankIdYouthLandingDiscreteState.NavigateToGetBankId -> {
        // The reset is sent before navigating, so the view model clears the event while this
        // fragment is still current.
        fragment.viewModel.onAction(OrderBankIdYouthLandingAction.ResetDiscreteUiState)
        fragment.navigateTo(AndromedaOrderBankIdYouthLandingFragmentDirections.ToAndromedaOrderBankIdGetBankIdFragment(discreteState.args))
      }
      is OrderBankIdYouthLandingDiscreteState.OpenUrl -> {
        fragment.viewModel.onAction(OrderBankIdYouthLandingAction.ResetDiscreteUiState)
        // The URL is resolved through BelletoNetworkConfig before the browser is opened from the
        // fragment's activity.
        WebBrowserUtil.openWebBrowser(BelletoNetworkConfig.resolve(discreteState.url), fragment.activity)
      }
        is OrderBankIdYouthLandingDiscreteState.Error -> {
          // Network errors keep the user here with a retry dialog; any other error type navigates
          // to the error screen, using the error message as title.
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
          // In both error branches the reset follows the handling, unlike the navigate and
          // open-URL cases where it comes first.
          fragment.viewModel.onAction(OrderBankIdYouthLandingAction.ResetDiscreteUiState)
        }
      }

      // Example: Loading with Initial shows the circular progress and hides the content; Loading
      // with Partial shows the toolbar indicator and disables the order button with content
      // visible; any other state shows content, hides both indicators and enables the button.
      val showInitialLoading = discreteState is OrderBankIdYouthLandingDiscreteState.Loading && discreteState.type is LoadingType.Initial
      val showPartialLoading = discreteState is OrderBankIdYouthLandingDiscreteState.Loading && discreteState.type is LoadingType.Partial

      // Binding is read again after the discrete handling; if it is now null, the loading views
      // are left untouched.
      val bindingNow = fragment.binding ?: return
      val contentBindingNow = bindingNow.content

      bindingNow.progressBarCircular.isVisible = showInitialLoading
      contentBindingNow.root.isVisible = !showInitialLoading

      bindingNow.toolbarWithLoadingIndicator.loadingIndicator.isVisible = showPartialLoading
      contentBindingNow.orderButton.isEnabled = !showPartialLoading
    }
}
