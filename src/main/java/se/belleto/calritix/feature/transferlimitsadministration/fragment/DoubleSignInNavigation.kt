package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator

/*
 * The co-signee's approval and rejection of a limit change, as DoubleSigneeDialogFragment calls
 * them: both run in the main screen's double signing flow (`feature.startpage.main.MainActivity`),
 * which is handed the flow's destination and arguments.
 */

/** Result keys of the double signing dialogs. */
object TransferLimitsAdministrationResultKeys {
    const val MANAGE_DOUBLE_SIGNING_REQUEST_KEY = "MANAGE_DOUBLE_SIGNING_REQUEST_KEY"
    const val IS_DOUBLE_SIGNING_REQUEST_ONGOING_KEY = "IS_DOUBLE_SIGNING_REQUEST_ONGOING_KEY"
}

/** The main screen, opened on [fragmentId] of its graph with [arguments], for a result. */
object MainActivity {
    private const val MAIN_ACTIVITY = "se.belleto.calritix.feature.startpage.main.MainActivity"

    fun navigationResultLaunchIntent(fragmentId: Int, arguments: Bundle, context: Context): Intent =
        Navigator.createIntent(context, MAIN_ACTIVITY)
            .putExtra("fragmentId", fragmentId)
            .putExtra("arguments", arguments)
}

object App {
    object T23074 {
        object Page {
            enum class Select2Factor { TRANSFER_LIMITS_DOUBLE_SIGN }
        }
    }
}

enum class RequestType { TRANSFER_LIMIT_DOUBLE_SIGN }

enum class PushSessionMedium { UNKNOWN_MEDIUM }

sealed class ApiRequestPost : java.io.Serializable {
    data class ForTransferLimitsDoubleSign(val requestType: RequestType, val transferLimitSigneeId: String?) : ApiRequestPost()
}

sealed class ApiRequestPostState : java.io.Serializable {
    class ForTransferLimitsDoubleSign : ApiRequestPostState()
}

/** What the signing page of the double signing flow sends, and where it goes. */
data class SendPageArgs(
    val toPage: App.T23074.Page.Select2Factor,
    val customApiRequestPost: ApiRequestPost,
    val apiRequestPostState: ApiRequestPostState,
) : java.io.Serializable

class ManageDoubleSignInFragmentDirections private constructor() {
    private class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun actionManageDoubleSignInFragmentToSendPageFragment(args: SendPageArgs): NavDirections =
            Directions(R.id.actionManageDoubleSignInFragmentToSendPageFragment, Bundle().apply { putSerializable("args", args) })

        fun actionManageDoubleSignInFragmentToAuthenticationChallengeFragment(
            flowId: String?,
            messageId: String?,
            selectedPageId: String?,
            pushSessionMedium: PushSessionMedium,
        ): NavDirections = Directions(
            R.id.actionManageDoubleSignInFragmentToAuthenticationChallengeFragment,
            Bundle().apply {
                putString("flowId", flowId)
                putString("messageId", messageId)
                putString("selectedPageId", selectedPageId)
                putSerializable("pushSessionMedium", pushSessionMedium)
            }
        )
    }
}
