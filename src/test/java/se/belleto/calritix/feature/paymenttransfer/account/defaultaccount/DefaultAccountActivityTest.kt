/*
 * Checks under Robolectric, against an in-process BankServer, that internet payments are ordered
 * from the customer profile screen and are not offered to a profile that already has them.
 * openFromProfile makes a server session and a client session whose links are only those the
 * router lets the profile hold. It then opens CustomerProfileActivity, taps "Internetbetalningar"
 * and builds DefaultAccountActivity from the intent that was started. The first test picks an
 * account and reads back from server state the default payment account and the internetPayments
 * flag. The second starts a session for another profile and expects the entry to be absent.
 */
package se.belleto.calritix.feature.paymenttransfer.account.defaultaccount

import android.view.View
import bankserver.BankServer
import bankserver.bool
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** Internet payments from the customer profile: Erik, who lacks them, orders them on the account he chooses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class DefaultAccountActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // PaymentTransferBaseInfoCache is static, so it is reset here to keep base info cached by
        // an earlier test out of this one.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * The customer's first profile, read again on each access so that values written by the bank
     * are seen.
     */
    private val profile get() = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles").first()

    /**
     * Gives the nearest view, starting with the one passed in, that has a click listener. It
     * throws NoSuchElementException if no parent has one.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /** Erik's session as the login leaves it: the links his profile holds, the order of internet payments among them. */
    private fun openFromProfile(): DefaultAccountActivity {
        // The server-side session with token "token", bound to profile p-erik, so requests that
        // carry this token act on that profile.
        val session = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "token").apply { profileId = "p-erik" }
        // Each router link is a pair of HTTP method name and path, mapped into a Link.
        // HttpMethod.valueOf throws on a name it does not know, and router.holds keeps only the
        // keys this profile's state allows.
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100456", profileId = "p-erik", customerType = CustomerType.PRIVATE,
                links = server.router.links.filter { server.router.holds(profile, it.key) }
                    .mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
        val intent = CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(CustomerProfileActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val profileScreen = controller.setup().get()
        // find gives null until the profile screen has drawn its entries, so the click waits for
        // the entry to appear.
        await { find(profileScreen.window.decorView, "Internetbetalningar") != null }
        clickable(find(profileScreen.window.decorView, "Internetbetalningar")!!).performClick()
        // If no activity was started, this is null, the safe call gives null, and assertEquals
        // fails.
        val started = shadowOf(profileScreen).nextStartedActivity
        assertEquals(DefaultAccountActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DefaultAccountActivity::class.java, started).setup().get()
    }

    @Test
    fun internetPaymentsAreOrderedOnTheChosenAccount() {
        val activity = openFromProfile()
        val root = activity.window.decorView
        // Opens the choice of accounts, which loads in the background, so the next line waits for
        // an account row.
        clickable(find(root, "Beställ betaltjänsten")!!).performClick()
        await { find(root, "Privatkonto") != null }
        // Before the choice, the profile has no default payment account.
        assertNull(profile.str("defaultPaymentAccountId"))

        clickable(find(root, "Privatkonto")!!).performClick()
        // The wait is on server state, not on the screen, so it ends once the bank has stored the
        // choice.
        await { profile.str("defaultPaymentAccountId") != null }
        // The screen has the bank's answer before the test ends, so nothing of it runs in the next test.
        await { root.findViewById<View>(R.id.loadingIndicator).visibility != View.VISIBLE }

        // The stored default is the id of the account named "Privatkonto", the one tapped.
        assertEquals(profile.objects("accounts").first { it.str("name") == "Privatkonto" }.str("id"), profile.str("defaultPaymentAccountId"))
        // bool returns null if the property is missing, and the !! then fails the test.
        assertTrue(profile.bool("internetPayments")!!)
    }

    @Test
    fun aCustomerWithInternetPaymentsIsNotOfferedThem() {
        // Anna's profile holds internet payments, so her session lacks the link that orders them.
        server.startSession("p-anna", CustomerType.PRIVATE)
        // This test does not use openFromProfile: startSession builds the session, and with it the
        // links, for p-anna.
        val controller = Robolectric.buildActivity(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView
        // Waiting for "Inställningar" shows the screen has loaded, so the absence check below is
        // not made too early.
        await { find(root, "Inställningar") != null }
        assertNull(find(root, "Internetbetalningar"))
    }
}
