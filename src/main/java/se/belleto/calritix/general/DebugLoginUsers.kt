package se.belleto.calritix.general

import se.belleto.calritix.core.runtime.config.AppFlavor
import se.belleto.calritix.core.runtime.config.AppType

/**
 * Stands in for the debug build's list of test users (the debug user picker's source): the logins
 * of the bank server stand-in's customers, by bank and kind of app.
 */
object DebugLoginUsers {
    const val ID_TEST_USER = "100456"

    val debugLoginUsers: List<DebugLoginUser> = listOf(
        DebugLoginUser("100456", "Erik Berg", "19750615-0034", "Privat", AppFlavor.SPARBANKEN, AppType.PRIVATE, ID_TEST_USER, "44750021"),
        DebugLoginUser("100123", "Anna Andersson", "19800101-0012", "Privat och företag", AppFlavor.SPARBANKEN, AppType.PRIVATE, "100123"),
        DebugLoginUser("100123", "Anna Andersson", "19800101-0012", "Företag", AppFlavor.SPARBANKEN, AppType.CORPORATE, "100123-corp")
    )
}
