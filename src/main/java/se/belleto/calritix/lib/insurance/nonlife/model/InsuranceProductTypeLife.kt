package se.belleto.calritix.lib.insurance.nonlife.model

/** The life and health products a sign-up's view model names. */
enum class InsuranceProductTypeLife {
    ACCIDENT,
    CHILD,
    PREGNANCY
}
