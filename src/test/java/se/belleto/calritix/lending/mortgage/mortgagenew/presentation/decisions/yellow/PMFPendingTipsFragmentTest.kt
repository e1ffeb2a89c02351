/*
 * Hosts PMFPendingTipsFragment on its own in a themed activity, with arguments that turn on two of
 * its five tip flags, and checks which tip texts appear. Only the real-estate and insurance flags
 * are true, so the test expects those two tips (the insurance one with its price link) and neither
 * the temporary-loan tip nor the becoming-a-customer link.
 */
package se.belleto.calritix.lending.mortgage.mortgagenew.presentation.decisions.yellow

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/**
 * The tips of a pending mortgage application, as the pending decision (LoanPendingFragment) hands them on:
 * only the tips asked for, the insurance tip with the bank's insurer and its link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class PMFPendingTipsFragmentTest {

    @Test
    fun onlyTheTipsAskedForShow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.OakAppTheme) }.setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        // The arguments are set before the fragment is added, so they are in place when it builds
        // its view.
        val tips = PMFPendingTipsFragment().apply {
            arguments = bundleOf(
                "showREBullet" to true,
                "showTempLoanBullet" to false,
                "showInsuranceBullet" to true,
                "showCoAppBullet" to false,
                "showPotentialCoAppBullet" to false,
            )
        }
        // commitNow followed by idling the looper finishes creation and layout before the texts
        // are searched.
        activity.supportFragmentManager.beginTransaction().add(container.id, tips).commitNow()
        shadowOf(activity.mainLooper).idle()
        val root = activity.window.decorView

        assertNotNull(find(root, "Skicka in köpekontraktet så snart det är påskrivet."))
        assertNotNull(find(root, "Bostaden ska vara försäkrad från tillträdet. Du kan teckna hemförsäkringen hos Sparbankernas Försäkring."))
        assertNotNull(find(root, "Se vad hemförsäkringen kostar"))
        // find returns null when no view shows the text, so these asserts check that the tips
        // whose flags are false stay hidden.
        assertNull(find(root, "Behöver du ett tillfälligt lån för kontantinsatsen? Berätta det för oss."))
        assertNull(find(root, "Läs om hur man blir kund"))
    }
}
