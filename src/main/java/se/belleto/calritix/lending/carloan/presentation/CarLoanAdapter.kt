/*
 * Builds the car loan screen as a fixed list: spacing, a section holding the agreement number row,
 * more spacing and a description text. The sections are set once in init. Each updateState call
 * replaces only the item inside accountSection.
 */
package se.belleto.calritix.lending.carloan.presentation

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

import com.xwray.groupie.Section

import textconfig.TextConfigFactory

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.setItem
import se.belleto.calritix.common.mvvm.BaseAdapter
import se.belleto.calritix.lib.accessibility.oak.maxValueC
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CarLoanAdapter : BaseAdapter<CarLoanState>() {

    /**
     * Kept as a field so updateState can swap its row without rebuilding the spacing and
     * description items.
     */
    private val accountSection = Section()

    init {
        sections = (
            listOf(
                OakSpaceItem(
                    size = OakSpacingSize.DEFAULT
                ),
                accountSection,
                OakSpaceItem(
                    size = OakSpacingSize.DEFAULT
                ),
                OakCopyTextItem(
                    text = OakText(
                        textRes = R.string.car_loan_description
                    )
                )
            )
        )
    }

    override fun updateState(state: CarLoanState) {
        val item = OakListItem(
            firstLineConfig = TextConfigFactory.fromResId(
                R.string.car_loan_agreement_number
            ),
            rightValueConfig = state.loan.account?.fullyFormattedNumber?.let { accountNumberCensored ->
                SpannableStringBuilder(accountNumberCensored).apply {
                    // The bold span covers the whole string from 0 to its length, for example 0 to
                    // 12 for a 12-character number. With EXCLUSIVE_EXCLUSIVE, text inserted later
                    // at either edge would not be bold.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        accountNumberCensored.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }.let {
                    OakText(
                        text = it
                    ).maxValueC()
                }
            }
        )

        accountSection.setItem(item)
    }
}
