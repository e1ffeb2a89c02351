package app.factory

import com.xwray.groupie.Section

/** Closes a risk warning: the close of the warning item empties [section], the warning's section. */
class RiskInfoCallback(private val section: Section, private val id: Int) : () -> Unit {
    override fun invoke() = section.clear()
}
