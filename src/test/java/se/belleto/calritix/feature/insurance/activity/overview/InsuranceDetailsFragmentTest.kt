package se.belleto.calritix.feature.insurance.activity.overview

import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** A home or vehicle insurance's details, opened from the insurance overview, and the pages they open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceDetailsFragmentTest {

    private lateinit var server: BankServer
    private lateinit var activity: InsuranceActivity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** Erik's overview, once the bank has listed his insurances. */
    private fun openOverview(): android.view.View {
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
        activity = Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        val root = activity.window.decorView
        await { find(root, "HEM-552100") != null }
        return root
    }

    private fun back(root: android.view.View, shown: String) {
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, shown) != null }
    }

    @Test
    fun aHomeInsurancesDetailsShowTheBanksTermsAndOpenItsPages() {
        val root = openOverview()
        touch(find(root, "HEM-552100")!!)
        await { find(root, "Det här ingår") != null }
        assertNotNull(find(root, "Försäkringsnummer HEM-552100"))
        assertNotNull(find(root, "2025-03-01 – 2026-02-28"))
        assertNotNull(find(root, "1 500 000 kr"))
        assertNotNull(find(root, "Självrisk 3 000 kr"))
        assertNotNull(find(root, "Anmäl skada"))
        // The bank lets this one be changed in the app: its quote is offered.
        assertNotNull(find(root, "Ändra försäkringen"))

        // A cover's page: its amount, deductible and what it means.
        touch(find(root, "Egendom")!!)
        await { find(root, "Ersättning för det du äger om det skadas eller blir stulet.") != null }
        // A screen reader hears the amount in millions.
        assertEquals("1,5 miljoner kr", find(root, "1 500 000 kr")!!.contentDescription)
        assertNull(find(root, "Mer information"))
        back(root, "Betalning")

        // The payment page: the monthly price with the yearly one, how it is paid and the discount.
        touch(find(root, "Betalning")!!)
        await { find(root, "Betalningsintervall") != null }
        assertNotNull(find(root, "389,00 kr/mån"))
        assertNotNull(find(root, "4 668,00 kr/år"))
        assertNotNull(find(root, "Autogiro"))
        assertNotNull(find(root, "-350,00 kr/år"))
        // A page without a toolbar of its own has its title in the host's bar, whose arrow leads back.
        val bar = root.findViewById<Toolbar>(R.id.insuranceToolbar)
        assertTrue(bar.isShown)
        assertEquals("Betalning", bar.title)
        touch(bar.children.single { it is ImageButton })
        await { find(root, "Försäkringstagare") != null }
        assertFalse(bar.isShown)

        // The policy holder: a private customer's page shows no addresses.
        touch(find(root, "Försäkringstagare")!!)
        await { find(root, "Kundnummer") != null }
        assertNotNull(find(root, "Erik Berg"))
        assertNotNull(find(root, "19750615-0034"))
        assertNull(find(root, "Björkvägen 12"))
        back(root, "Dokument")

        // The documents: the terms or the insurance guide, each opened in the browser.
        touch(find(root, "Dokument")!!)
        val documents = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertNotNull(find(documents.window!!.decorView, "Försäkringsvillkor"))
        shadowOf(documents.listView).performItemClick(1)
        assertEquals("https://www.example.com/forsakring/villa/forsakringsguide.pdf", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun anInsuranceNoLongerTheCustomersIsRefusedByTheBank() {
        val root = openOverview()
        // The insurance went to another customer after the overview was loaded.
        val insurances = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
        insurances.remove(insurances.first { it.asJsonObject.str("insuranceNumber") == "BIL-771200" })
        touch(find(root, "BIL-771200")!!)
        await { find(root, "Försäkringen finns inte.") != null }
        assertNull(find(root, "Det här ingår"))
        assertNull(find(root, "Mer information"))
    }
}
