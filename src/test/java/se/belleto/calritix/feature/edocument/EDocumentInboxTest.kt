/*
 * Drives the inbox of EDocumentActivity against an in-process BankServer using the session
 * customer's own data. It covers the list itself, opening a document that the server then keeps as
 * read, the type and date filters, the error shown when the session lacks the EDocuments link, and
 * the person picker that switches to a related person's documents. Views are found by their text
 * with find, and rows are clicked through clickRow, which climbs to the nearest clickable
 * ancestor. No data is seeded in setUp; the picker test adds its related person to server state
 * before it builds the activity.
 */
package se.belleto.calritix.feature.edocument

import android.view.View
import bankserver.BankServer
import bankserver.array
import bankserver.bool
import bankserver.obj
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.EDocumentNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The drawer's Dokument: the e-document inbox lists the bank's documents of the customer, one opens and is kept read. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EDocumentInboxTest {

    private lateinit var server: BankServer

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

    @Test
    fun theInboxListsTheBanksDocumentsAndOneOpensAndIsKeptRead() {
        val intent = EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())
        val inbox = Robolectric.buildActivity(EDocumentActivity::class.java, intent).setup().get()
        await { find(inbox.window.decorView, "Kontoutdrag november") != null }
        assertNotNull(find(inbox.window.decorView, "Årsbesked 2025"))
        // != true accepts both false and a missing read flag.
        assertTrue(document("ed-anna-2").bool("read") != true)

        clickRow(find(inbox.window.decorView, "Kontoutdrag november")!!)
        // The details of the opened document show its heading.
        await { find(inbox.window.decorView, "Sparkonto 8214-9, 2 901 113-4") != null }
        assertNotNull(find(inbox.window.decorView, "Sparkonto 8214-9, 2 901 113-4"))
        // The read flag reaches the server after the details show, so it is awaited on its own.
        await { document("ed-anna-2").bool("read") == true }
        assertEquals(true, document("ed-anna-2").bool("read"))
    }

    @Test
    fun theTypeChipFiltersTheInboxByTheTypeChosen() {
        val inbox = Robolectric.buildActivity(EDocumentActivity::class.java, EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        await { find(inbox.window.decorView, "Årsbesked 2025") != null && find(inbox.window.decorView, "Dokumenttyp") != null }
        // The inbox shows its action bar, titled Dokument.
        assertEquals(true, inbox.supportActionBar?.isShowing)
        assertEquals("Dokument", inbox.title.toString())

        find(inbox.window.decorView, "Dokumenttyp")!!.performClick()
        await { find(inbox.window.decorView, "Välj dokumenttyp") != null }
        // Picks the type from the chooser; back then closes the chooser and returns to the
        // filtered list.
        clickRow(find(inbox.window.decorView, "Kontoutdrag")!!)
        inbox.onBackPressedDispatcher.onBackPressed()
        await { find(inbox.window.decorView, "Kontoutdrag november") != null && find(inbox.window.decorView, "Årsbesked 2025") == null }
        assertNotNull(find(inbox.window.decorView, "Kontoutdrag november"))
        assertTrue(find(inbox.window.decorView, "Årsbesked 2025") == null)
        // A view with the plain type text remains after filtering; the test reads it as the chosen
        // type.
        assertNotNull(find(inbox.window.decorView, "Kontoutdrag"))
    }

    @Test
    fun theDateChipFiltersTheInboxByTheDatesGivenAndRefusesADayThatDoesNotExist() {
        val inbox = Robolectric.buildActivity(EDocumentActivity::class.java, EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        await { find(inbox.window.decorView, "Årsbesked 2025") != null }

        find(inbox.window.decorView, "Datum")!!.performClick()
        await { find(inbox.window.decorView, "Visa dokument") != null }
        // A day number that no month has must be refused with the error below, not sent as a
        // filter.
        inbox.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.fragment_edocument_select_date_from).editText!!.setText("2026-12-40")
        find(inbox.window.decorView, "Visa dokument")!!.performClick()
        await { find(inbox.window.decorView, "Datumet finns inte eller ligger före startdatumet.") != null }
        assertNotNull(find(inbox.window.decorView, "Datumet finns inte eller ligger före startdatumet."))

        // A range covering one month keeps the statement and leaves out the annual statement.
        inbox.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.fragment_edocument_select_date_from).editText!!.setText("2026-12-01")
        inbox.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.fragment_edocument_select_date_to).editText!!.setText("2026-12-31")
        find(inbox.window.decorView, "Visa dokument")!!.performClick()
        await { find(inbox.window.decorView, "Kontoutdrag november") != null && find(inbox.window.decorView, "Årsbesked 2025") == null }
        assertNotNull(find(inbox.window.decorView, "Kontoutdrag november"))
        assertTrue(find(inbox.window.decorView, "Årsbesked 2025") == null)
    }

    @Test
    fun aSessionWithoutTheDocumentsLinkIsToldTheDocumentsCouldNotBeFetched() {
        // Restarts the session as a copy without the EDocuments link. isShown is checked because
        // the error view can exist while hidden.
        sessionStore.start(sessionStore.currentSession().let { it.copy(links = it.links - "EDocuments") })
        val inbox = Robolectric.buildActivity(EDocumentActivity::class.java, EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        await { find(inbox.window.decorView, "Dokumenten kunde inte hämtas.")?.isShown == true }
        assertTrue(find(inbox.window.decorView, "Dokumenten kunde inte hämtas.")!!.isShown)
        assertTrue(find(inbox.window.decorView, "Kontoutdrag november") == null)
    }

    @Test
    fun thePersonPickerChoosesWhoseDocumentsTheInboxLists() {
        // The related person and its one document are added before the activity is built, so the
        // first fetch includes them.
        server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("edocuments")!!.array("relatedPersons").add(
            obj(
                "id" to "rp-olle", "name" to "Olle Andersson", "relationType" to "MINOR",
                "documents" to listOf(obj("id" to "ed-olle-1", "title" to "Sparbesked 2025", "type" to "Årsbesked", "heading" to "Barnsparkonto", "creationDate" to "2026-01-25")),
            )
        )
        val inbox = Robolectric.buildActivity(EDocumentActivity::class.java, EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The picker is awaited as shown, since the test expects it once a related person exists.
        await { find(inbox.window.decorView, "Kontoutdrag november") != null && inbox.findViewById<View>(R.id.picker).isShown }

        // The click goes to the picker's binding root, the view that opens its dialog.
        inbox.findViewById<se.belleto.calritix.ui.picker.OakPicker>(R.id.picker).binding.root.performClick()
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Olle Andersson") } != null }
        assertNotNull(find(ShadowDialog.getLatestDialog().window!!.decorView, "Vems dokument vill du se?"))
        // The person list lives in the latest dialog, not in the activity's window.
        clickRow(find(ShadowDialog.getLatestDialog().window!!.decorView, "Olle Andersson")!!)
        await { find(inbox.window.decorView, "Sparbesked 2025") != null && find(inbox.window.decorView, "Kontoutdrag november") == null }
        assertNotNull(find(inbox.window.decorView, "Sparbesked 2025"))
        assertTrue(find(inbox.window.decorView, "Kontoutdrag november") == null)
    }

    /**
     * first() throws if no document has the given id.
     */
    private fun document(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("edocuments")!!
        .objects("documents").first { it.str("id") == id }

    private fun clickRow(text: View) {
        // The row's text view has no listener, so the click goes to its first ancestor that has
        // one; first() throws if there is none.
        generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
