/*
 * Tests the start page's small purchases card against a BankServer with a signed-in private
 * customer, with SMALLPURCHASE enabled. The first test reads the card's period label, total and
 * monthly average, then taps the card and checks which screen opens. The second test raises
 * smallPurchaseLimit in the profile's expenseControl JSON on the server before the activity is
 * built. The bank's answer then holds larger amounts, and the test checks how the card formats
 * them.
 */
package se.belleto.calritix.oldstartpage.smallpurchases

import android.view.View
import android.widget.TextView
import bankserver.BankServer
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.navigation.ENGAGEMENT_MANAGER_ACTIVITY
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs

/** The small purchases card of the start page: the purchases under the limit of the last six months; a tap opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SmallPurchasesSwidgetTest {

    /**
     * Holds the BankServer for one test: setUp starts it and tearDown stops it.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))
        // Enables the SMALLPURCHASE widget, so the lookups below look for the small purchases
        // card's texts.
        StartPageSettingsConfigs.EnabledWidgets.set("SMALLPURCHASE")
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun showsTheMonthsSmallPurchasesAndOpensThem() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The card's title appears only once the data has loaded, so the test waits for it.
        await { find(root, "Småköp under 100 kr") != null }

        // The purchases under 100 kr of November to April (93 kr), and their monthly average (93 / 6); May's
        // own purchases (45 + 62) are not what the card shows under that period.
        val month = root.findViewById<TextView>(R.id.swidget_item_small_purchases_current_month)
        // The period is written in lower case, with an en dash between its first and last month.
        assertEquals("november – april", month.text.toString())
        // startsWith leaves out the formatting that follows the number. The average is 93 / 6 =
        // 15,5, which the card shows starting with "16".
        assertTrue(root.findViewById<TextView>(R.id.swidget_item_small_purchases_current_month_value).text.startsWith("93"))
        assertTrue(root.findViewById<TextView>(R.id.swidget_item_small_purchases_average_value).text.startsWith("16"))

        // A tap on the card opens the engagement manager, with the extra that asks for small
        // purchases set to true.
        root.findViewById<View>(R.id.swidget_item_small_purchases_selectable_area).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ENGAGEMENT_MANAGER_ACTIVITY, started.component?.className)
        assertTrue(started.getBooleanExtra("se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraIsSmallPurchases", false))
    }

    @Test
    fun theAmountsAreShownAsTheAppShowsMoney() {
        // Under a limit of 2 000 kr the purchases of November to April come to 2 063,20 kr (1 040,20 + 930 + 55 + 38).
        server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
            .objOrNull("expenseControl")!!.addProperty("smallPurchaseLimit", 2000)
        // The limit is changed on the server before StartActivity is built, so the card's first
        // request already gets the new amounts.
        val root = Robolectric.buildActivity(StartActivity::class.java).setup().get().window.decorView
        val value = root.findViewById<TextView>(R.id.swidget_item_small_purchases_current_month_value)
        // Waits until the amount text is filled in; the safe calls keep the condition false while
        // the text is empty.
        await { value?.text?.isNotEmpty() == true }

        // The 2 063,20 kr total is shown as 2 063,00 kr. The average, 2 063,20 / 6 = 343,87, is
        // shown as 344,00 kr, so both amounts come out in whole kronor with two zero decimals.
        // No-break spaces in the total are turned into plain spaces before comparing.
        assertEquals("2 063,00 kr", value.text.toString().replace('\u00a0', ' '))
        assertEquals("344,00 kr", root.findViewById<TextView>(R.id.swidget_item_small_purchases_average_value).text.toString())
    }
}
