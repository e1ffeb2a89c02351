package se.belleto.calritix.lending.ucl.domain.model

/** The terms the applicant accepts to send the application, as the bank words them, one paragraph each. */
data class ApplicationTerms(val paragraphs: List<String> = emptyList())
