/*
 * Checks the accident insurance's product page, reached from the accident sign-up's need step, for
 * two customers. openProductPage does the shared navigation. It opens the fixture customer's
 * overview with openEriksInsuranceOverview, swaps the session's ssn for the given one, then goes
 * through tab, card and "Läs mer", awaiting each label before the touch. The two tests differ only
 * in the ssn passed and in which cover texts must or must not be present.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import android.view.View
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The accident insurance's product page, from the accident sign-up's need step ("Läs mer om försäkringen"): what the
 * insurance covers, less for a customer of 65 or more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class AboutAccidentInsuranceFragmentTest {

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

    /** Erik's overview, tab "Liv och hälsa", the accident card's need step, then its "Läs mer", for a customer born [ssn]. */
    private fun openProductPage(ssn: String): View {
        val root = openEriksInsuranceOverview(server)
        // Copies the running session and changes only ssn, so the token and the server's customer
        // stay the same while the app sees another personal number. This happens before any page
        // below is opened, so they are all built with the new number.
        sessionStore.start(sessionStore.session.copy(ssn = ssn))
        // A known home-insurance card shows the overview has loaded before the tab is touched.
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Ersättning om du skadas i en olycka, dygnet runt") != null }
        touch(find(root, "Ersättning om du skadas i en olycka, dygnet runt")!!)
        await { find(root, "Läs mer om försäkringen") != null }
        touch(find(root, "Läs mer om försäkringen")!!)
        // Returns only once the page heading is present, so callers can assert on its content
        // without waiting again.
        await { find(root, "Om olycksfallsförsäkring") != null }
        return root
    }

    @Test
    fun theNeedStepsReadMoreShowsWhatTheInsuranceCovers() {
        val root = openProductPage("19750615-0034")
        // All four texts are checked at once, since the helper has already waited for the heading.
        assertNotNull(find(root, "Ersättning om du skadas i en olycka"))
        assertNotNull(find(root, "Ett engångsbelopp om du får ett benbrott, en ledskada eller en hjärnskakning."))
        assertNotNull(find(root, "Ekonomisk invaliditet"))
        assertNotNull(find(root, "Ett engångsbelopp till dina efterlevande om du avlider i följd av olyckan."))
    }

    @Test
    fun aCustomerOf65OrMoreIsToldOfTheSmallerCover() {
        val root = openProductPage("19500312-0018")
        // Compared with the first test, the fracture text carries the added age sentence,
        // "Rehabilitering" and "Ekonomisk invaliditet" are absent, and "Krisbehandling" stays.
        assertNotNull(find(root, "Ett engångsbelopp om du får ett benbrott. För dig som har fyllt 65 år gäller ersättningen benbrott."))
        assertNotNull(find(root, "Ersättning för varje dag du ligger på sjukhus efter olyckan, i upp till 90 dagar."))
        assertNull(find(root, "Rehabilitering"))
        assertNull(find(root, "Ekonomisk invaliditet"))
        assertNotNull(find(root, "Krisbehandling"))
    }
}
