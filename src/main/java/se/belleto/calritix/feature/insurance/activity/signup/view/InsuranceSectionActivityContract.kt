package se.belleto.calritix.feature.insurance.activity.signup.view

/** What a section of a sign-up step asks its step to do. */
object InsuranceSectionActivityContract {
    sealed class Response {
        /** The help on the insurance levels. */
        object OpenInsuranceLevelTutorial : Response()
    }
}
