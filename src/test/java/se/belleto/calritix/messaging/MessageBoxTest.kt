/*
 * Robolectric tests drive the message box against a bank server that is started anew for each
 * test, with a session opened for a private customer profile. Each test builds MessageBoxActivity,
 * waits with await until a given text appears in the window's view tree, and clicks rows by
 * climbing from that text to the nearest ancestor with a click listener. A thread is opened by
 * reading the intent the box started for a result and building ThreadActivity from that intent.
 * Assertions read the server's state directly, as JSON objects under the customer's "messaging"
 * object.
 */
package se.belleto.calritix.messaging

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.bool
import bankserver.byId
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The older message box (the drawer's Meddelanden): the inbox lists the bank's threads, a thread shows its message. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class MessageBoxTest {

    /**
     * Created in setUp for each test, so archived folders and read flags set by one test never
     * reach the next.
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
        // Clears the session before the server stops, so the next test's setUp starts without a
        // session left over.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aThreadOfTheInboxOpensWithItsMessageMarkedRead() {
        // setup() takes the activity through create, start and resume, but the list arrives later
        // from the server, hence the wait below.
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Välkommen till Kontakten") != null }
        assertNotNull(find(box.window.decorView, "Välkommen till Kontakten"))
        // Checked only after the wait, so the list has loaded when this text's absence is
        // asserted.
        assertTrue(find(box.window.decorView, "Ditt lånelöfte") == null)

        clickRow(find(box.window.decorView, "Välkommen till Kontakten")!!)
        // The box starts the thread for a result. The recorded intent is used below to build
        // ThreadActivity, because Robolectric does not launch it on its own.
        val opened = shadowOf(box).nextStartedActivityForResult
        assertEquals(ThreadActivity::class.java.name, opened.intent.component?.className)

        val thread = Robolectric.buildActivity(ThreadActivity::class.java, opened.intent).setup().get()
        await { find(thread.window.decorView, "Hej Anna!\nHär skriver du till oss och får svar från banken.") != null }
        assertNotNull(find(thread.window.decorView, "Hej Anna!\nHär skriver du till oss och får svar från banken."))
        assertNotNull(find(thread.window.decorView, "Svara"))
        // The read flag changes at the server after the thread has loaded, so the server state is
        // polled rather than read once.
        await { message("m-anna-1").bool("read") == true }
        assertEquals(true, message("m-anna-1").bool("read"))

        thread.onBackPressed()
        assertTrue(thread.isFinishing)
    }

    @Test
    fun aKeptFileOtherThanAPdfOpensWithItsTypeAndName() {
        // Erik's session, with the links the login gives.
        val session = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "securitytoken").apply { profileId = "p-erik" }
        // copy keeps the other fields of the current session, including its links, and swaps in
        // the new session's token, user and profile.
        sessionStore.start(sessionStore.currentSession().copy(token = session.token, userId = "100456", profileId = "p-erik"))
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Ditt nya bankkort") != null }
        clickRow(find(box.window.decorView, "Ditt nya bankkort")!!)
        val thread = Robolectric.buildActivity(ThreadActivity::class.java, shadowOf(box).nextStartedActivityForResult.intent).setup().get()
        await { find(thread.window.decorView, "Aktivera kortet.txt") != null }

        clickRow(find(thread.window.decorView, "Aktivera kortet.txt")!!)
        var opened: Intent? = null
        // generateSequence drains the started activities until none is left and keeps the first
        // ACTION_VIEW, skipping any other intents. The assignment is inside the lambda because
        // await takes only a boolean condition.
        await { opened = generateSequence { shadowOf(thread).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; opened != null }
        assertEquals("text/plain", opened!!.type)
        assertEquals("Aktivera kortet.txt", opened!!.getStringExtra(Intent.EXTRA_TITLE))
        // The data URI's path is a file on disk, and its text must begin with the attachment's
        // content.
        assertTrue(java.io.File(opened!!.data!!.path!!).readText().startsWith("Aktivera ditt kort"))
    }

    @Test
    fun anArchivedThreadMovesToTheArchiveAtTheBank() {
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Välkommen till Kontakten") != null }

        // The "Arkivera" text sits inside the swipe buttons. The climb stops at the ancestor that
        // has a listener and the swipe buttons' id, not at the row, and first() throws if there is
        // no such ancestor.
        find(box.window.decorView, "Arkivera")!!.let { button -> generateSequence(button) { it.parent as? View }.first { it.hasOnClickListeners() && it.id == R.id.list_item_message_thread_swipe_item_buttons } }.performClick()
        // Runs the pending main-looper work so the confirmation dialog exists before it is fetched
        // as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { find(box.window.decorView, "Du har inga meddelanden i inkorgen.") != null }
        assertNotNull(find(box.window.decorView, "Du har inga meddelanden i inkorgen."))

        // The folder is read back from the server to prove the archive reached the bank, not just
        // the screen.
        assertEquals("ARCHIVE", server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("messaging")!!.byId("threads", "th-anna-1")!!.str("folder"))
        find(box.window.decorView, "Arkiv")!!.performClick()
        await { find(box.window.decorView, "Välkommen till Kontakten") != null }
        assertNotNull(find(box.window.decorView, "Välkommen till Kontakten"))
    }

    @Test
    fun theChosenFolderStaysWhenTheBoxIsMadeAgain() {
        // The controller is kept so the same activity can be recreated later.
        val controller = Robolectric.buildActivity(MessageBoxActivity::class.java).setup()
        await { find(controller.get().window.decorView, "Välkommen till Kontakten") != null }
        find(controller.get().window.decorView, "Skickat")!!.performClick()
        await { find(controller.get().window.decorView, "Du har inte skickat några meddelanden.") != null }

        // Turned (the activity made again), the box shows Skickat again, not the inbox.
        controller.recreate()
        // After recreate, get() returns the new activity instance, so the view tree is read
        // through the controller again.
        await { find(controller.get().window.decorView, "Du har inte skickat några meddelanden.") != null }
        assertNotNull(find(controller.get().window.decorView, "Du har inte skickat några meddelanden."))
    }

    @Test
    fun aCustomerWithoutTheMessageBoxLinkIsToldSoAndGetsNoList() {
        // Restarts the session with the same fields but without the "MessageBoxes" link.
        sessionStore.start(sessionStore.currentSession().let { it.copy(links = it.links - "MessageBoxes") })
        val box = Robolectric.buildActivity(MessageBoxActivity::class.java).setup().get()
        await { find(box.window.decorView, "Du har inte tillgång till meddelanden i appen. Kontakta ditt bankkontor.") != null }
        assertNotNull(find(box.window.decorView, "Du har inte tillgång till meddelanden i appen. Kontakta ditt bankkontor."))

        // Neither the thread list nor the write button may be shown to this customer.
        assertTrue(find(box.window.decorView, "Välkommen till Kontakten") == null)
        assertTrue(find(box.window.decorView, "Skriv nytt meddelande") == null)
    }

    /**
     * Looks through every thread's messages for the one with the id. first() throws if there is
     * none.
     */
    private fun message(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("messaging")!!
        .objects("threads").flatMap { it.objects("messages") }.first { it.str("id") == id }

    /**
     * Climbs from the text view through its parents and clicks the first view with a click
     * listener, which may be the text view itself. first() throws NoSuchElementException if no
     * view up to the root has one.
     */
    private fun clickRow(text: View) {
        generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
