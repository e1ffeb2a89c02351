/*
 * Tests DeepLinkParsingUtil on ACTION_VIEW intents. parseDeepLink turns a link into a DeepLink
 * subtype whether or not the user is logged in. asDeeplinkUri also takes the login state, and
 * returns null when a link needs login and there is none. Navigator.createIntent and
 * preLoginDeeplink turn those results into intents for activities, which the tests check by class
 * name.
 */
package se.belleto.calritix.lib.deeplinks

import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.feature.login.deeplink.preLoginDeeplink

@RunWith(RobolectricTestRunner::class)
class DeepLinkParsingUtilTest {

    /**
     * Builds the same kind of intent a browser or mail app sends when it opens a link.
     */
    private fun viewIntent(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun newPaymentLinkOpensThePaymentFormOfThePaymentOverview() {
        val intent = viewIntent(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "newpayment")

        val deepLink = DeepLinkParsingUtil.asDeeplinkUri(intent, isLoggedIn = true)!!
        // The activity class name from the link becomes an intent, and the test compares its
        // component as a string.
        val screen = Navigator.createIntent(RuntimeEnvironment.getApplication(), deepLink.activityClassName)

        assertEquals(
            "se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity",
            screen.component!!.className
        )
        assertEquals(
            PaymentTransferDestination.PaymentForm(PaymentEntryPoint.START_PAGE),
            (deepLink as DeepLink.NewPayment).paymentDestination
        )
    }

    @Test
    fun queryNamesTheDestinationOfTheLink() {
        val deepLink = DeepLinkParsingUtil.parseDeepLink(
            viewIntent(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "advisory?destination=risk")
        )

        // The query value "risk" selects the RISK destination.
        assertEquals(AdvisoryNavigation.Destination.RISK, (deepLink as DeepLink.Advisory).destination)
    }

    @Test
    fun linkThatNeedsLoginIsNotFollowedBeforeLogin() {
        val intent = viewIntent(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "extendbankid?referrer=mail")

        // The same intent still parses as ExtendBankId. Only asDeeplinkUri withholds it while
        // logged out, and the referrer query changes nothing.
        assertNull(DeepLinkParsingUtil.asDeeplinkUri(intent, isLoggedIn = false))
        assertTrue(DeepLinkParsingUtil.parseDeepLink(intent) is DeepLink.ExtendBankId)
    }

    @Test
    fun orderBankIdLinkOpensTheOrderBeforeLogin() {
        val intent = viewIntent(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "orderbankid")

        // orderbankid is not held back while logged out, so preLoginDeeplink gets a link and
        // builds the order screen's intent.
        val screen = preLoginDeeplink(
            RuntimeEnvironment.getApplication(),
            DeepLinkParsingUtil.asDeeplinkUri(intent, isLoggedIn = false)
        )

        assertEquals(
            "se.belleto.calritix.settings.bankid.order.activity.OrderBankIdActivity",
            screen?.component?.className
        )
    }

    @Test
    fun linkOfAnotherSiteIsNoDeepLink() {
        // The host is not DEEPLINK_DOMAIN, so the link is not parsed as a deep link.
        assertNull(DeepLinkParsingUtil.parseDeepLink(viewIntent("https://www.bank01.example/newpayment")))
    }

    @Test
    fun linkForANewerAppVersionCannotBeHandled() {
        val intent = viewIntent(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "newpayment?minAppVersion=999.0")

        // A required version of 999.0 is above the running app's version, so the link parses but
        // cannot be handled.
        assertEquals(false, DeepLinkParsingUtil.asDeeplinkUri(intent, isLoggedIn = true)!!.canHandleMinAppVersion())
    }
}
