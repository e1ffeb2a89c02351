/*
 * Checks the TPD (sjukkapital) product page, and that the tab lacks its card when the product is
 * missing. The first test opens the page from the "Liv och hälsa" tab, switches the example tab
 * and taps a terms document to read the view intent it started. It then starts the sign-up and
 * uses its "Läs mer" to return to the page. The second test removes the product from the server's
 * data before the overview is opened and checks that the tab then lists no such card. Each test
 * runs against its own BankServer, started in setUp and stopped in tearDown.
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
 * The TPD (sjukkapital) insurance's product page, from the overview's tab "Liv och hälsa": the example of each tab,
 * the bank's documents of the product, and the button that starts the TPD sign-up, whose "Läs mer" opens it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class AboutTpdInsuranceFragmentTest {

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
    fun theProductPageShowsTheBanksDocumentsAndStartsTheSignUp() {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Sjukkapitalförsäkring") != null }
        touch(find(root, "Sjukkapitalförsäkring")!!)

        await { find(root, "Om sjukkapitalförsäkring") != null }
        // The example follows the tab.
        assertNotNull(find(root, "Erik får 300 000 kr skattefritt från försäkringen."))
        touch(find(root, "Olycksfall")!!)
        assertNotNull(find(root, "Sara skadas i en olycka och kan inte återgå till arbetet."))
        // Its absence shows the second tab's example replaced the first one.
        assertNull(find(root, "Erik får 300 000 kr skattefritt från försäkringen."))

        touch(find(root, "Försäkringsvillkor sjukkapitalförsäkring")!!)
        // The document opens no page inside the app; the test reads the started intent instead,
        // with no waiting.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.sparbankerna.se/dokument/villkor-sjukkapitalforsakring.pdf", opened.dataString)

        touch(find(root, "Teckna försäkringen")!!)
        await { find(root, "Passar försäkringen dig?") != null }
        // The sign-up's "Läs mer" opens the page of the product it signs up for.
        touch(find(root, "Läs mer om försäkringen")!!)
        await { find(root, "Om sjukkapitalförsäkring") != null }
        // The pre-purchase document title shows this is the full product page again, not just its
        // heading.
        assertNotNull(find(root, "Förköpsinformation sjukkapitalförsäkring"))
    }

    @Test
    fun withoutTheBanksProductTheTabOffersNoTpdCard() {
        // Changes the server's state in place before openEriksInsuranceOverview, so the products
        // come from the reduced list; removeAll drops each entry with this productType and keeps
        // the rest.
        server.state.data.getAsJsonObject("insurance").getAsJsonArray("healthLifeProducts")
            .removeAll { it.asJsonObject.get("productType").asString == "SJUKKAPITALFORSAKRING" }
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        // Waiting for the life card shows the tab has loaded, so the assertNull that follows
        // cannot pass just because nothing is drawn yet.
        await { find(root, "Ett engångsbelopp till dina efterlevande") != null }
        assertNull(find(root, "Sjukkapitalförsäkring"))
    }
}
