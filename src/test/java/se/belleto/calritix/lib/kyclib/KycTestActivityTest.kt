/*
 * Tests that the KYC test activity starts the product KYC flow with the answers chosen in its
 * dropdown rows. The test lays the row list out by hand so its children exist. It picks an answer
 * in each of four rows through the dialog the row opens, clicks the primary button in the list,
 * and reads the KycSteps extra of the started intent.
 */
package se.belleto.calritix.lib.kyclib

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import se.belleto.calritix.core.navigation.PRODUCT_KYC_ACTIVITY
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class KycTestActivityTest {

    @Test
    fun continueStartsTheProductKycFlowWithTheAnswersPicked() {
        val controller = Robolectric.buildActivity(KycTestActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Measuring at exactly 1080 px wide with no height limit, then laying out, binds every
        // row. Without this, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)

        // Product area ISK, current step 2, maximum step 4, the savings account title.
        pick(list, 0, 2)
        pick(list, 1, 1)
        pick(list, 2, 3)
        pick(list, 3, 1)
        // The fourth row now shows the title that its pick at index 1 chose.
        assertEquals("Sparkonto", list.getChildAt(3).findViewById<TextView>(R.id.kyc_dropdown_value).text.toString())

        // The primary button is a row of the list, so it is looked up through the list.
        list.findViewById<View>(R.id.primary_button).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PRODUCT_KYC_ACTIVITY, started.component?.className)
        assertEquals(
            KycSteps(ProductAreaName.ISK_ACCOUNT, "Sparkonto", "Sparkonto", 2, 4),
            started.getParcelableExtra("kycTitle", KycSteps::class.java)
        )
    }

    /** Taps the dropdown in [row] and picks the answer at [answer] in its dialog. */
    private fun pick(list: RecyclerView, row: Int, answer: Int) {
        // Clicking the row opens an AlertDialog. Idling makes it show, and the second idle lets
        // the choice reach the row.
        list.getChildAt(row).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The answer index is used both as the list position and as the item id.
        dialog.listView.performItemClick(null, answer, answer.toLong())
        ShadowLooper.idleMainLooper()
    }
}
