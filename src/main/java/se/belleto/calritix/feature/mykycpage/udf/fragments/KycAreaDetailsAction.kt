/*
 * Turns one KYC area's questions into titled question-and-answer sections for a details screen,
 * then navigates there. Questions are grouped by groupId, each group becoming one section in order
 * of its first appearance. Address groups are matched by either a fixed system code or a localized
 * string, and they lose their unanswered questions, as well as the whole section once nothing is
 * left. The finished sections go into KycDetailsArgs together with the area's title, id and
 * address flag.
 */
package se.belleto.calritix.feature.mykycpage.udf.fragments

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.mykycpage.udf.model.KycAreaSection
import se.belleto.calritix.feature.mykycpage.udf.model.KycDetailsArgs
import se.belleto.calritix.feature.mykycpage.udf.model.QuestionAndAnswer
import se.belleto.calritix.feature.mykycpage.udf.state.KycArea

private const val OTHER_ADDRESS_SYSTEM_CODE = "OADDRESS"

class KycAreaDetailsAction(val fragment: KycOverviewFragment, val area: KycArea) : () -> Unit {
    override fun invoke() {
        // A fragment without a context is not attached, so nothing is built and no navigation
        // happens.
        val context = fragment.context ?: return
        val kycQuestions = area.questions
        // distinctBy keeps the first question of each group, so a group's subtitle comes from that
        // first question's groupName.
        val sections =
            kycQuestions
                .distinctBy { it.groupId }
                .map { it.groupId to it.groupName }
                .mapNotNull { (id, subTitle) ->
                    val qaPairs = kycQuestions.filter { it.groupId == id }.filter { it.questionText != null }
                        // Unanswered address questions are left out
                        .filterNot {
                            (it.groupId == OTHER_ADDRESS_SYSTEM_CODE || it.groupId == context.getString(
                                R.string.my_kyc_page_alternative_address
                            )) && !it.isAnswered
                        }
                        .map { question ->
                            QuestionAndAnswer(
                                question = question.questionText,
                                answer = listOfNotNull(
                                    if (question.isAnswered) {
                                        // An answered question with null answers gets an empty
                                        // answer list, and answers with null text are dropped.
                                        question.answers?.mapNotNull { it.text } ?: emptyList()
                                    } else {
                                        // An unanswered question outside the address groups shows
                                        // a single "-" answer.
                                        listOf("-")
                                    }
                                ).flatten()
                            )
                        }
                    // Only address groups are dropped when empty; any other group with no
                    // questions still gets a section with empty qaPairs.
                    if (qaPairs.isEmpty() && (id == OTHER_ADDRESS_SYSTEM_CODE ||
                            id == context.getString(R.string.my_kyc_page_alternative_address))
                    ) {
                        null
                    } else {
                        KycAreaSection(
                            subTitle = if (subTitle == context.getString(R.string.my_kyc_page_alternative_address)) {
                                context.getString(R.string.my_kyc_page_alternative_address)
                            } else {
                                // A null group name becomes an empty subtitle.
                                subTitle ?: ""
                            },
                            qaPairs = qaPairs
                        )
                    }
                }
        // The flag is based on the area's id, not on any group id, and uses the same two address
        // matches as above.
        val isAddress =
            area.id == OTHER_ADDRESS_SYSTEM_CODE || area.id == context.getString(R.string.my_kyc_page_alternative_address)
        val kycDetailsArgs =
            KycDetailsArgs(sections, area.title, area.id, isAddress)
        fragment
            .navigate(
                KycOverviewFragmentDirections.ToKycDetails(
                    kycDetailsArgs = kycDetailsArgs
                )
            )
    }
}
