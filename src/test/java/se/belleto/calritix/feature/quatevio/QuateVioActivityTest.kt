/*
 * Drives the child services screen under Robolectric against an in-process BankServer. setUp
 * starts the server, logs a guardian in with a fresh server session, and builds and resumes
 * QuateVioActivity, so every test begins on the children overview. Tests act only through what is
 * shown: click finds a visible TextView by its exact text and clicks its nearest ancestor with a
 * click listener, while await and settle run the main looper until wanted texts appear or the
 * app's OkHttp calls finish. Assertions read the shown texts, the latest dialog's window, or the
 * server's state for the guardian's children. tearDown resets feature flags and the session and
 * stops the server, because these are shared between tests.
 */
package se.belleto.calritix.feature.quatevio

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.quateVioNavigationIntent
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** Child services: the guardian's children from the server, a child's products, adding a child by personal identity number, the FAQ sheets. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class QuateVioActivityTest {

    /**
     * A fresh server per test; its state is both the app's backend and what assertions inspect,
     * and tests edit it directly to act as changes made elsewhere.
     */
    private lateinit var server: BankServer
    /**
     * The activity window's decor view; every text lookup starts here, so dialogs, which have
     * their own windows, are read through ShadowDialog instead.
     */
    private lateinit var root: View
    /**
     * Kept so a test can pause and resume the activity after setup.
     */
    private lateinit var controller: ActivityController<QuateVioActivity>

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The UserSession is built from this server session's token and profileId, so the session
        // the app holds is one the server created.
        val session = server.state.newSession(customer, "bankid")
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
        val intent = quateVioNavigationIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(QuateVioActivity::class.java, intent)
        // The theme is set before setup runs onCreate, so the views inflate with the app theme.
        controller.get().setTheme(R.style.OakAppTheme)
        root = controller.setup().get().window.decorView
    }

    @After
    fun tearDown() {
        // Feature flags are global, and one test turns a flag on, so they are emptied after each
        // test.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun addsAChildFoundByPersonalNumber() {
        // await returns the shown texts even when its deadline passes, so this assert fails with
        // the texts last seen if the child never showed.
        assertTrue("Elsa Andersson" in await { "Elsa Andersson" in it })
        click("Lägg till barn")
        await { "Lägg till ett barn" in it }
        // The page's list is bound again as its content comes: typing before that would be cleared, so type again.
        repeat(3) {
            // return@repeat ends only this pass, so once the found child shows, the remaining
            // passes do nothing.
            if ("Olle Andersson" in texts(root)) return@repeat
            settle()
            root.findViewById<EditText>(R.id.child_services_edit_text).setText("20140315-2380")
            click("Sök")
            // Each try waits up to 10 seconds for the search result.
            await(10_000) { "Olle Andersson" in it }
        }
        assertTrue("Olle Andersson" in texts(root))
        click("Lägg till")
        settle()

        // The added child is appended after the two seeded ones, so the server's list keeps this
        // order.
        assertEquals(listOf("y-elsa", "y-nils", "y-olle"), children())
        // The confirmation is a dialog with its own window, so its texts are read from that window
        // rather than from root.
        val done = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(done).any { it.startsWith("Olle Andersson har lagts till") })

        // "Klar" closes the dialog over the children, Olle now among them.
        views(done).filterIsInstance<TextView>().first { it.text.toString() == "Klar" }
            .let { generateSequence(it as View) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }.performClick() }
        // Runs the dismissal queued by the click before checking whether the dialog is still
        // showing.
        idle()
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        assertTrue("Olle Andersson" in await { "Olle Andersson" in it })
    }

    @Test
    fun connectedChildOpensItsProducts() {
        // Set before the click, so the app reads the flag when the connected child is opened;
        // tearDown clears it again.
        featureFlags.update(mapOf("AMLDOB_Manage_Childs_Services" to true))
        await { "Elsa Andersson" in it }
        click("Elsa Andersson")

        assertTrue("Ditt barns tjänster" in await { "Ditt barns tjänster" in it })
    }

    @Test
    fun connectsAChildToDigitalYouthServices() {
        await { "Nils Andersson" in it }
        click("Nils Andersson")
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the tasks queued by the positive button before looking for the next step's text.
        idle()
        click("Kom igång")
        await { "Vilket barn vill du ansluta?" in it }
        click("Nils Andersson")
        await { "Om ditt barns konto" in it }
        // The deposit option's label is read from the string resource; the assertion below expects
        // this choice to be stored as "1000".
        click(RuntimeEnvironment.getApplication().getString(R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option2_text))
        click("Ja")
        click(CONTINUE)
        settle()

        // Read back from the server state after the flow, so the assertions check what the server
        // stored.
        val nils = nils()
        assertTrue(nils.get("hasIBAgreement").asBoolean)
        assertEquals("1000", nils.getAsJsonObject("kycAnswers").str("monthlyDepositAmount"))
        val done = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("Nils Andersson är ansluten" in texts(done))
    }

    @Test
    fun answersTheBankRefusesSayWhichChildCouldNotBeConnected() {
        await { "Nils Andersson" in it }
        click("Nils Andersson")
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        click("Kom igång")
        await { "Vilket barn vill du ansluta?" in it }
        click("Nils Andersson")
        await { "Om ditt barns konto" in it }
        click(RuntimeEnvironment.getApplication().getString(R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option2_text))
        click("Ja")
        // Connected meanwhile (elsewhere): the bank refuses the answers.
        nils().addProperty("hasIBAgreement", true)
        click(CONTINUE)
        settle()

        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The first argument prints the dialog's shown texts when the assertion fails.
        assertTrue(texts(dialog).toString(), "Nils Andersson kunde inte anslutas. Försök igen senare." in texts(dialog))
    }

    @Test
    fun invalidPersonalNumberShowsErrorWithoutSearch() {
        await { "Elsa Andersson" in it }
        click("Lägg till barn")
        await { "Lägg till ett barn" in it }
        // This number is expected to be rejected on the page itself: an error on the input layout,
        // the page still shown, no result dialog.
        root.findViewById<EditText>(R.id.child_services_edit_text).setText("20140315-2381")
        click("Sök")
        settle()

        // error?.isNotEmpty() == true is false both when no error is set and when it is empty.
        assertTrue(root.findViewById<TextInputLayout>(R.id.text_input_layout).error?.isNotEmpty() == true)
        assertTrue("Lägg till ett barn" in texts(root))
    }

    @Test
    fun childOfAnotherGuardianIsNotFound() {
        await { "Elsa Andersson" in it }
        click("Lägg till barn")
        await { "Lägg till ett barn" in it }
        root.findViewById<EditText>(R.id.child_services_edit_text).setText("20160822-1113")
        click("Sök")
        settle()

        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).any { it.startsWith("Vi hittar inget barn") })
        // A failed search leaves the guardian's children as seeded.
        assertEquals(listOf("y-elsa", "y-nils"), children())
    }

    @Test
    fun leavingAsksFirstAndCancelStays() {
        await { "Elsa Andersson" in it }
        click("Lägg till barn")
        await { "Lägg till ett barn" in it }
        // The toolbar's first ImageButton is clicked as its navigation button; leaving the page
        // opens a confirmation dialog.
        views(root.findViewById<Toolbar>(R.id.toolbar)).first { it is ImageButton }.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The negative button cancels, so the add page stays shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue("Lägg till ett barn" in texts(root))

        views(root.findViewById<Toolbar>(R.id.toolbar)).first { it is ImageButton }.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("Elsa Andersson" in await { "Elsa Andersson" in it })
    }

    @Test
    fun faqRowOpensItsAnswer() {
        await { "Behöver jag fullmakt?" in it }
        click("Behöver jag fullmakt?")
        idle()

        // The cast fails if the latest dialog is not a BottomSheetDialog.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(texts(sheet.window!!.decorView).any { it.startsWith("Ja, om ni är två vårdnadshavare") })
    }

    @Test
    fun aSearchFromTheOverviewAfterReturningToItShowsOneErrorDialog() {
        await { "Elsa Andersson" in it }
        // The guardian has no children now: the overview offers the search, and is returned to twice.
        server.state.customerByPersonalNumber("19800101-0012")!!.add("children", com.google.gson.JsonArray())
        // Pausing and resuming stands for returning to the overview; the wait below shows it now
        // offers the search.
        controller.pause().resume()
        await { "Hitta mitt barn" in it }
        // The second return to the overview.
        controller.pause().resume()
        settle()

        root.findViewById<EditText>(R.id.child_services_edit_text).setText("20160822-1113")
        click("Hitta mitt barn")
        settle()
        // getShownDialogs keeps every dialog shown during the test, so only those still showing
        // the error are counted; the count is 1 only if the two returns did not each lead to
        // another error dialog.
        val errors = ShadowDialog.getShownDialogs().filter { dialog ->
            dialog.isShowing && texts(dialog.window!!.decorView).any { it.startsWith("Vi hittar inget barn") }
        }
        assertEquals(1, errors.size)
    }

    /**
     * Finds a child by id in the guardian's stored children; the refusal test edits the object
     * this returns and expects the server to answer with that change.
     */
    private fun nils() = server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonArray("children")
        .map { it.asJsonObject }.first { it.str("id") == "y-nils" }

    /**
     * The ids of the guardian's children in stored order.
     */
    private fun children() = server.state.customerByPersonalNumber("19800101-0012")!!
        .getAsJsonArray("children").map { it.asJsonObject.str("id") }

    /**
     * Takes the first shown TextView whose text matches exactly and clicks its nearest ancestor
     * with a click listener, or the view itself; it does not wait, so first throws if the text is
     * not shown yet.
     */
    private fun click(text: String) {
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }.let { view ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        idle()
    }

    /**
     * Runs the tasks queued on the main looper; it does not wait for network calls.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first list of the view and all its descendants, parents before their children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * isShown leaves out views that are hidden or have a hidden ancestor.
     */
    private fun texts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Lets the main looper and the server calls run until [done] holds for the shown texts (at most [millis]). */
    private fun await(millis: Long = AWAIT_MILLIS, done: (List<String>) -> Boolean): List<String> {
        // done is checked before any sleep, so a condition that already holds returns at once; on
        // timeout the last shown texts are returned without throwing.
        val deadline = System.currentTimeMillis() + millis
        var shown = texts(root)
        while (!done(shown) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
            shown = texts(root)
        }
        return shown
    }

    /** Lets the server calls under way finish (AWAIT_MILLIS at most) and the main looper run their answers. */
    private fun settle() {
        // The shared OkHttp client's dispatcher, whose count of running calls tells when the app's
        // server calls are done.
        val calls = BelletoNetworkConfig.okHttpClient().dispatcher
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // A fixed first second of 50 idles, 20 ms apart, lets looper tasks start their calls
        // before the running calls are counted.
        repeat(50) { Thread.sleep(20); idle() }
        // Keeps idling while any call runs or the looper has tasks; the deadline counts from
        // before that first second.
        while ((calls.runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * A getter, so the string is read from resources on each use.
     */
    private val CONTINUE get() = RuntimeEnvironment.getApplication().getString(R.string.generic_continue)
}
