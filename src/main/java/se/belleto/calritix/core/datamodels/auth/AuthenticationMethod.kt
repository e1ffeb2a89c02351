package se.belleto.calritix.core.datamodels.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.UserSession

enum class AuthenticationMethodCode { BANKID_MOBILE, SECURITY_TOKEN, SECURITY_TOKEN_CORP, BIOID }

/** A way to sign in that the login screen offers. */
@Parcelize
data class AuthenticationMethod(val code: AuthenticationMethodCode) : Parcelable

/** What a session was signed in with; the security-token kinds also pick the token login screen. */
sealed class SecurityLevel(val code: AuthenticationMethodCode) : Parcelable

@Parcelize
data object MobileBankId : SecurityLevel(AuthenticationMethodCode.BANKID_MOBILE)

@Parcelize
data object SecurityToken : SecurityLevel(AuthenticationMethodCode.SECURITY_TOKEN)

@Parcelize
data object CorporateSecurityToken : SecurityLevel(AuthenticationMethodCode.SECURITY_TOKEN_CORP)

/** A remembered profile: which profile of which person, and the kind of customer. */
data class CustomerProfileIdentifier(
    val profileId: String,
    val personalId: String?,
    val customerType: CustomerType,
)

/** The profile chosen at login, with the session the server opened for it. */
data class ProfileSelectionResult(val userId: String, val profileId: String, val session: UserSession)

data class LoginSuccessResult(val profileSelectionResult: ProfileSelectionResult)
