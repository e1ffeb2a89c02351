package se.belleto.calritix.feature.transferlimitsadministration.model.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Kind of a limit as the bank lists it: the daily (base) limit or a temporary one. */
enum class AndromedaLimitType { BASE, TEMPORARY }

/** One limit; [date] is the last day of a temporary limit (yyyy-MM-dd). */
data class AndromedaLimit(val type: AndromedaLimitType?, val amount: Int?, val date: String?)

/**
 * The customer's limits and how much of today's limit is used; after a raise, [signingId] is the
 * order to sign before the bank keeps it.
 */
data class FetchTransferLimitsResponse(val limits: List<AndromedaLimit>?, val currentUsage: Int? = null, val signingId: String? = null)

/** Daily limits the customer may choose. */
data class FetchAvailableDailyLimitsResponse(val validDailyLimits: List<Int>?)

/** Temporary limit amounts the customer may choose. */
data class FetchAvailableTemporaryLimitsResponse(val validTemporaryLimits: List<Int>?)

/** What a security control guards. */
enum class TransactionType { BASE_TRANSFER_LIMIT, TEMPORARY_TRANSFER_LIMIT }

enum class OngoingSecurityControlType { TIME_DELAY, DOUBLE_SIGNING, ID_DOCUMENT }

@Parcelize
data class TimeDelayData(val delayEnd: String) : Parcelable

@Parcelize
data class DoubleSigningData(val expiryTime: String?, val isMainSignee: Boolean) : Parcelable

/** The bank's texts of a pending change: a line for a list, and the whole change for its dialog. */
@Parcelize
data class SecurityControlTemplate(val shortDescription: String, val longDescription: String) : Parcelable

/** A change of a limit that waits for a security control before it takes effect. */
@Parcelize
data class OngoingSecurityControls(
    val signingCaseId: String,
    val type: OngoingSecurityControlType,
    val transactionType: TransactionType,
    val template: SecurityControlTemplate,
    val timeDelayData: TimeDelayData? = null,
    val doubleSigningData: DoubleSigningData? = null,
) : Parcelable

data class OngoingSecurityControlsResponse(val ongoingSecurityControls: List<OngoingSecurityControls>?)
