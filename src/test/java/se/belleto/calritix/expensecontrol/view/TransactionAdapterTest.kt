package se.belleto.calritix.expensecontrol.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.paymenttransfer.model.Transaction
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class TransactionAdapterTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    @Test
    fun descriptionJoinsReferenceAndAForeignAmountOrCardChangesTheRow() {
        val adapter = TransactionAdapter(
            listOf(
                Transaction("2026-03-02", "Kortköp", "ICA Maxi", formattedAmount = "-120,00", extraCard = "Extrakort"),
                Transaction("2026-03-01", "Kortköp", "Hotel Oslo", AmountCurrency("-900,00"), foreignAmount = AmountCurrency("-850,00", "NOK")),
            )
        )
        val parent = FrameLayout(context)

        val row = adapter.getView(0, null, parent)
        assertEquals("Kortköp\nICA Maxi", row.text(R.id.transaction_list_item_description))
        assertEquals("-120,00", row.text(R.id.transaction_list_item_amount))
        assertEquals("(Extrakort)", row.text(R.id.transaction_list_item_extra_card))
        assertEquals(View.GONE, row.findViewById<View>(R.id.transaction_list_item_foreign_amount).visibility)

        val recycled = adapter.getView(1, row, parent)
        assertEquals("Hotel Oslo", recycled.text(R.id.transaction_list_item_description))
        assertEquals("-900,00", recycled.text(R.id.transaction_list_item_amount))
        assertEquals("NOK", recycled.text(R.id.transaction_list_item_foreign_currency))
        assertEquals(View.GONE, recycled.findViewById<View>(R.id.transaction_list_item_extra_card).visibility)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
