package se.belleto.calritix.savingsinvestments.ui.model

/** Which help or information sheet the fund pages open. */
enum class BottomSheetDialogType {
    ABOUT_FUND,
    DISCLAIMER,
    GLOSSARY,
}
