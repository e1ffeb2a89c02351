package se.belleto.calritix.feature.messaging

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import bankserver.BankServer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.PrivateMainMenuFactory
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import java.io.ByteArrayInputStream

/** The newer message box (the drawer's Meddelanden with sb-2248 on): the bank's threads, a thread in full, a new message. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class NewMessageBoxTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        featureFlags.update(mapOf("sb-2248_NEW_Kontakten_Oak_Migration" to true))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aThreadOfTheInboxOpensInFullAndIsReadAtTheBank() {
        val box = openFromTheDrawer()
        await { find(box.window.decorView, "Välkommen till Kontakten") != null }

        click(find(box.window.decorView, "Välkommen till Kontakten")!!)
        await { find(box.window.decorView, "Hej Anna!\nHär skriver du till oss och får svar från banken.") != null }
        assertNotNull(find(box.window.decorView, "Sparbanken Kundservice"))
        // Sent at 08:30 by the bank's clock, the phone's.
        assertNotNull(find(box.window.decorView, "08:30"))
        assertEquals("true", message("m-anna-1").get("read").asString)

        // A reply's "Klar" closes the thread too: the box lists the reply as the thread's latest message.
        click(find(box.window.decorView, "Svara")!!)
        // The writing screen has the thread from the bank (its history) before the reply is written.
        await { find(box.window.decorView, "Tidigare meddelanden") != null }
        type(box, "Tack")
        click(find(box.window.decorView, "Skicka")!!)
        await { shown("Klar") != null }
        click(shown("Klar")!!)
        await { find(box.window.decorView, "Inkorg") != null && find(box.window.decorView, "Tack") != null }
        assertNotNull(find(box.window.decorView, "Tack"))

        // Under Skickat the reply goes to the thread's sender at the bank, as the writing screen said.
        generateSequence(find(box.window.decorView, "Skickat")) { it.parent as? View }.first { it is TabLayout.TabView }.performClick()
        await { find(box.window.decorView, "Sparbanken Kundservice") != null }
        assertNotNull(find(box.window.decorView, "Sparbanken Kundservice"))

        // The thread opened again lists the bank's first message among its earlier ones, and that opens alone.
        click(find(box.window.decorView, "Tack")!!)
        await { find(box.window.decorView, "Sparbanken Kundservice") != null }
        click(find(box.window.decorView, "Sparbanken Kundservice")!!)
        await { find(box.window.decorView, "Hej Anna!\nHär skriver du till oss och får svar från banken.") != null }
        assertNotNull(find(box.window.decorView, "Hej Anna!\nHär skriver du till oss och får svar från banken."))

        // Its "Arkivera" archives the thread at the bank and goes back to the box, whose Arkiv lists the thread.
        click(find(box.window.decorView, "Arkivera")!!)
        await { find(box.window.decorView, "Du har inga meddelanden i inkorgen.") != null }
        assertEquals("ARCHIVE", threads().first { it.str("id") == "th-anna-1" }.str("folder"))
        generateSequence(find(box.window.decorView, "Arkiv")) { it.parent as? View }.first { it is TabLayout.TabView }.performClick()
        // (The subject with the count of messages is the inbox's and the archive's, not Skickat's.)
        await { find(box.window.decorView, "Välkommen till Kontakten (2)") != null }
        assertNotNull(find(box.window.decorView, "Välkommen till Kontakten (2)"))

        // From the archive, the earlier message brings the thread back to the inbox.
        click(find(box.window.decorView, "Välkommen till Kontakten (2)")!!)
        await { find(box.window.decorView, "Sparbanken Kundservice") != null }
        click(find(box.window.decorView, "Sparbanken Kundservice")!!)
        await { find(box.window.decorView, "Hej Anna!\nHär skriver du till oss och får svar från banken.") != null }
        assertNotNull(find(box.window.decorView, "Flytta till inkorgen"))
        click(find(box.window.decorView, "Flytta till inkorgen")!!)
        await { threads().first { it.str("id") == "th-anna-1" }.str("folder") == "INBOX" }
        assertEquals("INBOX", threads().first { it.str("id") == "th-anna-1" }.str("folder"))
        await { find(box.window.decorView, "Inkorg") != null && find(box.window.decorView, "Välkommen till Kontakten (2)") != null }
        assertNotNull(find(box.window.decorView, "Välkommen till Kontakten (2)"))
    }

    @Test
    fun aNewMessageIsKeptAtTheBankAndListedInTheInbox() {
        val box = openFromTheDrawer()
        val before = threads().size
        openNewMessage(box)
        pick(box, "Välj ämne", "Lån och bolån")
        pick(box, "Välj mottagare", "Din rådgivare")
        type(box, "Kan jag pausa amorteringen?")
        click(find(box.window.decorView, "Skicka")!!)

        await { threads().size == before + 1 }
        val kept = threads().last()
        assertEquals("Lån och bolån", kept.str("subject"))
        assertEquals("Din rådgivare", kept.str("recipientName"))
        assertEquals("Kan jag pausa amorteringen?", kept.objects("messages").single().str("text"))

        await { shown("Tack för ditt meddelande! Vi har tagit emot det.") != null }
        assertNotNull(shown("Svarar inom fem arbetsdagar"))

        // "Klar" goes back to the box, whose inbox lists the new thread first.
        click(shown("Klar")!!)
        await { find(box.window.decorView, "Kan jag pausa amorteringen?") != null }
        assertNotNull(find(box.window.decorView, "Kan jag pausa amorteringen?"))
    }

    @Test
    fun theFormIsCheckedOnTheScreenAndABlockedCustomerIsRefusedByTheBank() {
        val box = openFromTheDrawer()
        openNewMessage(box)
        click(find(box.window.decorView, "Skicka")!!)
        assertNotNull(find(box.window.decorView, "Välj ett ämne"))
        assertNotNull(find(box.window.decorView, "Skriv ett meddelande"))

        messaging().addProperty("newMessageBlocked", true)
        val before = threads().size
        pick(box, "Välj ämne", "Kort")
        assertNotNull(find(box.window.decorView, "Kundservice"))
        type(box, "Mitt kort har inte kommit.")
        click(find(box.window.decorView, "Skicka")!!)
        // The bank refuses it (403 NEW_MESSAGE_BLOCKED): the screen's error dialog, nothing kept.
        await { shown("Försök igen") != null }
        assertEquals(before, threads().size)
    }

    @Test
    fun anArchivedThreadMovesToTheArchiveAtTheBank() {
        val box = openFromTheDrawer()
        await { find(box.window.decorView, "Välkommen till Kontakten") != null }
        click(find(box.window.decorView, "Välkommen till Kontakten")!!)
        await { find(box.window.decorView, "Arkivera") != null }
        click(find(box.window.decorView, "Arkivera")!!)

        await { threads().first { it.str("id") == "th-anna-1" }.str("folder") == "ARCHIVE" }
        assertEquals("ARCHIVE", threads().first { it.str("id") == "th-anna-1" }.str("folder"))
        // Back in the box, whose inbox has no thread left.
        await { find(box.window.decorView, "Arkivera") == null && find(box.window.decorView, "Inkorg") != null }
        assertNotNull(find(box.window.decorView, "Inkorg"))
        await { find(box.window.decorView, "Du har inga meddelanden i inkorgen.") != null }
        assertNotNull(find(box.window.decorView, "Du har inga meddelanden i inkorgen."))
    }

    @Test
    fun pickedFilesAreUploadedToTheBankAndKeptWithTheMessage() {
        val box = openFromTheDrawer()
        openNewMessage(box)
        pick(box, "Välj ämne", "Kort")
        listOf("kvitto.pdf", "bild.png", "lista.txt").forEach { pickFile(box, "content://test.files/docs/$it") }
        assertEquals(3, messaging().objects("attachmentGroups").single().objects("attachments").count { it.str("data") != null })

        // A fourth is refused on the screen at the bank's count (3): no picker opens.
        click(find(box.window.decorView, "Bifoga fil")!!)
        assertNotNull(shown("Du kan bifoga högst 3 filer."))
        assertNull(shadowOf(box).nextStartedActivityForResult)
        click(shown("OK")!!)

        // "Ta bort" has the bank drop the file.
        val row = generateSequence(find(box.window.decorView, "bild.png")) { it.parent as? View }.first { find(it, "Ta bort") != null }
        click(find(row, "Ta bort")!!)
        await { find(box.window.decorView, "bild.png") == null }
        assertEquals(listOf("kvitto.pdf", "lista.txt"), messaging().objects("attachmentGroups").single().objects("attachments").map { it.str("name") })

        type(box, "Kvittot och listan, som du bad om.")
        click(find(box.window.decorView, "Skicka")!!)
        await { shown("Tack för ditt meddelande! Vi har tagit emot det.") != null }
        assertNotNull(shown("Tack för ditt meddelande! Vi har tagit emot det."))
        assertEquals(listOf("kvitto.pdf", "lista.txt"), threads().last().objects("messages").single().objects("attachments").map { it.str("name") })
    }

    @Test
    fun aReplyTakesNoMoreFilesThanTheBanksBaseInfoAllows() {
        val box = openFromTheDrawer()
        await { find(box.window.decorView, "Välkommen till Kontakten") != null }
        click(find(box.window.decorView, "Välkommen till Kontakten")!!)
        await { find(box.window.decorView, "Svara") != null }
        click(find(box.window.decorView, "Svara")!!)
        await { find(box.window.decorView, "Tidigare meddelanden") != null }
        listOf("kvitto.pdf", "bild.png", "lista.txt").forEach { pickFile(box, "content://test.files/docs/$it") }

        // The fourth is refused on the screen at the base info's count (3): no picker opens, nothing goes to the bank.
        click(find(box.window.decorView, "Bifoga fil")!!)
        assertNotNull(shown("Du kan bifoga högst 3 filer."))
        assertNull(shadowOf(box).nextStartedActivityForResult)
        assertEquals(3, messaging().objects("attachmentGroups").single().objects("attachments").size)
    }

    /** The drawer's Meddelanden, as the menu builds it with the flag on. */
    private fun openFromTheDrawer(): FragmentActivity {
        val entry = PrivateMainMenuFactory().createMainMenu()
            .first { !it.divider && RuntimeEnvironment.getApplication().getString(it.itemName) == "Meddelanden" }
        assertEquals(MessagingActivity::class.java.name, entry.intent!!.component!!.className)
        return Robolectric.buildActivity(MessagingActivity::class.java, entry.intent).setup().get()
    }

    private fun openNewMessage(box: FragmentActivity) {
        await { find(box.window.decorView, "Skriv nytt meddelande") != null }
        click(find(box.window.decorView, "Skriv nytt meddelande")!!)
        await { find(box.window.decorView, "Välj ämne") != null }
    }

    /** Taps the picker row [picker], then [choice] in the picker's dialog. */
    private fun pick(box: FragmentActivity, picker: String, choice: String) {
        click(find(box.window.decorView, picker)!!)
        await { shown(choice) != null }
        click(shown(choice)!!)
    }

    /** "Bifoga fil" opens the system's picker, which answers with [uri], a file of some bytes. */
    private fun pickFile(box: FragmentActivity, uri: String) {
        shadowOf(box.contentResolver).registerInputStream(Uri.parse(uri), ByteArrayInputStream(ByteArray(2048) { it.toByte() }))
        click(find(box.window.decorView, "Bifoga fil")!!)
        val picker = shadowOf(box).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(box).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        // Listed (as uploading) until the bank has the file's data.
        await { find(box.window.decorView, uri.substringAfterLast('/')) != null && !uploading(box.window.decorView) }
        assertNotNull("${messaging().get("attachmentGroups")} ${shown("OK") != null}", find(box.window.decorView, uri.substringAfterLast('/')))
    }

    private fun uploading(view: View): Boolean = view.id == R.id.upload_item_progress && view.isShown ||
        view is ViewGroup && (0 until view.childCount).any { uploading(view.getChildAt(it)) }

    /** [text] in a dialog shown. */
    private fun shown(text: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { find(it.window!!.decorView, text) }

    private fun type(box: FragmentActivity, text: String) {
        box.findViewById<EditText>(R.id.message_input_edit_text).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(text: View) {
        generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun messaging() = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("messaging")!!

    private fun threads() = messaging().objects("threads")

    private fun message(id: String) = threads().flatMap { it.objects("messages") }.first { it.str("id") == id }
}
