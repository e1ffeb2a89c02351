package se.belleto.calritix.feature.login.api

import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.LoginSuccessResult
import se.belleto.calritix.core.datamodels.auth.ProfileSelectionResult
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.sparbankerna.calritix.R

/**
 * The login calls. A completed login is kept here until its profile is chosen; the result then
 * carries the session that [se.belleto.calritix.core.runtime.BelletoAppEvents.profileSelected] starts.
 */
object LoginRepository {

    private val service: LoginService
        get() = ListItemUtils.createService(LoginService::class.java, "create(...)") as LoginService

    /** The login waiting for its profile, with the method it was made with. */
    private var pending: Pair<LoginResult, AuthenticationMethodCode>? = null

    suspend fun startBankIdOrder(personalNumber: String? = null) = service.startBankIdOrder(BankIdOrderRequest(personalNumber))

    suspend fun collectBankIdOrder(orderRef: String) = service.collectBankIdOrder(orderRef)

    suspend fun cancelBankIdOrder(orderRef: String) = service.cancelBankIdOrder(orderRef)

    suspend fun startSecurityTokenOrder(userId: String) = service.startSecurityTokenOrder(SecurityTokenOrderRequest(userId))

    suspend fun answerSecurityTokenOrder(orderRef: String, response: String) =
        service.answerSecurityTokenOrder(orderRef, SecurityTokenAnswerRequest(response))

    /**
     * Keeps a completed login. When the bank chose its only profile already, the result of the
     * login is returned; else null, and the user picks one of [LoginResult.profiles].
     */
    suspend fun onLoginCompleted(result: LoginResult, method: AuthenticationMethodCode): LoginSuccessResult? {
        pending = result to method
        val profileId = result.selectedProfileId ?: return null
        return successResult(profileId, result.profiles.firstOrNull { it.id == profileId }?.type)
    }

    suspend fun fetchProfiles(): RepoResult<List<LoginProfile>> {
        val (login, _) = pending ?: return notLoggedIn()
        return service.fetchProfiles(bearer(login)).map { it.profiles }
    }

    /** Chooses the profile the session acts for. */
    suspend fun selectProfile(profileId: String): RepoResult<LoginSuccessResult> {
        val (login, _) = pending ?: return notLoggedIn()
        return when (val result = service.selectProfile(bearer(login), SelectProfileRequest(profileId))) {
            is RepoResult.Success -> RepoResult.Success(successResult(result.data.profileId, result.data.customerType), result.code)
            is RepoResult.Error -> RepoResult.Error(result.errorMessages, result.code)
        }
    }

    /** The result of the login with its profile, the session carrying the links the server gives it. */
    private suspend fun successResult(profileId: String, profileType: String?): LoginSuccessResult {
        val (login, method) = pending!!
        pending = null
        val sessionLinks = (service.fetchLinks(bearer(login)) as? RepoResult.Success)?.data
        val links = sessionLinks?.links.orEmpty()
        // Names the app does not know are left out.
        val enforcements = sessionLinks?.enforcements.orEmpty().mapNotNull { (category, functions) ->
            EnforcementsCategory.entries.firstOrNull { it.name == category }?.let { known ->
                known to functions.mapNotNull { f -> EnforcementsFunction.entries.firstOrNull { it.name == f } }.toSet()
            }
        }.toMap()
        val session = UserSession(
            token = login.sessionToken,
            userId = login.userId,
            userName = login.name,
            ssn = login.personalNumber,
            profileId = profileId,
            customerType = CustomerType.fromString(profileType),
            bankId = login.bankId,
            authenticationMethod = AuthenticationMethod(method),
            links = links.associate { it.name to Link(it.method, it.href) },
            enforcements = enforcements,
            isQuickBalanceEnabled = links.any { it.name == "AgreementQuickbalanceAccounts" },
        )
        return LoginSuccessResult(ProfileSelectionResult(login.userId, profileId, session))
    }

    private fun bearer(login: LoginResult) = "Bearer ${login.sessionToken}"

    private fun <T> notLoggedIn(): RepoResult<T> =
        RepoResult.Error(LocalErrorMessages(listOf(LocalGeneralError(R.string.login_warning_error_message_fallback))))
}
