package se.belleto.calritix.feature.savingsinvestments.securities.common.section

/** A special condition the market has put on a security (such as an observation status), by the bank's name of it. */
data class SecurityApplicableSpecialCondition(val name: String) {
    fun getDisplayText(): String = name
}
