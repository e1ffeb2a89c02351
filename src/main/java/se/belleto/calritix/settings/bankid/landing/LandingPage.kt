package se.belleto.calritix.settings.bankid.landing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import se.belleto.calritix.core.datamodels.Link

/** What the BankID landing offers: a new BankID ([signUpLink]) and extending one ([extendLink]), where the bank links them. */
data class LandingPageData(val signUpLink: Link?, val extendLink: Link?)

/** What a card or FAQ row of the landing opens. */
enum class LandingPageType { SIGNUP, EXTEND, FAQ_BLOCK, FAQ_ORDER_FOR_CHILD, FAQ_RENEW_EXISTING_BANKID }

/** The tips of the landing. */
enum class LandingPageTipsType { TIPS_EXTENDED_USE_BANKID, TIPS_SECURITY_TOKEN }

/** Who handles the landing's choices. */
interface LandingPageListener {
    fun onLandingPageTypeClicked(type: LandingPageType)

    fun onTipsClicked(type: LandingPageTipsType)
}

/** The landing's choices, with what the landing shows them from. */
interface LandingPageActions : LandingPageListener {
    val landingPageData: LandingPageData

    /** The overview of the customer's BankIDs, where one is blocked. */
    fun onOverviewAndBlockClicked()
}

/** Opens the youth's page of more information about BankID. */
fun interface LandingPageNavigator : () -> Unit

/** The bank's customer support, written to from the FAQ. */
internal const val CustomerSupportEmail = "kundservice@bank.example"

/** What the device does for the landing: a new e-mail. */
internal object Device {
    fun composeEmail(activity: Activity, address: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent)
    }
}
