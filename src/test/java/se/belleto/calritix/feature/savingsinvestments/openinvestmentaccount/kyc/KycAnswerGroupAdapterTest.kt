/*
 * Checks KycAnswerGroupAdapter outside a RecyclerView by creating and binding each row by hand:
 * only the option marked selected gets the checked radio drawable, and tapping a row passes that
 * option to the callback.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.xwray.groupie.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswerOption
import se.belleto.calritix.ui.databinding.OakListItemBinding

@RunWith(RobolectricTestRunner::class)
class KycAnswerGroupAdapterTest {

    /**
     * The theme is set before setup, so the rows inflated below resolve the app theme's
     * attributes.
     */
    private val context = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(R.style.OakAppTheme)
    }.setup().get()

    /**
     * Creates a holder for the row's view type in a fresh parent and binds it with an empty
     * payload list, which asks for a full bind. It returns the row's binding so the tests can read
     * its views.
     */
    private fun KycAnswerGroupAdapter.row(position: Int): OakListItemBinding {
        val parent = FrameLayout(context)
        val holder: ViewHolder = onCreateViewHolder(parent, getItemViewType(position))
        onBindViewHolder(holder, position, mutableListOf())
        return OakListItemBinding.bind(holder.itemView)
    }

    @Test
    fun onlyTheChosenAnswerIsMarkedAndATapReportsTheAnswer() {
        val options = listOf(
            KycAnswerOption(label = "Monthly", selected = false),
            KycAnswerOption(label = "Yearly", selected = true),
            KycAnswerOption(label = "Once"),
        )
        val chosen = mutableListOf<KycAnswerOption>()
        val adapter = KycAnswerGroupAdapter(options) { chosen += it }

        assertEquals(3, adapter.itemCount)
        // Reads back which drawable resource each row's left image was built from.
        val marks = (0 until 3).map { shadowOf(adapter.row(it).leftDrawable.drawable).createdFromResId }
        assertEquals(
            listOf(R.drawable.oak_ic_radio_button_unchecked, R.drawable.oak_ic_radio_button_checked, R.drawable.oak_ic_radio_button_unchecked),
            marks
        )

        val once = adapter.row(2)
        assertEquals("Once", once.firstLine.text.toString())
        once.root.performClick()
        // The callback receives the tapped option object itself, once for each tap.
        assertEquals(listOf(options[2]), chosen)
    }
}
