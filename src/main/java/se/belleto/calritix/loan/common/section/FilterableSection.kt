package se.belleto.calritix.loan.common.section

import com.xwray.groupie.Section
import se.belleto.calritix.loan.common.model.NewLoanFilter

/** Shows [section] while the chosen filter is all loans or [filter]. */
class FilterableSection(private val filter: NewLoanFilter, private val section: Section) : Section() {

    fun applyFilter(selected: NewLoanFilter) {
        val shown = selected == NewLoanFilter.ALL_LOANS || selected == filter
        if (shown && groupCount == 0) add(section) else if (!shown && groupCount > 0) clear()
    }
}
