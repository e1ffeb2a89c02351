package se.belleto.calritix.feature.insurance.model

/** Whether a quote screen changes an insurance the customer has, or offers a new one (a proposal). */
enum class InsuranceFlow { EDIT, PROPOSAL }
