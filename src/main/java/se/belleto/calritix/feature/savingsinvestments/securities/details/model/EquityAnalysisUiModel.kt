package se.belleto.calritix.feature.savingsinvestments.securities.details.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The bank's equity analysis of the share [securityId] as the security's page and the analysis screen show it: the
 * recommendation ("Köp") with what it means, the target price and the last price ("130,00 SEK"), the upside to the
 * target ("15,66 %") with what it means, when it was made and published, its summary [bullets], its
 * [researchSections] and the analysts' disclaimer.
 */
@Parcelize
data class EquityAnalysisUiModel(
    val securityId: String,
    val recommendation: String,
    val recommendationDescription: String?,
    val targetPrice: String,
    val lastPrice: String?,
    val upside: String?,
    val upsideDescription: String?,
    val created: String?,
    val published: String?,
    val bullets: List<String>,
    val researchSections: List<ResearchSection>,
    val disclaimerUrl: String?,
) : Parcelable

/** A part of the analysis: its heading and its text. */
@Parcelize
data class ResearchSection(val title: String, val text: String) : Parcelable
