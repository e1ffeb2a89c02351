package se.belleto.calritix.lending.ucl.presentation.common.bottomsheet

/** The links of the question sheets' sections. */
interface BottomSheetAdapterClickListener {
    fun onCarLoanLinkClick()
    fun openLifeInsuranceDocument()
    fun openPaymentProtectionDocument()
}
