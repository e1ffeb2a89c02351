/*
 * Shows the offer to extend a BankID right after an order, and turns the view model's UI state
 * into screen text, a confirmation dialog or a hand-off to ExtendMobileBankIdMainActivity. The
 * view model is built from the navigation arguments. The main button goes to it, and its answers
 * come back through uiState, which the fragment collects for the view's lifetime. The secondary
 * button, the toolbar, system back and a confirmed dialog all leave through onBackPressed, which
 * pops the order sub-graph. The dialog's result returns through a fragment result listener keyed
 * by the same request key the dialog is created with.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.settings.bankid.common.registerBackHandler
import se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity
import se.belleto.calritix.settings.bankid.order.viewmodel.AndromedaOrderBankIdExtendAfterOrderViewModel
import se.belleto.calritix.settings.bankid.order.viewmodel.ExtendAfterOrderUiState
import se.belleto.calritix.settings.databinding.FragmentAndromedaOrderBankidExtendAfterOrderBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class AndromedaOrderBankIdExtendAfterOrderFragment :
    Fragment(R.layout.fragment_andromeda_order_bankid_extend_after_order) {

    private val navArgs by navArgs<AndromedaOrderBankIdExtendAfterOrderFragmentArgs>()
    /**
     * The factory runs only when the view model is first created; both inputs come from the
     * navigation arguments, the affiliate passed directly and the uhi inside a fresh
     * SavedStateHandle under the key "uhi".
     */
    private val viewModel by viewModels<AndromedaOrderBankIdExtendAfterOrderViewModel> {
        BaseViewModelFactory {
            AndromedaOrderBankIdExtendAfterOrderViewModel(
                affiliateType = navArgs.extendBankIdData.affiliate,
                savedStateHandle = SavedStateHandle(mapOf("uhi" to navArgs.extendBankIdData.uhi))
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentAndromedaOrderBankidExtendAfterOrderBinding.bind(view)

        with(binding) {
            // The bullet list is made visible regardless of state; only the information area text
            // changes with uiState.
            mainContent.bulletList.isVisible = true

            toolbar.setToolbarTitleAndNavigation(
                title = OakText(R.string.bankid_extend_generic_page_title),
                onNavigationClick = { onBackPressed() }
            )
            // The main button only notifies the view model; whatever follows arrives as a new
            // uiState value collected below.
            extendBankIdButton.setButtonClickAction { onMainActionClick() }
            notNowButton.setButtonClickAction { onSecondaryActionClick() }

            // Collection is tied to the view lifecycle scope, so it stops when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.uiState.collect {
                    when (it) {
                        is ExtendAfterOrderUiState.Default ->
                            mainContent.informationArea.setContentText(it.text)
                        ExtendAfterOrderUiState.ShowChangeLoginDialog -> {
                            showChangeLoginDialog(
                                dialogRssType = DIALOG_NEED_TO_CHANGE_LOGIN_RSS_TYPE
                            )

                            // Resetting the state to Default right after showing the dialog means
                            // a later collection, for example after the view is recreated, does
                            // not show the dialog again; the restored text depends on
                            // showIdControl.
                            viewModel.uiState.update {
                                ExtendAfterOrderUiState.Default(
                                    // Restore the default text
                                    text = if (viewModel.showIdControl) {
                                        OakText(R.string.bankid_extend_main_page_information_area_id_control)
                                    } else {
                                        OakText(R.string.bankid_extend_main_page_information_area)
                                    }
                                )
                            }
                        }
                        is ExtendAfterOrderUiState.NavigateToExtendBankId -> {
                            navigateToExtendBankId(it.uhi)
                        }
                        is ExtendAfterOrderUiState.NavigateToExtendBankIdThroughSlimLogin -> {
                            navigateToExtendBankIdSlimLogin(it.uhi, it.useSlimLogin)
                        }
                    }
                }
            }

            registerBackHandler { onBackPressed() }

            setFragmentResultListener(
                DIALOG_NEED_TO_CHANGE_LOGIN_RSS_TYPE
            ) { _, bundle ->
                when (bundle.getDialogResult().clickType) {
                    // Confirming the dialog behaves like "not now" and leaves the order graph;
                    // cancel does nothing.
                    AlertDialogFragment.ClickType.POSITIVE -> onSecondaryActionClick()
                    AlertDialogFragment.ClickType.NEGATIVE,
                    AlertDialogFragment.ClickType.CANCEL -> Unit
                }
            }
        }
    }

    private fun onMainActionClick(
    ) {
        viewModel.onMainActionClicked()
    }

    private fun onSecondaryActionClick(
    ) {
        onBackPressed()
    }

    private fun onBackPressed() {
        backStackDispatcher.popSubGraphWithLaunchIntoMainActivity(AndromedaOrderBankIdGraph.GRAPH_ID)
    }

    /**
     * Opens the extend activity with the activate flag and the uhi, then finishes the hosting
     * activity so back does not return to this order flow.
     */
    private fun navigateToExtendBankId(extendUhi: String) {
        val intent = Intent(requireActivity(), ExtendMobileBankIdMainActivity::class.java).apply {
            putExtra("se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity.extraLaunchToActivate", true)
            putExtra("se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity.extraUHI", extendUhi)
        }
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Builds the same extend intent as navigateToExtendBankId but hands it as successIntent to a
     * login intent created with no slim login information; the hosting activity is finished right
     * after that login intent is started.
     */
    private fun navigateToExtendBankIdSlimLogin(
        extendUhi: String,
        useSlimLogin: Boolean
    ) {
        val extendMainActivityIntent = Intent(requireActivity(), ExtendMobileBankIdMainActivity::class.java).apply {
            putExtra("se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity.extraLaunchToActivate", true)
            putExtra("se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity.extraUHI", extendUhi)
        }

        startActivity(createLoginIntent(
            context = requireContext(),
            slimLoginInformation = null,
            successIntent = extendMainActivityIntent
        ))

        activity?.finish()
    }

    /**
     * The request key is passed as requestKey so the positive, negative or cancel click reaches
     * the listener registered in onViewCreated; the dialog is shown on parentFragmentManager.
     */
    private fun FragmentAndromedaOrderBankidExtendAfterOrderBinding.showChangeLoginDialog(
        dialogRssType: String,
    ) {
        with(root.context) {
            AlertDialogFragment.newInstance(
                title = OakText(R.string.bankid_extend_after_order_identification_page_title),
                message = OakText(R.string.bankid_extend_after_order_identification_description_text),
                positiveButtonText = OakText(R.string.bankid_extend_after_order_identification_button_text),
                negativeButtonText = OakText(R.string.generic_cancel),
                requestKey = dialogRssType
            ).show(parentFragmentManager, "javaClass")
        }
    }

    companion object {
        /**
         * Used both as the dialog's request key and as the result listener's key; the two must
         * stay equal or the dialog's clicks never reach the listener.
         */
        private const val DIALOG_NEED_TO_CHANGE_LOGIN_RSS_TYPE = "dialogNeedToChangeLogin"
    }
}
