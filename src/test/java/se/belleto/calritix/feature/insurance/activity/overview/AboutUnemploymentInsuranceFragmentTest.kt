/*
 * Checks the unemployment insurance's product page, and that the "Liv och hälsa" tab offers it
 * only when the bank lists the product. The first test goes from the tab's card to the page and
 * checks a heading and an amount. It reads the view intent a terms document starts, then starts
 * the sign-up. The second removes ARBETSLOSHETSFORSAKRING from the server's healthLifeProducts
 * before opening the overview and checks that the card is absent. A new BankServer for each test
 * keeps that removal from reaching the other test.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import android.content.Intent
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The unemployment (income) insurance's product page, from the overview's tab "Liv och hälsa" once the bank's product
 * is loaded: what it gives, the bank's documents of the product, and a sign-up button that starts the sign-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class AboutUnemploymentInsuranceFragmentTest {

    private lateinit var server: BankServer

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

    @Test
    fun theProductPageShowsTheBanksDocumentsAndItsButtonStartsTheSignUp() {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Arbetslöshetsförsäkring") != null }
        touch(find(root, "Arbetslöshetsförsäkring")!!)

        await { find(root, "Om arbetslöshetsförsäkring") != null }
        assertNotNull(find(root, "Trygg inkomst om du blir arbetslös"))
        // The amount is written with a space between the thousands, which matches the sv-rSE
        // qualifier in @Config.
        assertNotNull(find(root, "9 300 kr"))

        touch(find(root, "Försäkringsvillkor arbetslöshetsförsäkring")!!)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.sparbankerna.se/dokument/villkor-arbetsloshetsforsakring.pdf", opened.dataString)

        touch(find(root, "Teckna försäkringen")!!)
        // The first step awaited here is the membership question, not the "Passar försäkringen
        // dig?" step awaited for the life and TPD products.
        await { find(root, "Jag är medlem i en a-kassa") != null }
    }

    @Test
    fun withoutTheBanksProductTheTabOffersNoUnemploymentCard() {
        // Runs before openEriksInsuranceOverview, so the overview is built from the reduced
        // product list.
        server.state.data.getAsJsonObject("insurance").getAsJsonArray("healthLifeProducts")
            .removeAll { it.asJsonObject.get("productType").asString == "ARBETSLOSHETSFORSAKRING" }
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        // Awaiting another card first means the assertNull below checks a tab that has loaded.
        await { find(root, "Ett engångsbelopp till dina efterlevande") != null }
        assertNull(find(root, "Arbetslöshetsförsäkring"))
    }
}
