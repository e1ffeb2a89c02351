/*
 * Opens the pregnancy insurance's product page the way a customer does. The path runs from the
 * overview's "Liv och hälsa" tab through the pregnancy card and its need step to "Läs mer om
 * försäkringen". Each step awaits the next label before touching it, because the overview and the
 * sign-up load from the BankServer started for this test. The test then checks that the page has a
 * section for the child and texts about the birth and the other parent.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertNotNull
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
 * The pregnancy insurance's product page, from the pregnancy sign-up's need step ("Läs mer om försäkringen"): what it
 * gives the child, the pregnant and the other parent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class AboutPregnancyInsuranceFragmentTest {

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
    fun theNeedStepsReadMoreShowsTheCoverOfEach() {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        // The card is found by its subtitle, kept in one value so that the wait and the touch use
        // the same text.
        val card = "För dig som väntar barn, för barnet och den andra föräldern"
        await { find(root, card) != null }
        touch(find(root, card)!!)
        await { find(root, "Läs mer om försäkringen") != null }
        touch(find(root, "Läs mer om försäkringen")!!)

        // Only the heading is awaited; the assertions after it run without waiting, so the whole
        // page must be present once the heading is.
        await { find(root, "Om gravidförsäkring") != null }
        assertNotNull(find(root, "För barnet"))
        assertNotNull(find(root, "Komplikationer vid förlossningen"))
        assertNotNull(find(root, "om den andra föräldern drabbas av en kris efter förlossningen"))
    }
}
