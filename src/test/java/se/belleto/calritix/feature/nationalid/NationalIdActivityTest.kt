/*
 * Robolectric tests of the citizenship screen against a BankServer, with a session for a private
 * customer. One test removes the second listed citizenship and registers a new one through the add
 * sheet and its country picker. It then reads the server's citizenships array to see the change.
 * The other saves the activity's state, destroys it and builds a new activity from that state to
 * check that the add sheet still opens. Country names come from Locale display names, the same
 * kind of names the screen lists.
 */
package se.belleto.calritix.feature.nationalid

import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Locale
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.NationalIdNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The citizenship screen lists the server's citizenships, removes one and registers a new one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class NationalIdActivityTest {

    private lateinit var server: BankServer
    /**
     * The country's name in the default locale, as the screen is expected to show it.
     */
    private val norway = Locale("", "NO").displayCountry
    private val denmark = Locale("", "DK").displayCountry

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid")
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun listsRemovesAndAddsCitizenships() {
        val intent = NationalIdNavigation.createIntent(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(NationalIdActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView

        // This await returns the last texts on time-out instead of throwing, so the assertTrue
        // around it is what fails.
        assertTrue(norway in await(root) { norway in it })
        // Sweden comes first, Norway second: remove Norway.
        views(root).filter { it.id == R.id.right_drawable_click_area && it.isShown }[1].performClick()
        assertTrue(norway !in await(root) { norway !in it })
        // Read from the server, so the removal is checked where it was stored and not only on
        // screen.
        assertEquals(listOf("SE"), citizenships())

        views(root).filterIsInstance<TextView>().first { it.text == "Lägg till medborgarskap" }.performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Registering with no country chosen asks for one, under the country picker.
        sheet.findViewById<View>(R.id.registerButton)!!.performClick()
        idle()
        // single requires the prompt exactly once inside the picker, so a copy elsewhere in the
        // sheet does not count.
        val askedFor = views(sheet.findViewById<View>(R.id.countryPicker)!!).filterIsInstance<TextView>().single { it.text == "Välj ett land" }
        // getGlobalVisibleRect is true only if part of the view is on screen, which isShown alone
        // does not prove.
        assertTrue(askedFor.isShown && askedFor.getGlobalVisibleRect(Rect()))
        touch(sheet.findViewById<View>(R.id.countryPicker)!!)
        idle()
        val countries = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the country by its display name in the picker's adapter; first throws if it is
        // missing.
        val index = (0 until countries.listView.adapter.count).first { countries.listView.adapter.getItem(it) == denmark }
        countries.listView.performItemClick(null, index, index.toLong())
        sheet.findViewById<EditText>(R.id.editText)!!.setText("010203-1234")
        sheet.findViewById<View>(R.id.registerButton)!!.performClick()

        assertTrue(denmark in await(root) { denmark in it })
        // The new citizenship is stored after the existing one.
        assertEquals(listOf("SE", "DK"), citizenships())
    }

    @Test
    fun afterTheScreenIsRecreatedAddingACitizenshipStillOpensItsForm() {
        val intent = NationalIdNavigation.createIntent(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(NationalIdActivity::class.java, intent)
        first.get().setTheme(R.style.OakAppTheme)
        assertTrue(norway in await(first.setup().get().window.decorView) { norway in it })
        val saved = Bundle()
        // The state is saved before the activity goes through pause, stop and destroy, as the
        // system does before recreating it.
        first.saveInstanceState(saved).pause().stop().destroy()

        // As after a rotation: a new activity from the saved state.
        val again = Robolectric.buildActivity(NationalIdActivity::class.java, intent)
        again.get().setTheme(R.style.OakAppTheme)
        // setup with the bundle hands the saved state to the new activity.
        val root = again.setup(saved).get().window.decorView
        assertTrue(norway in await(root) { norway in it })

        views(root).filterIsInstance<TextView>().first { it.text == "Lägg till medborgarskap" }.performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // The register button being shown confirms the sheet got its form and not an empty view.
        assertTrue(sheet.findViewById<View>(R.id.registerButton)!!.isShown)
    }

    /**
     * Read fresh from the server's customer JSON on each call; the !! throws if the customer is
     * gone.
     */
    private fun citizenships() = server.state.customerByPersonalNumber("19750615-0034")!!
        .getAsJsonArray("citizenships").map { it.asJsonObject.str("countryIso") }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Returns the texts from the last poll whether the condition held or the deadline passed, so
     * callers must assert on the result. The sleep comes after the check, so a met condition
     * returns at once.
     */
    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            idle()
            texts = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
            if (done(texts)) break
            Thread.sleep(20)
        }
        return texts
    }
}
