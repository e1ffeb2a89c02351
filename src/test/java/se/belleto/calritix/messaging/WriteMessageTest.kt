/*
 * Robolectric tests drive writing to the bank: WriteMessageActivity is reached from the box's
 * "Skriv nytt meddelande" or a thread's "Svara" by building it from the intent that was started
 * for a result. Helpers choose a subject from the dialog, type into the input field, attach a file
 * by faking the content resolver and the picker's answer, and click by climbing to a clickable
 * ancestor. Every helper idles the main looper afterwards, so the screen has updated before the
 * next step. Checks read the server's JSON state: threads, their messages, attachments stored as
 * Base64, and the attachment groups of messages being written.
 */
package se.belleto.calritix.messaging

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.byId
import bankserver.objOrNull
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
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import java.io.ByteArrayInputStream
import java.util.Base64

/** Writing to the bank from the older message box: a new message (subject, recipient, text) and a reply to a thread. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class WriteMessageTest {

    /**
     * Started anew in setUp, so threads sent by one test do not show in another.
     */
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
    fun aNewMessageIsKeptAtTheBankAndListedUnderSent() {
        val write = openNewMessage()
        // The subject is chosen before the text is typed, the same order the form is filled in by
        // hand.
        chooseSubject(write, "Kort")
        type(write, "Mitt kort har inte kommit.")
        click(find(write.window.decorView, "Skicka")!!)
        await { find(write.window.decorView, "Tack för ditt meddelande! Vi har tagit emot det.") != null }
        assertNotNull(find(write.window.decorView, "Svarar inom två arbetsdagar"))

        // single() also asserts that the new thread holds exactly one message.
        val thread = threads().first { it.str("subject") == "Kort" }
        assertEquals("Mitt kort har inte kommit.", thread.objects("messages").single().str("text"))
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Skickat") != null }
        click(find(box.window.decorView, "Skickat")!!)
        // The sent folder's row shows the recipient, here "Kundservice", as well as the subject.
        await { find(box.window.decorView, "Kundservice") != null }
        assertNotNull(find(box.window.decorView, "Kort"))
    }

    @Test
    fun anAttachedFileIsKeptWithTheMessageAndShownInTheThread() {
        val write = openNewMessage()
        chooseSubject(write, "Övrigt")
        // Begins like a PDF header. The exact bytes are compared after they have been to the
        // server and back.
        val file = "%PDF-1.4 kvitto".toByteArray()
        pickFile(write, "content://se.belleto.test.files/docs/kvitto.pdf", file)
        await { find(write.window.decorView, "kvitto.pdf") != null }
        assertNotNull(find(write.window.decorView, "kvitto.pdf"))
        type(write, "Här är kvittot.")
        click(find(write.window.decorView, "Skicka")!!)
        await { find(write.window.decorView, "Tack för ditt meddelande! Vi har tagit emot det.") != null }
        assertNotNull(find(write.window.decorView, "Tack för ditt meddelande! Vi har tagit emot det."))

        val kept = threads().first { it.str("subject") == "Övrigt" }.objects("messages").single().objects("attachments").single()
        assertEquals("kvitto.pdf", kept.str("name"))
        // The server keeps the file as Base64. Both sides are turned into lists because
        // assertEquals compares arrays by reference.
        assertEquals(file.toList(), Base64.getDecoder().decode(kept.str("data")).toList())
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Övrigt") != null }
        click(find(box.window.decorView, "Övrigt")!!)
        val thread = Robolectric.buildActivity(ThreadActivity::class.java, shadowOf(box).nextStartedActivityForResult.intent).setup().get()
        await { find(thread.window.decorView, "kvitto.pdf") != null }
        assertNotNull(find(thread.window.decorView, "kvitto.pdf"))

        click(find(thread.window.decorView, "kvitto.pdf")!!)
        var opened: Intent? = null
        // Same drain as in the message box tests: take the first ACTION_VIEW among all started
        // intents.
        await { opened = generateSequence { shadowOf(thread).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; opened != null }
        assertEquals("application/pdf", opened!!.type)
        // The file the app wrote for the viewer must hold the original bytes unchanged.
        assertEquals(file.toList(), java.io.File(opened!!.data!!.path!!).readBytes().toList())
    }

    @Test
    fun aFileOverTheBanksLimitIsRefusedAndNotKept() {
        val write = openNewMessage()
        // 5 * 1024 * 1024 + 1 is 5,242,881 bytes, one byte past 5 MiB, which the bank's limit
        // refuses.
        pickFile(write, "content://se.belleto.test.files/docs/stor.pdf", ByteArray(5 * 1024 * 1024 + 1))
        await { find(write.window.decorView, "Filen kunde inte bifogas. Försök igen.") != null }
        assertNotNull(find(write.window.decorView, "Filen kunde inte bifogas. Försök igen."))
        // all() is also true when there are no groups at all, so this holds whether the group was
        // emptied or never made.
        await { messaging().objects("attachmentGroups").all { it.objects("attachments").isEmpty() } }
        assertEquals(emptyList<Any>(), messaging().objects("attachmentGroups").flatMap { it.objects("attachments") })
        assertNull(find(write.window.decorView, "stor.pdf"))
    }

    @Test
    fun aReplyIsTheThreadsLatestMessage() {
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Välkommen till Kontakten") != null }
        click(find(box.window.decorView, "Välkommen till Kontakten")!!)
        val thread = Robolectric.buildActivity(ThreadActivity::class.java, shadowOf(box).nextStartedActivityForResult.intent).setup().get()
        await { find(thread.window.decorView, "Svara") != null }
        click(find(thread.window.decorView, "Svara")!!)
        // The thread starts the writing screen for a result, and that result is what later closes
        // the thread.
        val opened = shadowOf(thread).nextStartedActivityForResult
        assertEquals(WriteMessageActivity::class.java.name, opened.intent.component?.className)

        val write = Robolectric.buildActivity(WriteMessageActivity::class.java, opened.intent).setup().get()
        await { find(write.window.decorView, "Skicka") != null }
        type(write, "Tack för välkomnandet!")
        click(find(write.window.decorView, "Skicka")!!)
        await { find(write.window.decorView, "Ditt svar har skickats.") != null }
        assertNotNull(find(write.window.decorView, "Ditt svar har skickats."))
        // last() relies on the thread's messages being kept in order, so the reply comes last.
        assertEquals("Tack för välkomnandet!", threads().byIdIn("th-anna-1").objects("messages").last().str("text"))

        // "Klar" closes the thread as well: the box is shown again.
        click(find(write.window.decorView, "Klar")!!)
        // Robolectric does not pass results between activities built by hand. The writing screen's
        // result code and intent are delivered to the thread here, and the thread finishes on
        // them.
        shadowOf(thread).receiveResult(opened.intent, shadowOf(write).resultCode, shadowOf(write).resultIntent)
        assertTrue(thread.isFinishing)
    }

    @Test
    fun aRemovedFileIsDroppedFromTheScreenAndAtTheBank() {
        val write = openNewMessage()
        pickFile(write, "content://se.belleto.test.files/docs/kvitto.pdf", "%PDF-1.4 kvitto".toByteArray())
        await { find(write.window.decorView, "kvitto.pdf") != null }
        // Clicking the attached file's name shows the "Ta bort" action.
        click(find(write.window.decorView, "kvitto.pdf")!!)
        click(find(write.window.decorView, "Ta bort")!!)
        await { messaging().objects("attachmentGroups").all { it.objects("attachments").isEmpty() } }
        assertEquals(emptyList<Any>(), messaging().objects("attachmentGroups").flatMap { it.objects("attachments") })
        assertNull(find(write.window.decorView, "kvitto.pdf"))
    }

    @Test
    fun anEmptyTextIsRefusedOnTheScreenAndABlockedCustomerByTheBank() {
        val write = openNewMessage()
        chooseSubject(write, "Kort")
        val sent = threads().size
        // With no text typed, "Skicka" is refused on the screen itself. One idle is enough because
        // no server reply is awaited.
        click(find(write.window.decorView, "Skicka")!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(find(write.window.decorView, "Skriv ett meddelande."))

        // Sets the block flag straight on the server's state, so the second send reaches the bank
        // and the bank refuses it.
        messaging().addProperty("newMessageBlocked", true)
        type(write, "Hej!")
        click(find(write.window.decorView, "Skicka")!!)
        await { find(write.window.decorView, "Du kan inte skicka nya meddelanden i appen. Kontakta ditt bankkontor.") != null }
        assertNotNull(find(write.window.decorView, "Du kan inte skicka nya meddelanden i appen. Kontakta ditt bankkontor."))
        // The thread count taken before either send must be unchanged.
        assertEquals(sent, threads().size)
    }

    /** The message box's "Skriv nytt meddelande" opens the writing screen, which shows its form once the bank's subjects have come. */
    private fun openNewMessage(): WriteMessageActivity {
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Skriv nytt meddelande") != null }
        click(find(box.window.decorView, "Skriv nytt meddelande")!!)
        // Asserts that "Skriv nytt meddelande" led to the writing screen before that screen is
        // built from the intent.
        val opened = shadowOf(box).nextStartedActivityForResult
        assertEquals(WriteMessageActivity::class.java.name, opened.intent.component?.className)
        val write = Robolectric.buildActivity(WriteMessageActivity::class.java, opened.intent).setup().get()
        await { find(write.window.decorView, "Skicka") != null }
        return write
    }

    /** "Bifoga fil" opens the system's picker, which answers with [uri], a file of [bytes]. */
    private fun pickFile(write: WriteMessageActivity, uri: String, bytes: ByteArray) {
        // Opening the URI through the activity's resolver yields these bytes. The stream is a
        // ByteArrayInputStream, which can be read once.
        shadowOf(write.contentResolver).registerInputStream(Uri.parse(uri), ByteArrayInputStream(bytes))
        click(find(write.window.decorView, "Bifoga fil")!!)
        val picker = shadowOf(write).nextStartedActivityForResult
        // Answers the picker's request with RESULT_OK and the URI as data, as the system picker
        // would.
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        // Lets the app read and send the file before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun chooseSubject(write: WriteMessageActivity, subject: String) {
        click(find(write.window.decorView, "Ämne")!!)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the dialog row whose MessageSubject has the given name. first() throws if the bank
        // sent no such subject.
        val row = (0 until dialog.listView.adapter.count).first { (dialog.listView.adapter.getItem(it) as se.belleto.calritix.messaging.model.MessageSubject).name == subject }
        dialog.listView.performItemClick(null, row, row.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(write: WriteMessageActivity, text: String) {
        // findViewById returns the first view with this id, which these tests take as the message
        // text field.
        write.findViewById<EditText>(R.id.input_view_input).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(text: View) {
        // Same climb as clickRow in the message box tests, followed by an idle so the click's work
        // has run.
        generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The customer is looked up by personal number, and both !! fail the test if the customer or
     * the messaging object is missing.
     */
    private fun messaging() = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("messaging")!!

    private fun threads() = messaging().objects("threads")

    /**
     * Finds the thread with the given id. first() throws if there is none.
     */
    private fun List<com.google.gson.JsonObject>.byIdIn(id: String) = first { it.str("id") == id }
}
