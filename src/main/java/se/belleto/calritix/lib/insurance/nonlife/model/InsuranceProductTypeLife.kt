package se.belleto.calritix.lib.insurance.nonlife.model

/** The life and health products a sign-up's view model names (part P13): only those of the sign-ups in the build. */
enum class InsuranceProductTypeLife {
    ACCIDENT,
    CHILD,
    PREGNANCY
}
