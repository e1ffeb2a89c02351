/*
 * Robolectric tests that drive the case screens against an in-process BankServer and check both
 * what is shown and what the server has stored. Each test starts a session, builds activities with
 * the app theme through start, and taps a text through tap, which climbs from the text to the
 * nearest view that has a click listener. Intents the app fires are not followed on their own:
 * each test reads them with nextStartedActivity and starts them itself. The last test works apart
 * from the server and round-trips a TimelineBadge's saved view state through a real Parcel.
 */
package se.belleto.calritix.feature.trackandtrace

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import bankserver.bool
import bankserver.byId
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.TrackAndTraceNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.feature.trackandtrace.components.timeline.TimelineBadge
import se.belleto.calritix.feature.trackandtrace.components.timeline.TimelineBadgeConfig
import se.belleto.calritix.feature.trackandtrace.components.timeline.TimelineBadgeType
import se.belleto.calritix.feature.trackandtrace.details.CustomerCaseDetailsFragment
import se.belleto.calritix.feature.trackandtrace.overview.CaseDetailsActivity
import se.belleto.calritix.ui.tab.OakTabLayout
import se.sparbankerna.calritix.R

/** "Mina ärenden" from the profile hub: the customer's cases the bank lists, by tab; none for a customer without cases. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TrackAndTraceTest {

    /**
     * Created fresh in setUp for each test; tests read its state to see what the bank has stored.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // The server must be running, and ApplicationContext set, before any session is started or
        // activity built.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so the next test starts with no session.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun profileRowOpensTheCasesTheBankListsAndACaseOpensItsDetails() {
        startErikSession(server)
        val hub = start(CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()), CustomerProfileActivity::class.java)
        tap(hub.window.decorView, "Mina ärenden")
        // Robolectric does not launch the next activity itself; the intent is captured here and
        // started by hand below.
        val intent = shadowOf(hub).nextStartedActivity
        assertEquals(TrackAndTraceActivity::class.java.name, intent.component!!.className)

        val activity = start(intent, TrackAndTraceActivity::class.java)
        val root = activity.window.decorView
        // await repeats the block until it gives a non-null value, and takeIf keeps it null until
        // the first case's headline is shown, so the list has loaded before the assertions run.
        val ongoing = await { shownTexts(root).takeIf { "Ansökan om utökat bolån" in it } }
        assertTrue(ongoing.containsAll(listOf("Mina ärenden", "Bolån", "Din ansökan handläggs", "Nytt bankkort")))
        // "Öppna sparkonto" is only found after the second tab is picked, so its absence here
        // shows the first tab filters the cases.
        assertFalse("Öppna sparkonto" in ongoing)

        // Index 1 is the second tab; the await passes only once a text of that tab is shown and
        // "Nytt bankkort" from the first tab is gone, which shows the content was swapped and not
        // just added to.
        root.findViewById<OakTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        await { shownTexts(root).takeIf { "Öppna sparkonto" in it && "Nytt bankkort" !in it } }

        tap(root, "Öppna sparkonto")
        val details = shadowOf(activity).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.trackandtrace.overview.CaseDetailsActivity", details.component!!.className)
        // The list hands the case to the details screen only by its id in the "caseId" extra.
        assertEquals("case-erik-3", details.getStringExtra("caseId"))
    }

    @Test
    fun aCaseShowsItsDetailsAndTheBankCancelsItsMeetingOnce() {
        startErikSession(server)
        val list = start(TrackAndTraceNavigation.generateIntent(RuntimeEnvironment.getApplication()), TrackAndTraceActivity::class.java)
        tap(list.window.decorView, "Ansökan om utökat bolån")
        // The details screen is started from the intent the list captured, so it gets the same
        // extras the list sent.
        val activity = start(shadowOf(list).nextStartedActivity, CaseDetailsActivity::class.java)
        val root = activity.window.decorView
        val texts = await { shownTexts(root).takeIf { "Din ansökan handläggs" in it } }
        assertTrue(texts.containsAll(listOf("Möte med din rådgivare 20 januari kl. 10.00", "Ansökan mottagen", "Handläggning", "Gå till dina lån")))
        // The case's headline is the toolbar's title.
        assertTrue(shownTexts(activity.findViewById<View>(R.id.toolbar)).contains("Ansökan om utökat bolån"))

        tap(root, "Avboka mötet")
        // The dialog appears only after the tap has been handled, so it is awaited; its positive
        // button confirms the cancellation.
        await { ShadowDialog.getLatestDialog() as? AlertDialog }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { shownTexts(root).takeIf { "Mötet är avbokat" in it } }
        // The assertion goes to the stored case on the server, so it checks what the bank kept and
        // not only what the screen shows.
        val case = server.state.customerByPersonalNumber("19750615-0034")!!.byId("customerCases", "case-erik-1")!!
        assertEquals(false, case.bool("meeting"))
        // The list fetches its cases again when the details close.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // With the meeting cancelled the cancel button is hidden, so a second cancel can no longer
        // be tapped.
        assertFalse(root.findViewById<View>(R.id.cancel_button).isShown)

        // No meeting left: the bank refuses to cancel again and the details say so.
        (activity.supportFragmentManager.findFragmentById(R.id.case_details_container) as CustomerCaseDetailsFragment).viewModel.cancelMeeting()
        await { shownTexts(root).takeIf { "Det finns inget bokat möte att avboka." in it } }
    }

    @Test
    fun aCustomerWithoutCasesIsToldSo() {
        // The customer looked up here has no cases; the session is built by hand instead of
        // through startErikSession.
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        // The server-side session and the app's UserSession must carry the same token and profile
        // id, or the server would not know the requests.
        val session = server.state.newSession(anna, "token").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))

        val activity = start(TrackAndTraceNavigation.generateIntent(RuntimeEnvironment.getApplication()), TrackAndTraceActivity::class.java)
        val texts = await { shownTexts(activity.window.decorView).takeIf { "Du har inga pågående ärenden." in it } }
        assertTrue("Hur får jag veta när något händer?" in texts)
    }

    /** A timeline badge's state, parcelled as when the app is ended in the background, is read back with its number and type. */
    @Test
    fun aTimelineBadgeIsReadBackFromItsParcelledState() {
        // A plain AppCompatActivity hosts the badge; its theme is set before setup so the badge's
        // layout and colours can be resolved.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.OakAppTheme) }.setup().get()
        val states = SparseArray<Parcelable>()
        // Android only saves the state of views that have an id, so the id is set before saving;
        // config 3 with FUTURE is what the assertions look for.
        TimelineBadge(activity).apply { id = R.id.timeline_badge; setBadgeConfig(TimelineBadgeConfig(3, TimelineBadgeType.FUTURE)) }
            .saveHierarchyState(states)
        val parcel = Parcel.obtain()
        // Writing the bundle into a Parcel and reading it back forces real marshalling, as happens
        // when the saved state outlives the process.
        Bundle().apply { putSparseParcelableArray("states", states) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The class loader must be the badge's so its own Parcelable state class can be read back
        // from the bundle.
        val saved = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = TimelineBadge::class.java.classLoader }
        parcel.recycle()

        // A new badge with the same id, so restoreHierarchyState finds the entry saved under that
        // id.
        val badge = TimelineBadge(activity).apply { id = R.id.timeline_badge }
        badge.restoreHierarchyState(saved.getSparseParcelableArray("states"))
        val text = badge.findViewById<TextView>(R.id.badge_text)
        assertEquals("3", text.text.toString())
        // The FUTURE type shows through the text colour, so restoring the number alone would not
        // pass.
        assertEquals(activity.getColor(R.color.sasi_progress_future_text_color), text.currentTextColor)
    }

    /**
     * Builds the activity from the intent, sets the app theme before setup runs onCreate, and
     * returns the activity once it is resumed.
     */
    private fun <A : FragmentActivity> start(intent: android.content.Intent, type: Class<A>): A {
        val controller = Robolectric.buildActivity(type, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get()
    }

    /**
     * Waits until a view showing text is found, then clicks the first view from it upwards that
     * has a click listener, since the row rather than the text usually holds it; first throws if
     * no such view exists.
     */
    private fun tap(root: View, text: String) {
        val view = await { shown(root, text) }
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
