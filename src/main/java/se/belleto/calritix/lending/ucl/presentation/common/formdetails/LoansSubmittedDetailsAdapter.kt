package se.belleto.calritix.lending.ucl.presentation.common.formdetails

import se.belleto.calritix.lending.ucl.presentation.step7.adapters.LoanApplicationDetailsAdapter

/**
 * The list of [LoanSubmittedDetailsFragment]: the application's sections, the customer's own applicant first when
 * [isMainApplicant]; its "Klar" calls [onDoneClick].
 */
class LoansSubmittedDetailsAdapter(
    val isMainApplicant: Boolean,
    val onDoneClick: (() -> Unit)?,
) : LoanApplicationDetailsAdapter()
