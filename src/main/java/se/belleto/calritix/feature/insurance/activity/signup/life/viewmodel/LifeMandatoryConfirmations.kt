package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

/** What the customer confirms, one switch each, before signing up for a life or TPD insurance. */
enum class LifeMandatoryConfirmations {
    LIVED_IN_SWEDEN,
    NOT_PENSIONER,
    REGULAR_WORK,
    NOT_PARTLY,
    NOT_RECEIVING,
    NOT_SUBSIDIZED,
    IMPORTANCE
}
