package se.belleto.calritix.lib.advisorycommon.model

/** The kind of advice a session is opened for, as the bank names it. */
enum class SessionType(val key: String) {
    OCCUPATIONAL_PENSION("OccupationalPension"),
}
