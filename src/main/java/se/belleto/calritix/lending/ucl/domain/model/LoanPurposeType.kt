package se.belleto.calritix.lending.ucl.domain.model

/** The ids of what a loan is for ([BorrowPurpose.id]), as the bank lists them. */
object LoanPurposeType {
    const val CAR = "CAR"
    const val RENOVATION = "RENOVATION"
    const val VEHICLE = "VEHICLE"
    const val OTHER_CREDITS = "OTHER_CREDITS"
    const val OTHER_CONSUMPTION = "OTHER_CONSUMPTION"
}
