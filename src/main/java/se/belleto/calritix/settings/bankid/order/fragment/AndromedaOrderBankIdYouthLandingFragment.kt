/*
 * Shows the youth BankID order landing screen and turns each user input into a view model action:
 * the device switch, the order button, the terms link and the network retry. UI state comes back
 * from the view model and goes to a UiStateCollector, which is given this fragment. The binding is
 * set once the view exists and cleared when the view is destroyed, so it is null outside that
 * window. The toolbar's navigation depends on whether the screen was opened during onboarding.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingAction
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingViewModel
import se.belleto.calritix.settings.databinding.FragmentAndromedaOrderBankIdYouthLandingBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class AndromedaOrderBankIdYouthLandingFragment : Fragment(R.layout.fragment_andromeda_order_bank_id_youth_landing), NetworkErrorDialogHost {

  /**
   * The factory builds the view model, scoped to this fragment, so it outlives view recreation.
   */
  internal val viewModel: OrderBankIdYouthLandingViewModel by viewModels {
    OrderBankIdYouthLandingViewModel.Factory
  }

  private val navArgs: AndromedaOrderBankIdLandingFragmentArgs by navArgs()

  /**
   * Non-null only between onViewCreated and onDestroyView; code outside that window must handle
   * null.
   */
  internal var binding: FragmentAndromedaOrderBankIdYouthLandingBinding? = null

  override fun onDestroyView() {
    // Clearing the binding here stops the fragment from holding views after they are destroyed.
    binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val localBinding = FragmentAndromedaOrderBankIdYouthLandingBinding.bind(view).also {
      // Checked sends the same-device action and unchecked sends the other-device action. The
      // listener fires only on a change of state, so the switch's starting position sends nothing.
      it.content.deviceSelectionItems.deviceSelectionSwitch.setOnCheckedChangeListener { _, selected ->
        viewModel.onAction(if (selected) {
          OrderBankIdYouthLandingAction.DeviceSelectionSameDevice
        } else {
          OrderBankIdYouthLandingAction.DeviceSelectionOtherDevice
        })
      }

      it.content.orderButton.setButtonClickAction {
        viewModel.onAction(OrderBankIdYouthLandingAction.OrderButtonClick)
      }

      it.content.termsLink.setOakLinkClickListener {
        viewModel.onAction(OrderBankIdYouthLandingAction.TermsLinkClick)
      }
    }

    binding = localBinding

    // Collection runs only while the view lifecycle is at least RESUMED and starts again on each
    // return to RESUMED, so a paused screen gets no state.
    lifecycleScope.launch {
      viewModel.uiState
          .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
          .collect(UiStateCollector(this@AndromedaOrderBankIdYouthLandingFragment))
    }

    val toolbarSubtitle = OakText(R.string.new_bankid_title)

    localBinding.toolbarWithLoadingIndicator.toolbar.run {
      // During onboarding, a back arrow pops this screen off the navigation stack. Otherwise, a
      // close button finishes the whole activity.
      if (navArgs.isOnboarding) {
        setToolbarBackNavigation(toolbarSubtitle) {
          findNavController().popBackStack()
        }
      } else {
        setToolbarCloseNavigation(toolbarSubtitle) {
          requireActivity().finish()
        }
      }
    }
  }

  /**
   * The retry from the network error dialog goes back through the view model like any other
   * action.
   */
  override fun onNetworkErrorDialogRetry() {
    viewModel.onAction(OrderBankIdYouthLandingAction.NetworkErrorRetry)
  }
}
