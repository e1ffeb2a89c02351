/*
 * Drives the signing and loan-notice parts of the document details screen against an in-process
 * BankServer, checking both the screen and the server's JSON. setUp copies two documents from
 * another customer into the session customer's list. Each test opens the inbox, taps a row by
 * title and waits for the control it needs. signatories reads the signing list of ed-erik-5, so a
 * test can add a signature there before clicking and count the entries after a refusal. The
 * external-document view is found as a ShowExternalDocumentFragment in the activity's fragment
 * manager.
 */
package se.belleto.calritix.feature.edocument

import android.view.View
import bankserver.BankServer
import bankserver.array
import bankserver.obj
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.EDocumentNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.ShowExternalDocumentFragment
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** A document's details: one to sign is signed at the bank and shows its signing; a loan notice opens in full. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EDocumentDetailsTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        // The test session is Anna's: she gets the loan notice and the document to sign of the data (Erik's).
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("edocuments")!!.objects("documents")
        // Only these two ids are copied; deepCopy keeps the copies apart from the source objects.
        erik.filter { it.str("id") == "ed-erik-4" || it.str("id") == "ed-erik-5" }
            .forEach { documents().add(it.deepCopy()) }
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aDocumentToSignIsSignedAtTheBankAndShowsWhoHasSigned() {
        val activity = openDocument("Ändrade villkor privatlån")
        await { find(activity.window.decorView, "Bekräfta") != null }
        find(activity.window.decorView, "Bekräfta")!!.performClick()
        // The signing row shows the name and today's ISO date on two lines; the test waits for
        // that row and for the sign button to go.
        await { find(activity.window.decorView, "Bekräfta") == null && find(activity.window.decorView, "Anna Andersson\n${java.time.LocalDate.now()}") != null }
        // The new signature is appended as the last signatory, under the customer's name.
        assertEquals("Anna Andersson", signatories().last().asJsonObject.str("title"))
        assertNull(find(activity.window.decorView, "Avvisa"))

        // The signing details list the bank's signature next to the customer's.
        find(activity.window.decorView, "Visa signeringsinformation")!!.performClick()
        await { find(activity.window.decorView, "Signerat av") != null }
        assertNotNull(find(activity.window.decorView, "Sparbanken Syd"))
        assertNotNull(find(activity.window.decorView, "Anna Andersson"))
        assertNotNull(find(activity.window.decorView, "Bankens signatur"))
    }

    @Test
    fun aSignatureTheBankAlreadyHasIsRefusedAndTheDetailsShowTheBanksState() {
        val activity = openDocument("Ändrade villkor privatlån")
        await { find(activity.window.decorView, "Bekräfta") != null }
        // Signed meanwhile elsewhere (another device): the screen still offers to sign.
        signatories().add(obj("title" to "Anna Andersson", "subtitle" to "Kund", "value" to "2026-12-16"))
        find(activity.window.decorView, "Bekräfta")!!.performClick()
        // After the refusal the details reload from the server, so the sign button is gone.
        await { refusal() != null && find(activity.window.decorView, "Bekräfta") == null }
        assertNotNull(refusal())
        // The list had one entry before the one staged above, so two means the refused click added
        // nothing.
        assertEquals(2, signatories().size())
    }

    @Test
    fun aLoanNoticeOpensWithTheLoanTheBankNotified() {
        val activity = openDocument("Avisering privatlån")
        await { find(activity.window.decorView, "Visa") != null }
        find(activity.window.decorView, "Visa")!!.performClick()
        await { find(activity.window.decorView, "Lånebesked") != null }
        // assertNotNull(message, value) uses each expected text as its own failure message, so a
        // failure names the text that is missing.
        listOf("Sparbanken Syd", "8214-7, 9021 330 118-2", "95 000,00 kr", "2026-12-28", "2 212,00 kr", "7,95 %")
            .forEach { assertNotNull(it, find(activity.window.decorView, it)) }
    }

    @Test
    fun theDocumentOpensAtTheBankAndBackReturnsToItsDetails() {
        val activity = openDocument("Avisering privatlån")
        await { find(activity.window.decorView, "Visa dokument") != null }
        find(activity.window.decorView, "Visa dokument")!!.performClick()
        // Waits until the fragment is resumed, not just added, before reading its URL.
        await { activity.supportFragmentManager.fragments.any { it is ShowExternalDocumentFragment && it.isResumed } }
        // The URL is the server's base plus a path naming the document id.
        assertEquals(server.url + "edocuments/documents/ed-erik-4/file", shown(activity)?.url)
        assertEquals("Avisering privatlån", activity.title.toString())

        // Back pops the fragment and returns to the details, not to the inbox.
        activity.onBackPressedDispatcher.onBackPressed()
        await { shown(activity) == null && find(activity.window.decorView, "Visa dokument") != null }
        assertNotNull(find(activity.window.decorView, "Privatlån 9021 330 118-2, betalas 2026-12-28"))
    }

    /**
     * Returns null when no such fragment is present, which the wait after back relies on.
     */
    private fun shown(activity: EDocumentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ShowExternalDocumentFragment>().firstOrNull()

    private fun openDocument(title: String): EDocumentActivity {
        // openDocument climbs from the title's text view to its first clickable ancestor, because
        // the text view itself has no click listener.
        val activity = Robolectric.buildActivity(EDocumentActivity::class.java, EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        await { find(activity.window.decorView, title) != null }
        generateSequence(find(activity.window.decorView, title)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        return activity
    }

    /** The bank's refusal, as the dialog over the details shows it. */
    private fun refusal() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Du har redan signerat dokumentet.") }

    private fun documents() = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("edocuments")!!.array("documents")

    /**
     * first() throws if the document is missing, and !! fails if it has no signing object.
     */
    private fun signatories() = documents().map { it.asJsonObject }.first { it.str("id") == "ed-erik-5" }.objOrNull("signing")!!.array("signatories")
}
