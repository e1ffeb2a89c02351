/*
 * Exercises the debug build's test user picker with Robolectric against a BankServer. The debug
 * build is switched on through a system property before the server starts and cleared after it
 * stops. One test walks the real path from the login activity's buttons to the picker fragment in
 * the nav host, then on to the security token login. The other shows the picker directly with its
 * static token switch. The recycler is measured and laid out by hand before its rows are read.
 */
package se.belleto.calritix.feature.debug

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import bankserver.AWAIT_MILLIS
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
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.login.LoginActivity
import se.belleto.calritix.feature.login.securitytoken.SecurityTokenLoginFragment
import se.belleto.calritix.lib.dataconsentstorage.DataStorage
import se.belleto.calritix.lib.dataconsentstorage.DataStorageItem
import se.sparbankerna.calritix.R
import java.time.Duration

/**
 * The debug build's test user picker: from the login page's debug panel (a long press on the coin),
 * "Logga in som testanvändare" lists the test users of the app's bank and kind of app; a user picked
 * goes on to the security token login with the user id filled in.
 */
@RunWith(RobolectricTestRunner::class)
class DebugUserDialogFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // Set before anything reads it and cleared in tearDown, as a system property would
        // otherwise last for the rest of the process.
        System.setProperty("calritix.debugBuild", "true")
        server = BankServer.start()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
        System.clearProperty("calritix.debugBuild")
    }

    @Test
    fun aTestUserPickedFromTheLoginPagesDebugPanelGoesOnToTheTokenLoginWithTheUserIdFilledIn() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The existing customer button leads to the login page carrying the coin.
        activity.findViewById<View>(R.id.existingCustomerButton).performClick()
        idle()
        // A long press on the coin shows the debug panel; its button opens the picker.
        activity.findViewById<View>(R.id.loginSavingBankLogoCoin).performLongClick()
        idle()
        activity.findViewById<View>(R.id.loginWithMockButton).performClick()
        idle()
        val navHost = navHost(activity)
        // The picker is a dialog fragment in the nav host's child fragment manager; single()
        // demands exactly one.
        val dialog = navHost.childFragmentManager.fragments.filterIsInstance<DebugUserDialogFragment>().single()

        // Without the switch: every test user of the savings bank's private app, Erik first.
        val list = rows(dialog)
        // Two users in all when nothing filters the list.
        assertEquals(2, list.adapter!!.itemCount)
        // findViewHolderForAdapterPosition only finds the holder after the layout done in rows().
        val erik = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(texts(erik).containsAll(listOf("Erik Berg", "19750615-0034")))
        erik.performClick()
        idle()

        // Picking navigates to the token login at once, but its view is made later, hence
        // waitUntil before reading the input.
        assertEquals(R.id.securityTokenLoginFragment, navHost.navController.currentDestination?.id)
        waitUntil { navHost.childFragmentManager.fragments.any { it is SecurityTokenLoginFragment && it.view != null } }
        assertEquals("100456", activity.findViewById<EditText>(R.id.userIdInput).text.toString())
        // The picker has been dismissed after the pick.
        assertFalse(navHost.childFragmentManager.fragments.any { it is DebugUserDialogFragment })
    }

    @Test
    fun withItsSwitchThePickerListsOnlyUsersWithAStaticTokenAndKeepsTheChoice() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Shown directly on the activity's fragment manager, not through the login page.
        val dialog = DebugUserDialogFragment.newInstance(withStaticTokenToggle = true)
        dialog.show(activity.supportFragmentManager, "debugUsers")
        idle()

        // On until switched off: only Erik, whose token answers with a fixed response.
        assertEquals(1, rows(dialog).adapter!!.itemCount)
        // Setting isChecked fires the switch's listener; both users are listed afterwards, and
        // since the stored read defaults to true, false can only come from the switch's write.
        dialog.requireView().findViewById<SwitchCompat>(R.id.staticTokenSwitch).isChecked = false
        idle()
        assertEquals(2, rows(dialog).adapter!!.itemCount)
        assertFalse(DataStorage.getBoolean(DataStorageItem.DEBUG_SHOULD_ONLY_SHOW_USERS_WITH_STATIC_TOKEN, true))
    }

    /**
     * A RecyclerView makes no view holders until measured and laid out; a fixed 1080 × 1920 pixel
     * frame holds both rows.
     */
    private fun rows(dialog: Fragment): RecyclerView =
        dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            )
            layout(0, 0, 1080, 1920)
        }

    /**
     * Collects the row's shown, non-empty texts, depth-first.
     */
    private fun texts(row: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown && v.text.isNotEmpty()) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(row)
        return out
    }

    private fun navHost(activity: LoginActivity): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to AWAIT_MILLIS: each round moves the main looper 50 ms ahead and sleeps 10 ms of
     * real time so work on other threads can finish; check throws "timed out" once the deadline
     * passes.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
