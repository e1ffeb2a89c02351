/*
 * Checks under Robolectric that the account selection dialog lists a header, spacers, the accounts
 * and a cancel row, and that tapping an account hands that account to the callback and dismisses
 * the dialog.
 */
package se.belleto.calritix.lib.youthtoadultlib

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class YouthToAdultAccountSelectionFragmentTest {

    @Test
    fun tappingAnAccountReportsItAndClosesTheDialog() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the created but not yet started activity, so the views inflate with
        // it when setup() runs the lifecycle.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val salary = CustomerAccount("8000-1 123 456 789", "Lönekonto", "1 200 kr")
        val savings = CustomerAccount("8000-1 987 654 321", "Sparkonto", "5 000 kr")
        val picked = mutableListOf<CustomerAccount>()
        // The second argument marks the salary account as already chosen. The callback records
        // each account it is given.
        val dialog = YouthToAdultAccountSelectionFragment(listOf(salary, savings), salary) { picked.add(it) }
        dialog.show(activity.supportFragmentManager, "accounts")
        // Commits the show transaction now. The idle then runs work posted to the main looper, so
        // the view exists before requireView().
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        val list = dialog.requireView() as RecyclerView
        // Measured at 1080 px wide with unbounded height, then laid out, so every row gets a child
        // view that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)

        // Header, space, the two accounts, space, cancel.
        assertEquals(6, list.adapter!!.itemCount)
        // Child 3 is the savings row: the header is at 0, the space at 1 and salary at 2.
        list.getChildAt(3).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        // Only the tapped account is reported, not the preselected salary account.
        assertEquals(listOf(savings), picked)
        assertNull(activity.supportFragmentManager.findFragmentByTag("accounts"))
    }
}
