/*
 * Checks the life insurance's product page, reached from the "Liv och hälsa" tab of the overview
 * that openEriksInsuranceOverview opens. The first test reads the product's amount range and
 * document titles and switches the example tab. It then starts the sign-up and follows its "Läs
 * mer" back to the same page. The second taps a document, reads the intent Robolectric recorded
 * for the viewer it started, and leaves through the toolbar's up arrow. setUp and tearDown start
 * and stop a BankServer for each test and clear the session between them.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import android.content.Intent
import android.view.View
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
 * The life insurance's product page, from the overview's tab "Liv och hälsa": the bank's product (its amounts and
 * documents), the example of each tab, and the button that starts the life sign-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class AboutLifeInsuranceFragmentTest {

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
    fun theProductPageShowsTheBanksProductAndStartsTheSignUp() {
        // Every later page is looked up under this same root, so all of them are shown in the
        // overview's window.
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Ett engångsbelopp till dina efterlevande") != null }
        touch(find(root, "Ett engångsbelopp till dina efterlevande")!!)

        await { find(root, "Om livförsäkring") != null }
        // The range comes from the bank's product, so this checks that the product was loaded and
        // not only that the page opened.
        assertNotNull(find(root, "Du kan försäkra ett belopp mellan 500 000 kr och 2 500 000 kr."))
        assertNotNull(find(root, "Förköpsinformation livförsäkring"))
        assertNotNull(find(root, "Försäkringsvillkor livförsäkring"))
        // The example follows the tab.
        touch(find(root, "Utan lån")!!)
        // Checked right after the touch with no await, so the tab switch must update the example
        // straight away.
        assertNotNull(find(root, "Pengarna ger barnen en trygg ekonomi under uppväxten."))
        // The other tab's example is gone, so it was replaced rather than added alongside.
        assertNull(find(root, "Med pengarna kan Anna betala av på lånet och bo kvar i huset med barnen."))

        touch(find(root, "Teckna försäkringen")!!)
        // "Passar försäkringen dig?" marks the sign-up's first step.
        await { find(root, "Passar försäkringen dig?") != null }
        // The sign-up's "Läs mer" opens the page of the product it signs up for.
        touch(find(root, "Läs mer om försäkringen")!!)
        await { find(root, "Om livförsäkring") != null }
        assertNotNull(find(root, "Du kan försäkra ett belopp mellan 500 000 kr och 2 500 000 kr."))
    }

    @Test
    fun aDocumentOfTheProductOpensTheBanksFileAndBackLeadsToTheOverview() {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Ett engångsbelopp till dina efterlevande") != null }
        touch(find(root, "Ett engångsbelopp till dina efterlevande")!!)
        await { find(root, "Försäkringsvillkor livförsäkring") != null }

        touch(find(root, "Försäkringsvillkor livförsäkring")!!)
        // nextStartedActivity takes the next intent the application started; if the tap started
        // none, opened is null and the next line throws.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // ACTION_VIEW with the document's address as data hands the file to an app outside this
        // activity.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.sparbankerna.se/dokument/villkor-livforsakring.pdf", opened.dataString)

        // The toolbar's up arrow leads back to the tab.
        val up = ArrayList<View>().also { root.findViewsWithText(it, "Navigera uppåt", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        touch(up.single())
        await { find(root, "Ett engångsbelopp till dina efterlevande") != null }
        // The product page is gone, so the up arrow went back to the tab.
        assertNull(find(root, "Om livförsäkring"))
    }
}
