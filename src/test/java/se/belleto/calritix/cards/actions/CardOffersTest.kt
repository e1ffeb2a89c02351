/*
 * Opens the offers screen for the MC_GULD card type under a session for the p-erik profile. It
 * checks that the offer titles are listed and that tapping one shows its full text. Unlike the
 * other action tests, it builds the session itself from a server session made with the
 * securitytoken method.
 */
package se.belleto.calritix.cards.actions

import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.cards.cardoffers.CardOffersActivity
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore

/** The offers of Erik's Mastercard Guld, as its card details open them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
class CardOffersTest {

    private lateinit var server: BankServer
    private lateinit var activity: FragmentActivity
    private val screen = CardActionsTestScreen { activity }

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The server session supplies the token, and sessionStore gets it together with the user
        // id and profile that requests are made for. No links are passed.
        val session = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "securitytoken")
        sessionStore.start(UserSession(token = session.token, userId = "100456", profileId = "p-erik", customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theProductsOffersAreListedAndOneIsReadInFull() {
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.cards.cardoffers.CardOffersActivity")
            .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraCardOfferCardType", "MC_GULD")
        activity = Robolectric.buildActivity(CardOffersActivity::class.java, intent).setup().get()
        // The first offer's title showing means the list has loaded.
        screen.waitFor { screen.find("Reseförsäkring när du betalar resan med kortet") }
        assertNotNull(screen.find("5 % rabatt på hyrbil"))
        // click walks up from the text to the first clickable ancestor, so the tap lands on the
        // offer's row.
        screen.click("5 % rabatt på hyrbil")
        assertNotNull(screen.waitFor {
            screen.find("Du får 5 % rabatt på hyrbil när du bokar hos våra partner och betalar med ditt Mastercard Guld. Självrisken vid skada på hyrbilen ingår i kortets försäkring.")
        })
    }
}
