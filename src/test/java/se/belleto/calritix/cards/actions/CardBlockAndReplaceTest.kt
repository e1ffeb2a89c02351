/*
 * Walks the block-and-replace flow for card c-anna-1 through its screens with
 * CardActionsTestScreen: choosing a reason, the review, signing and the receipt. It then checks
 * the server's cards and the cards overview. No real signing screen runs. The test reads the order
 * reference from the intent the activity started for a result, collects it through
 * SigningRepository and hands RESULT_OK back. The second test covers the screen's own check for a
 * missing reason and a refusal that comes from the server.
 */
package se.belleto.calritix.cards.actions

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.byId
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import se.belleto.calritix.cards.blockandreplace.CardBlockAndReplaceActivity
import se.belleto.calritix.cards.overview.CardsOverviewActivity
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.navigation.createCardBlockIntent
import se.belleto.calritix.core.navigation.createCardsIntent
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore

/** Blocking Anna's debit card for good and replacing it, as the card's block screen starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
class CardBlockAndReplaceTest {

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

    /**
     * Reads the profile's cards from the server on each call, so new or changed cards show up.
     */
    private fun annaCards() = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.objects("cards")

    private fun open(cardId: String) {
        // Builds the intent the block screen is started with, for the block-and-replace kind; the
        // empty string is passed as it stands.
        val intent = createCardBlockIntent(
            RuntimeEnvironment.getApplication(), cardId, "", CardBlockType.BLOCK_AND_REPLACE, "Bankkort Visa"
        )
        activity = Robolectric.buildActivity(CardBlockAndReplaceActivity::class.java, intent).setup().get()
    }

    @Test
    fun blocksTheCardAndOrdersANewOneOnceSigned() {
        open("c-anna-1")
        screen.click("Kortet är stulet")
        // The comment is typed straight into the field after the reason is chosen, and it must
        // appear again on the review screen.
        activity.findViewById<EditText>(se.sparbankerna.calritix.R.id.card_input_edit_text).setText("Borta sedan i går")
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Granska och signera") }
        assertNotNull(screen.find("Borta sedan i går"))
        assertNotNull(screen.find("Drottninggatan 5"))

        screen.click("Signera")
        // Peeking leaves the intent queued, so signAndReturn can take the same one and answer it.
        val signing = screen.waitFor { shadowOf(activity).peekNextStartedActivityForResult() }.intent
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.component!!.className)
        // The cast fails the test if the activity started signing with another kind of initiation
        // args.
        val orderRef = (signing.getParcelableExtra(SigningNavigation.EXTRA_INITIATION_ARGS, SigningInitiationArgs::class.java)
            as SigningInitiationArgs.AndromedaArgs).orderReference
        screen.signAndReturn(orderRef)

        screen.waitFor { screen.find("Kortet är spärrat och ett nytt är beställt") }
        assertEquals("BLOCKED", annaCards().first { it.str("id") == "c-anna-1" }.str("status"))
        // Exactly one new card is ordered, its id prefixed with the old card's id and a dash. The
        // list comparison fails if there are none or several.
        assertEquals(listOf("ORDERED"), annaCards().filter { it.str("id")!!.startsWith("c-anna-1-") }.map { it.str("status") })
        screen.answerDialog(DialogInterface.BUTTON_POSITIVE)
        // The positive button ends the flow: the activity finishes with RESULT_OK for whoever
        // started it.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // The cards overview then shows the card blocked for good: its PIN, settings and block are no longer offered.
        activity = Robolectric.buildActivity(CardsOverviewActivity::class.java, createCardsIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        screen.waitFor { screen.find("**** **** **** 4821") }
        screen.waitFor { screen.find("Spärra och ersätt kortet") }
        // assertNull's first argument is the label, so a failing run names the action that is
        // still offered.
        listOf("Visa PIN-kod", "Kortinställningar", "Spärra kort").forEach { assertNull(it, screen.find(it)) }
    }

    @Test
    fun aReasonIsAskedForAndABlockedCardIsRefused() {
        open("c-anna-1")
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Välj en anledning för att gå vidare.") }

        // The block is written into the server's state after the screen has opened, so only the
        // request made by the next "Fortsätt" tap can see it.
        annaCards().first { it.str("id") == "c-anna-1" }.addProperty("block", "HARD_BLOCK")
        screen.click("Annan anledning")
        // Answered: the error goes.
        screen.waitFor { if (screen.find("Välj en anledning för att gå vidare.") == null) true else null }
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Kortet är redan spärrat.") }
    }
}
