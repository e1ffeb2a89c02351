package se.belleto.calritix.settings.bankid.extend.view

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.xwray.groupie.Group
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity
import se.belleto.calritix.settings.bankid.extend.api.ExtendMobileBankIdService
import se.belleto.calritix.settings.bankid.extend.api.ExtensionRequest
import se.belleto.calritix.settings.bankid.extend.fragment.ExtendMobileBankIdHelpBottomSheet
import se.belleto.calritix.settings.bankid.extend.model.ApprovalType
import se.belleto.calritix.settings.bankid.extend.model.MobileBankId
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The approval's signing, started by the approve step, which hands its result back. */
class FinalResult(val finishIntent: Intent)

/**
 * Extending one of the customer's Mobile BankIDs, shared by the steps of the extension: the BankID
 * (chosen from those not yet extended, or the one the activity was launched for, "extraUHI"), how
 * the extension is approved, and the approval, signed at the bank.
 */
class ExtendMobileBankIdViewModel(handle: SavedStateHandle) : ViewModel() {

    private val service: ExtendMobileBankIdService = createService(ExtendMobileBankIdService::class.java)

    /** The BankID the extension was launched for, right after it was ordered. */
    val preSelectBankId: String? = handle[ExtendMobileBankIdMainActivity.EXTRA_UHI]

    val isExtendAfterOrder: Boolean? = handle[ExtendMobileBankIdMainActivity.EXTRA_LAUNCH_TO_ACTIVATE]

    val analyticsKey = "customer-profile/mobile-bankid/extend-mobile-bankid"

    val loading = MutableLiveData(false)
    val mainContentVisibility = MutableLiveData(false)
    val errorMessage = MutableLiveData<String?>()
    val isErrorShown = MutableLiveData(false)
    val isCompleted = MutableLiveData(false)

    val mobileBankIds = MutableLiveData<List<MobileBankId>>()
    val selectedMobileBankId = MutableLiveData<MobileBankId?>()
    private var hasSecurityToken = false

    /** The BankIDs that can be extended, as the list shows them. */
    val showCards = MutableLiveData<List<Group>>()
    /** The list's error: continue with no BankID chosen. */
    val showAlert = MutableLiveData(false)
    val uiAction = MutableLiveData<Any?>()
    var onListItemClicked: ((MobileBankId) -> Unit)? = null
    var onUserMobileBankIdLoaded: ((MobileBankId) -> Unit)? = null
    var savedDetailsMobileBankId: MobileBankId? = null

    val isCanExtend = MutableLiveData<Boolean?>()
    val isNeedsAppUpgrade = MutableLiveData(false)
    val headerViewVisible = MutableLiveData(true)
    var approvalType: ApprovalType = ApprovalType.ID_CONTROL

    val restartFlow = MutableLiveData<Boolean?>()
    val forceRelaunchApp = MutableLiveData<Boolean?>()
    val finalResult = MutableLiveData<FinalResult>()

    /** The step to go to, taken once by the step shown. */
    val navigation = MutableLiveData<NavDirections?>()

    fun getCurrentState(): String = analyticsKey

    /** Loads the customer's BankIDs; after a new order the flow goes straight on to approving its extension. */
    fun loadMainData() {
        loading.value = true
        viewModelScope.launch {
            when (val result = service.fetchMobileBankIds()) {
                is RepoResult.Success -> {
                    hasSecurityToken = result.data.hasSecurityToken
                    mobileBankIds.value = result.data.mobileBankIds
                    mainContentVisibility.value = true
                    result.data.mobileBankIds.firstOrNull { it.id == preSelectBankId }?.let {
                        selectedMobileBankId.value = it
                        if (isExtendAfterOrder == true) navigation.value = ActionOnlyNavDirections(R.id.toExtendActivateFragment)
                    }
                }
                is RepoResult.Error -> {
                    errorMessage.value = result.errorMessage() ?: ApplicationContext.context.getString(R.string.generic_unknown_error)
                    isErrorShown.value = true
                }
            }
            loading.value = false
        }
    }

    fun onActivateClicked() {
        navigation.value = ActionOnlyNavDirections(R.id.toExtendListFragment)
    }

