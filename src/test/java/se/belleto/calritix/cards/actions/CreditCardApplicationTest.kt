/*
 * Opens the credit card application screen under the p-anna session and walks through its card
 * choice, information sheets and apply flow with CardActionsTestScreen. The first test checks each
 * card's price and opens and closes each sheet. It then follows applying until the app starts an
 * activity for the card issuer's web address. The second sets kycOutdated on the profile before
 * opening, so the screen must refuse applying from its first load.
 */
package se.belleto.calritix.cards.actions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.byId
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.cards.creditcardapplication.view.CreditCardApplicationActivity
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore

/** Anna looks at the bank's credit cards and goes on to the card issuer's application, as Home's "Ansök" opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
class CreditCardApplicationTest {

    private lateinit var server: BankServer
    private lateinit var activity: FragmentActivity
    private val screen = CardActionsTestScreen { activity }

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun open() {
        // The activity is resolved through Navigator by its class name, in the same way other
        // screens open it.
        val intent = Navigator.createIntent(
            RuntimeEnvironment.getApplication(),
            "se.belleto.calritix.cards.creditcardapplication.view.CreditCardApplicationActivity"
        )
        activity = Robolectric.buildActivity(CreditCardApplicationActivity::class.java, intent).setup().get()
    }

    private fun closeSheet() {
        // Dismisses every DialogFragment, nested ones included, and idles the looper. find also
        // searches open dialogs, so a sheet left open could answer the next lookup.
        screen.fragments().filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        screen.idle()
    }

    @Test
    fun theCardsPricesAndInsurancesAreShownAndApplyingHandsOverToTheCardIssuer() {
        open()
        screen.waitFor { screen.find("Mastercard Standard") }
        // Standard is the card shown first, with its yearly price.
        assertNotNull(screen.find("195,00 kr"))

        screen.click("Guld")
        screen.waitFor { screen.find("Mastercard Guld") }
        assertNotNull(screen.find("495,00 kr"))
        screen.click("Försäkringar och förmåner")
        screen.waitFor { screen.find("Med Mastercard Guld ingår reseförsäkring när du betalar med kortet.") }
        closeSheet()

        screen.click("Prisöversikt")
        screen.waitFor { screen.find("Fullständig prislista") }
        assertNotNull(screen.find("Årsavgift för extrakort"))
        closeSheet()

        screen.click("Kreditgräns")
        screen.waitFor { screen.find("Vem kan ansöka?") }
        closeSheet()

        screen.click("Ansök om kortet")
        // The second tap is on the screen shown after choosing to apply, and it is the one that
        // leaves the app.
        screen.click("Till kortutgivarens ansökan")
        // The started activity's data must be the issuer's application address.
        assertEquals(
            "https://www.cardpartner.example/lana-pengar/vara-lan/kreditkort",
            shadowOf(activity).nextStartedActivity.data.toString()
        )
    }

    @Test
    fun aCustomerWhoseKnowledgeIsOutOfDateCannotApply() {
        // Set before open, so the screen's first request already sees it.
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("profiles", "p-anna")!!
            .addProperty("kycOutdated", true)
        open()
        screen.waitFor { screen.find("Du kan inte ansöka just nu") }
        // The apply button is still shown but disabled; !! fails if it is not found at all.
        assertFalse(screen.find("Ansök om kortet")!!.isEnabled)
        // No notice about leaving the app is open.
        assertNull(screen.find("Du lämnar nu appen"))
    }
}
