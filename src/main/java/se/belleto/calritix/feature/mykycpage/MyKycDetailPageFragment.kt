/*
 * Builds the detail list for one parent area, whose id arrives as a navigation argument. It takes
 * the processed questions from the activity-scoped view model that belong to that area and groups
 * them by domain. Each domain becomes a header followed by question headers and answer rows.
 * Address domains (the literal "OADDRESS" or the alternative-address string) keep only updateable
 * questions, and an address section left with just its header is dropped. The rows go into the
 * base fragment's shared adapter, which `super.onViewCreated` must first attach to the recycler
 * view.
 */
package se.belleto.calritix.feature.mykycpage

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class MyKycDetailPageFragment : MyKycPageBaseFragment() {

    private val args by navArgs<MyKycDetailPageFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parentAreaId = args.parentAreaId
        val updateList = mutableListOf<Group>()

        val areaQuestions = getViewModel().getProcessedQuestions().filter { question ->
            question.getParentAreaId() == parentAreaId
        }
        // Each domain appears once, in first-appearance order; for example, question domains [A,
        // B, A] give sections [A, B].
        val filteredQuestions = areaQuestions.distinctBy { it.getDomain() }.map { it.getDomain() }

        filteredQuestions.forEach { domain ->
            val rows = mutableListOf<Group>()
            // getting the domains title
            val domainTitle = if (domain == getString(R.string.my_kyc_page_alternative_address)) {
                getString(R.string.my_kyc_page_alternative_address)
            } else {
                getViewModel().getAreasResponse().value?.areas?.firstOrNull { area ->
                    area.id == domain
                }?.title
            }

            // A domain with no matching area still gets a header, with empty text.
            rows.add(OakHeaderItem(domainTitle ?: ""))

            areaQuestions
                .filter { it.getDomain() == domain }
                .forEach { question ->
                    if (question.getQuestion() != null) {
                        // Questions without text are skipped everywhere. Non-address domains show
                        // every remaining question, while address domains show only updateable
                        // ones.
                        if ((domain != "OADDRESS" && domain != getString(R.string.my_kyc_page_alternative_address)) || question.isUpdateable()) {
                            rows.add(
                                OakBodyHeaderItem(
                                    headerText = OakText(question.getQuestion()!!),

                                    )
                            )

                            // Updateable questions list one copy row per answer, or none if the
                            // answers are null. Any other question gets a single "-" row, and only
                            // non-address domains reach that branch.
                            if (question.isUpdateable()) {
                                question.getAnswers()?.forEach { answer ->
                                    rows.add(
                                        OakCopyTextItem(
                                            text = OakText(answer.answer),
                                        )
                                    )

                                }
                            } else {
                                rows.add(
                                    OakCopyTextItem(
                                        text = OakText("-"),
                                    )
                                )
                            }
                        }
                    }
                }

            // checking if all of the section has been filtered by exclusion of OADDRESS
            if (rows.size == 1
                && (domain == "OADDRESS"
                || domain == getString(R.string.my_kyc_page_alternative_address))
            ) {
                // here we remove the header item
                if (rows.isNotEmpty()) {
                    // Only this section's own domain is checked, so a header-only section is
                    // dropped only when it is an address domain; otherwise it is
                    // kept.
                    rows.removeAt(0)
                }
            } else {
                // Kept sections are appended in domain order, each header directly followed by its
                // rows.
                updateList.addAll(rows)
            }
        }

        // show a notice when no address rows remain
        if (updateList.isEmpty()) {
            // Only the first question's domain decides whether the notice appears. For example, an
            // area whose questions are all non-updateable OADDRESS loses every section, leaves the
            // list empty and shows the notice. An empty non-address area shows nothing.
            if (areaQuestions.firstOrNull()?.getDomain() == "OADDRESS"
                || areaQuestions.firstOrNull()?.getDomain() == getString(R.string.my_kyc_page_alternative_address)
            ) {
                updateList.add(
                    OakSpaceItem(
                        spacingSize = OakSpacingSize.DOUBLE
                    )
                )
                updateList.add(OakCopyTextItem(text = OakText(R.string.my_kyc_page_address_missing_text)))
            }
        }


        // This replaces the whole adapter content with the rows built above.
        adapter.update(updateList)

    }

    /**
     * The base fragment calls this for the toolbar title during `onViewCreated`. It returns an
     * empty string if the areas response is not loaded yet or no area has the argument's id.
     */
    override fun getTitle(): String {
        return getViewModel().getAreasResponse().value?.areas?.firstOrNull { area ->
            area.id == args.parentAreaId
        }?.title ?: ""
    }

}
