/*
 * Builds screen-reader text for bank data such as giro, account, card and personal identity
 * numbers, amounts and interest rates. Each formatter on the companion object loads a localized
 * prefix, and sometimes a suffix, from the app resources through ApplicationContext.context, then
 * hands the value on. Number-like data goes to reformatSwedishNumber, while amounts, monetary
 * values and interest figures go to ScreenReaderFormatter.format with the current AppLocale.
 * formatClearingAndAccount and formatPersonalNumber first reshape their input with the regexes
 * from the format package. Every method needs ApplicationContext.context to be set, since the !!
 * turns a missing context into a NullPointerException.
 */
package se.belleto.calritix.lib.accessibility.screenreader

import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.accessibility.screenreader.format.accountNumberRegex
import se.belleto.calritix.lib.accessibility.screenreader.format.clearingAndAccountRegex
import se.belleto.calritix.lib.accessibility.screenreader.format.personalNumberRegex
import se.belleto.calritix.lib.accessibility.screenreader.format.reformatSwedishNumber

/**
 * This class contains extra methods which adds "pre-filled text" before formatting content description
 * such as adding information to numbers such as account number, bankgiro, amounts or other data.
 */
interface ContentDescription {
    /**
     * The companion implements ContentDescription and ScreenReaderFormatter itself, so callers
     * reach these formatters directly on the interface name, as in
     * ContentDescription.formatAmount(...).
     */
    companion object : ContentDescription, ScreenReaderFormatter {

        /**
         * Picks the prefix resource for the given kind, with one branch per AccessibilityPrefix
         * value, and lets reformatSwedishNumber combine it with the raw input; the when is used as
         * an expression, so a new AccessibilityPrefix value fails to compile until it gets a
         * branch here.
         */
        fun formatWithPrefix(input: String, accessibilityPrefix: AccessibilityPrefix): String {
            val prefix = when(accessibilityPrefix) {
                AccessibilityPrefix.BANKGIRO -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_bankgiro_prefix)
                AccessibilityPrefix.PLUSGIRO -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_plusgiro_prefix)
                AccessibilityPrefix.LOAN_NUMBER -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_loan_number_prefix)
                AccessibilityPrefix.MONETARY_VALUE -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_monetary_value_prefix)
                AccessibilityPrefix.ACCOUNT_NUMBER -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_account_number_prefix)
                AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_clearing_and_account_prefix)
                AccessibilityPrefix.CLEARING_NUMBER -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_sort_code_prefix)
                AccessibilityPrefix.OCR -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_ocr_prefix_prefix)
                AccessibilityPrefix.INTEREST_DISCOUNT -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_interest_discount_prefix)
                AccessibilityPrefix.INTEREST_RATE -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_interest_rate_prefix)
                AccessibilityPrefix.AMOUNT -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_amount_prefix)
                AccessibilityPrefix.CARD_NUMBER -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_card_number_prefix)
                AccessibilityPrefix.PERSONAL_IDENTITY_NUMBER -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_personal_identity_number_prefix)
                AccessibilityPrefix.COORDINATION_NUMBER -> ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_coordination_number_prefix)
            }

            return reformatSwedishNumber(input = input, prefix = prefix)
        }

        fun formatClearingAndAccount(clearingAndAccountNumber: String): String {
            val prefix: String = ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_clearing_and_account_prefix)

            // This could be for multiple lines, split the string and separate at the first ","
            // and only require normal account format after that.
            val input: String = clearingAndAccountNumber.trim()
            // Splits on each comma together with any whitespace around it and drops blank pieces,
            // e.g. " 8327-9 , 12 34,, 56 " trims to "8327-9 , 12 34,, 56" and splits into
            // ["8327-9", "12 34", "56"].
            val parts: List<String> = input.split(Regex("\\s*,\\s*"))
                .map { it.trim() }
                .filter { it.isNotBlank() }

            // With no comma, or only one non-blank piece, the whole trimmed input is formatted
            // unchanged.
            return if (parts.size < 2) {
                reformatSwedishNumber(input = input, prefix = prefix)
            } else {
                val first = parts[0]
                // Everything after the first piece is rejoined with ", ", so the example gives "12
                // 34, 56"; spaces are removed only for the account regex check, which sees
                // "1234,56".
                val remaining = parts.subList(1, parts.size)
                    .joinToString(", ")

                val firstValid = clearingAndAccountRegex.matches(first)
                val secondValid = accountNumberRegex.matches(remaining.replace(" ", ""))

                // Only when both parts match are the pieces sent as one space-separated string,
                // e.g. "8327-9 12 34, 56"; otherwise the original trimmed input is used.
                if (firstValid && secondValid) {
                    reformatSwedishNumber(input = "$first $remaining", prefix = prefix)
                } else {
                    reformatSwedishNumber(input = input, prefix = prefix)
                }
            }
        }

        fun formatAmount(
            amount: String,
            addAmountLabel: Boolean
        ): String {
            // With addAmountLabel false an empty prefix is passed, so no label text is added here.
            val prefix = if (addAmountLabel)
                ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_amount_prefix)
            else
                ""
            return ScreenReaderFormatter.format(
                input = amount,
                locale = AppLocale.currentLocale(),
                prefix = prefix
            )
        }

        /**
         * Works like formatAmount, using the monetary-value resource as the prefix when
         * addSuffixMonetaryValue is true and an empty prefix otherwise.
         */
        fun formatMonetaryValue(
            monetaryValue: String,
            addSuffixMonetaryValue: Boolean
        ): String {
            val prefix = if (addSuffixMonetaryValue)
                ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_monetary_value_prefix)
            else
                ""
            return ScreenReaderFormatter.format(
                input = monetaryValue,
                locale = AppLocale.currentLocale(),
                prefix = prefix
            )
        }

        fun formatInterestDiscount(discountValue: String): String {
            // Both a prefix and a suffix resource are loaded and passed to
            // ScreenReaderFormatter.format together with the discount value.
            val prefix = ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_interest_discount_prefix)
            val suffix = ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_interest_discount_suffix)
            return ScreenReaderFormatter.format(
                input = discountValue,
                locale = AppLocale.currentLocale(),
                prefix = prefix,
                suffix = suffix
            )
        }

        fun formatInterestRate(interestRate: String, addPrefixInterestRate: Boolean): String {
            val prefix = if (addPrefixInterestRate) {
                ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_interest_rate_prefix)
            } else {
                ""
            }
            // The suffix is the literal percent sign rather than a resource, and it is passed
            // whether or not the prefix is added.
            val suffix = "%"
            return ScreenReaderFormatter.format(
                input = interestRate,
                locale = AppLocale.currentLocale(),
                prefix = prefix,
                suffix = suffix
            )
        }

        fun formatPersonalNumber(personalNumber: String): String {
            val prefix = ApplicationContext.context!!.getString(se.sparbankerna.calritix.R.string.accessibility_type_personal_identity_number_prefix)

            // find looks for the first match anywhere in the trimmed input, so surrounding text
            // does not stop a match.
            val reMatchPersonalNumber = personalNumberRegex.find(personalNumber.trim())

            // Replace the input with the matched groups, dash-separated.
            val formattedNumber = reMatchPersonalNumber?.let {
                // Groups 1 to 3 are joined with dashes and group 5 follows after a space; group 4
                // is left out. Without a match the trimmed input is used as is.
                val group1 = it.groupValues[1]
                val group2 = it.groupValues[2]
                val group3 = it.groupValues[3]
                val group5 = it.groupValues[5]
                val dashed = "$group1-$group2-$group3"
                "$dashed $group5"
            } ?: personalNumber.trim()

            // Assemble and return content description
            return listOf(prefix.trim(), formattedNumber)
                .filter { it.isNotEmpty() }
                .joinToString(" ")
        }
    }
}