    /** Opens the bank's page where a security token is ordered. */
    fun onGetSecurityTokenClicked(link: OakLink) {
        WebBrowserUtil.openWebBrowser(BelletoNetworkConfig.resolve(SECURITY_TOKEN_PAGE), link.context as? FragmentActivity)
    }

    fun onShowActiveClicked() {
        navigation.value = ActionOnlyNavDirections(R.id.toExtendExistingFragment)
    }

    /** The list of the BankIDs not yet extended, the chosen one checked. */
    fun onViewCreated() {
        buildCards()
    }

    private fun buildCards() {
        val selected = selectedMobileBankId.value
        showCards.value = listOf<Group>(OakHeaderItem(OakText(R.string.bankid_extend_list_page_header))) +
            mobileBankIds.value.orEmpty().filter { it.canBeExtended }.map { mobileBankId ->
                OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.RIGHT_RADIO_BUTTON,
                        isSelected = mobileBankId.id == selected?.id,
                    ),
                    firstLineConfig = TextConfig(OakText(mobileBankId.device)),
                    secondLineConfig = TextConfig(OakText(ApplicationContext.context.getString(R.string.bankid_extend_list_page_issued, mobileBankId.issued))),
                    contentDescription = null,
                    onItemClickConfig = OnItemClickConfig(OakText(mobileBankId.device)) { onListItemClicked?.invoke(mobileBankId) },
                )
            }
    }

    fun onMobileBankIdSelected(mobileBankId: MobileBankId) {
        selectedMobileBankId.value = mobileBankId
        showAlert.value = false
        buildCards()
    }

    /** Goes on with the BankID chosen; with none chosen, the list shows its error. */
    fun onListContinueButtonClicked() {
        if (selectedMobileBankId.value == null) {
            showAlert.value = true
        } else {
            navigation.value = ActionOnlyNavDirections(R.id.toExtendActivateFragment)
        }
    }

    /** Explains how a BankID issued by another bank is extended. */
    fun onOtherBankClicked(link: OakLink) {
        (link.context as? FragmentActivity)?.supportFragmentManager?.let {
            ExtendMobileBankIdHelpBottomSheet().showNow(it, "OAK_BOTTOM_SHEET")
        }
    }

    fun onScreenCreated() {
        isCanExtend.value = selectedMobileBankId.value?.canBeExtended
    }

    /** The approval chosen: the security token needs a token of the customer's. */
    fun onContinue() {
        if (approvalType == ApprovalType.SECURITY_TOKEN && !hasSecurityToken) {
            errorMessage.value = ApplicationContext.context.getString(R.string.bankid_extend_activate_error_no_security_token)
        } else {
            errorMessage.value = null
            navigation.value = ActionOnlyNavDirections(R.id.toExtendApproveFragment)
        }
    }

    /** Asks the bank to extend the chosen BankID; its approval is signed as [approvalType] says. */
    fun onApproved() {
        val mobileBankId = selectedMobileBankId.value ?: return
        loading.value = true
        viewModelScope.launch {
            when (val result = service.extend(mobileBankId.id, ExtensionRequest(approvalType.name))) {
                is RepoResult.Success -> finalResult.value = FinalResult(
                    SigningNavigation.createIntent(
                        ApplicationContext.context,
                        SigningInitiationArgs.AndromedaArgs(result.data.signingId),
                        SigningUiArgs(
                            toolbarTitle = ApplicationContext.context.getString(R.string.bankid_extend_generic_page_title),
                            description = ApplicationContext.context.getString(R.string.bankid_extend_sign_extend_description_text),
                        ),
                    )
                )
                is RepoResult.Error -> errorMessage.value = result.errorMessage() ?: ApplicationContext.context.getString(R.string.generic_unknown_error)
            }
            loading.value = false
        }
    }

    /** Back from the approval's signing: signed, the extension is done. */
    fun onReturnedWithLastLaunchLink(autoLaunch: Boolean) {
        if (autoLaunch) {
            isCompleted.value = true
            navigation.value = ActionOnlyNavDirections(R.id.toExtendConfirmationFragment)
        }
    }

    private companion object {
        const val SECURITY_TOKEN_PAGE = "app/hybrid/sakerhetsdosa/bestall"
    }
}
