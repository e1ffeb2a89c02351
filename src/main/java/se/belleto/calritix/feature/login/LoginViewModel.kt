package se.belleto.calritix.feature.login

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.LoginSuccessResult
import se.belleto.calritix.core.datamodels.auth.ProfileSelectionResult
import se.belleto.calritix.core.datamodels.device.IdentificationDeviceIssue
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.navigation.postLoginIntent
import se.belleto.calritix.core.runtime.AppRestartReason
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.BelletoAppEvents
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.ViewStateMapper
import se.belleto.calritix.feature.login.operationalmessage.OperationalMessageState
import se.belleto.calritix.general.DebugLoginUser
import se.belleto.calritix.lib.preloginloader.PreLoginRepository
import se.belleto.calritix.lib.storages.login.LoginConfigs
import se.belleto.calritix.lib.storages.login.loginPrefs

/**
 * The state of the login flow, shared by the login activities and all their screens: the methods
 * the user can log in with and the chosen one, what the landing screen shows before login, and
 * the end of a login ([onLoginSucceeded]).
 */
class LoginViewModel : ViewModel() {

    val featureFlags = MutableLiveData<List<FeatureFlag>>()

    val isLoading = MutableLiveData(false)

    /** Set when the app was logged out for inactivity; the landing screen then says why. */
    val showRestartReasonDialog = MutableLiveData(false)

    /** Whether this flow runs inside a screen that keeps its app bar (and so is not closed on success). */
    var showAppBar: Boolean = false

    /** The screen a feature asked the login for (slim login), opened once logged in; null for the app's own login. */
    var successIntent: Intent? = null

    private val _authenticationSuccess = MutableLiveData<LoginSuccessResult>()
    val authenticationSuccess: LiveData<LoginSuccessResult> = _authenticationSuccess

    private val _authenticationFailed = MutableLiveData<Unit>()
    val authenticationFailed: LiveData<Unit> = _authenticationFailed

    private val _authMethods = MutableLiveData(availableMethods())

    /** Every method this app can log in with. */
    val authMethods: LiveData<List<AuthenticationMethod>> = _authMethods

    private val _authenticationMethod = MutableLiveData<AuthenticationMethod?>(preferredMethod())

    /** The method the login button uses: the one chosen last, else the first available. */
    val authenticationMethod: LiveData<AuthenticationMethod?> = _authenticationMethod

    /** [authenticationMethod] under the name the more-options sheet reads. */
    val selectedMethod: LiveData<AuthenticationMethod?> get() = _authenticationMethod

    private val _selectedLoginMethod = MutableLiveData<AuthenticationMethod>()

    /** A method to log in with now, emitted by [startLogin]. */
    val selectedLoginMethod: LiveData<AuthenticationMethod> = _selectedLoginMethod

    /** Whether the more-options sheet offers to order a new BankID. */
    var showReOnboard: Boolean = false

    var lastSelectedDebugUser: DebugLoginUser? = null

    val operationalMessages = MutableLiveData<List<OperationalMessageState>>(emptyList())

    /** Set to false to show dismissed messages again. */
    val dismissed = MutableLiveData(false)

    private val dismissedIssues = mutableSetOf<IdentificationDeviceIssue.Type>()

    /** The issues the device validation found, each hidden once the user closed it. */
    val deviceIssueMessages: List<DeviceIssueMessage>
        get() = PreLoginRepository.deviceValidation?.issues.orEmpty().mapNotNull { response ->
            val type = runCatching { IdentificationDeviceIssue.Type.valueOf(response.type) }.getOrNull()
                ?: return@mapNotNull null
            DeviceIssueMessage(IdentificationDeviceIssue(type, response.message), type !in dismissedIssues)
        }

    fun dismissDeviceIssue(issue: IdentificationDeviceIssue) {
        dismissedIssues += issue.type
    }

    /** Fetches the feature flags that apply before login and puts them in the app's flag store. */
    fun getFeatureFlags() {
        viewModelScope.launch {
            val result = PreLoginRepository.fetchFeatureFlags()
            if (result is RepoResult.Success) {
                featureFlagStore.update(result.data.associate { it.key to it.enabled })
            }
        }
    }

    /** The landing screen is shown again: its operational messages are fetched anew. */
    fun onScreenResumed() {
        viewModelScope.launch {
            val result = PreLoginRepository.fetchOperationalMessages()
            if (result is RepoResult.Success) {
                operationalMessages.value = result.data.map {
                    OperationalMessageState(OperationalMessage(it.title, it.body), true)
                }
            }
        }
    }

    /** The user chose [method] in a sheet: it becomes the login button's method and is remembered. */
    fun selectAuthenticationMethod(method: AuthenticationMethod) {
        _authenticationMethod.value = method
        LoginConfigs.LoginPreferredLoginMethod.save(method.code)
    }

    /** Logs in with the chosen method. */
    fun startLogin() {
        _authenticationMethod.value?.let { _selectedLoginMethod.value = it }
    }

    /** Logs in against the recorded answers of the debug mock files. */
    fun loginWithAutoMock() {
        startLogin()
    }

    /**
     * The end of every login: the profile is tracked, published to the app (which starts its
     * session) and remembered, and the app restarts into the logged-in session. The restarted login
     * screen gets this run's pre-login state, with which it goes on to the start screen; the
     * [successIntent] of a slim login opens on top of it; for the app's own login, the post-login
     * flow does when flag sb-1637_PostLoginFlow is on.
     */
    fun onLoginSucceeded(result: LoginSuccessResult) {
        isLoading.value = false
        ViewStateMapper(8)(result)
        val profileSelection: ProfileSelectionResult = result.profileSelectionResult
        BelletoAppEvents.profileSelected(profileSelection)
        loginPrefs.saveProfileId(profileSelection.profileId)
        loginPrefs.saveUserId(profileSelection.userId)
        _authenticationSuccess.value = result
        val next = successIntent ?: postLoginIntent(ApplicationContext.context).takeIf { featureFlagStore.isEnabled("sb-1637_PostLoginFlow") }
        AppRestarter.restart(AppRestartReason.NONE, bundleOf(PRE_LOADER_STATE to PreLoginRepository.loaderState), next)
    }

    /** A login that can not go on (e.g. refused profile choice): the app starts over. */
    fun onLoginFailed() {
        isLoading.value = false
        _authenticationFailed.value = Unit
    }

    private fun availableMethods(): List<AuthenticationMethod> = buildList {
        add(AuthenticationMethod(AuthenticationMethodCode.BANKID_MOBILE))
        add(
            AuthenticationMethod(
                if (AppConfigStore.current().isCorporate) AuthenticationMethodCode.SECURITY_TOKEN_CORP
                else AuthenticationMethodCode.SECURITY_TOKEN
            )
        )
        if (featureFlagStore.isEnabled("sb-1229_Biometric_Authentication")) {
            add(AuthenticationMethod(AuthenticationMethodCode.BIOID))
        }
    }

    private fun preferredMethod(): AuthenticationMethod? {
        val methods = _authMethods.value.orEmpty()
        val preferred = LoginConfigs.LoginPreferredLoginMethod.toAuthenticationMethodCode()
        return methods.firstOrNull { it.code == preferred } ?: methods.firstOrNull()
    }

    companion object {
        private const val PRE_LOADER_STATE = "preLoaderState"
    }

    /** A device issue and whether it is still shown. */
    data class DeviceIssueMessage(val issue: IdentificationDeviceIssue, val isVisible: Boolean)
}
