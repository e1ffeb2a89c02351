package se.belleto.calritix.savingsinvestments.ui.model

/** Which help or information sheet the fund pages open (`FundBottomSheetDialogFragment`). */
enum class BottomSheetDialogType {
    FUND_DETAIL_OVERVIEW_GLOSSARY,
    FUND_DETAIL_OVERVIEW_ABOUT_FUND,
    FUND_DETAIL_DETAILS_GLOSSARY,
    FUND_DETAIL_MORE_INFO_DISCLAIMER_FUND,
    COST_AND_CHARGES_INFO_GLOSSARY,
}
