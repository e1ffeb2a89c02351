package se.belleto.calritix.core.runtime.session.extension

import se.belleto.calritix.core.runtime.session.UserSession

/** An area of the bank's offer that a session may be granted (its "extension"). */
enum class EnforcementsCategory {
    ADVICE_GUIDANCE, CARD, LOAN, OTHER_SERVICES, PAYMENTS_TRANSFERS, PENSION, SAVINGS_INVESTMENTS, SECURITY,
}

/** A function inside a category that a session may be allowed to use. */
enum class EnforcementsFunction {
    ADMINISTRATE_BANKID, APPLY_CREDITCARD, MANAGE_SWISH, QUATEVIO, REGISTER_NATIONALID,
}

fun UserSession.hasEnforcement(category: EnforcementsCategory, function: EnforcementsFunction): Boolean =
    enforcements[category]?.contains(function) == true

fun UserSession.hasExtension(category: EnforcementsCategory): Boolean = enforcements.containsKey(category)

/** Whether [session] is granted [function] of [category]. */
fun isEnforced(session: UserSession, category: EnforcementsCategory, function: EnforcementsFunction): Boolean =
    session.hasEnforcement(category, function)
