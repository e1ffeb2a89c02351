/*
 * Checks the savings product overview against the fake bank server's seeded products. One test
 * reads the visible texts to see which products offer an open button. It then follows the
 * read-more flow: a confirmation dialog in the nav host's fragment manager, then an outside VIEW
 * intent that starts only after confirming. The other test rewrites the Sparkonto Plus product to
 * a single rate before the activity starts and checks that the overview still lists the offers.
 */
package se.belleto.calritix.feature.accountmanager

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import bankserver.BankServer
import bankserver.obj
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/**
 * The savings products the bank offers Erik: the e-savings account he already holds as many of as it
 * allows can't be opened again; reading about a product asks before leaving the app for its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SavingsOverviewTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun offersTheProductsErikMayOpenAndTheirPages() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            AccountManagerActivity::class.java, AccountManagerNavigation.createOpenSavingsAccountsIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView

        // This waits until the Sparkonto Plus offer is shown, then takes one snapshot of all
        // visible texts for the checks below.
        val texts = await { shownTexts(root).takeIf { "Öppna Sparkonto Plus" in it } }
        assertTrue(texts.containsAll(listOf("E-sparkonto", "Du kan inte öppna det här kontot i appen.", "Öppna Fasträntekonto", "Ränta från 1,25 % till 2,50 %")))
        // The e-savings account is listed but has no open button, only the message that it can't
        // be opened in the app.
        assertTrue("Öppna E-sparkonto" !in texts)

        // There is no await here: if the text were not shown, the sequence would be empty and
        // first would throw; the await above has already rendered the page.
        generateSequence(shown(root, "Läs mer om Fasträntekonto")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_account_manager) as NavHostFragment
        // The dialog is found under the tag "javaClass" in the fragment manager that holds the
        // current navigation destination; await retries until the fragment is attached and its
        // dialog is an AlertDialog.
        val alert = await {
            (navHost.childFragmentManager.primaryNavigationFragment!!.parentFragmentManager.findFragmentByTag("javaClass") as? DialogFragment)
                ?.dialog as? AlertDialog
        }
        // Nothing may leave the app before the positive button is pressed.
        assertNull(shadowOf(activity).nextStartedActivity)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val started = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.dataString!!.endsWith("savings/products/fastrantekonto"))

        // Back on the overview, the start of its activity, leaves the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        // A finishing activity shows that back left the activity instead of navigating within it.
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun aSparkontoPlusOfOneRateIsOfferedToo() {
        // The bank gives the product one rate instead of levels.
        server.state.data.objects("savingsProducts").first { it.str("productId") == "SPARKONTO_PLUS" }
            .add("interest", obj("rate" to "1.75"))
        // The product data is changed before the activity is built, so the overview's first load
        // reads the single rate.
        val controller = Robolectric.buildActivity(
            AccountManagerActivity::class.java, AccountManagerNavigation.createOpenSavingsAccountsIntent(RuntimeEnvironment.getApplication())
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView

        val texts = await { shownTexts(root).takeIf { "Öppna Sparkonto Plus" in it } }
        // With one rate instead of levels, the overview must still render the rest of the offers.
        assertTrue("Öppna Fasträntekonto" in texts)
        controller.pause().stop().destroy()
    }
}
