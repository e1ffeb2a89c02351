package se.belleto.calritix.cards.creditcardapplication.view

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import se.belleto.calritix.cards.creditcardapplication.view.sheet.ApplicationProcessBottomSheetFragment
import se.belleto.calritix.cards.creditcardapplication.view.sheet.EligibilityBottomSheetFragment
import se.belleto.calritix.cards.creditcardapplication.view.section.DetailsSection

/**
 * Explains the details' fields: the credit limit row opens who may apply (the credit check the limit rests on),
 * the interest row how the application goes on.
 */
class DetailsFieldHandler(private val fragment: CreditCardApplicationEntryFragment) : OnItemClickListener {
    lateinit var section: DetailsSection

    override fun onItemClick(item: Item<*>, view: View) {
        if (!::section.isInitialized) return
        val sheet = when (section.getPosition(item)) {
            0 -> EligibilityBottomSheetFragment()
            2 -> ApplicationProcessBottomSheetFragment()
            else -> return
        }
        sheet.show(fragment.childFragmentManager, sheet::class.java.name)
    }
}
