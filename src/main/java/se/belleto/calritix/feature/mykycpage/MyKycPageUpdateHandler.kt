/*
 * A function object bound to a `MyKycPageFragment` and an action code, invoked with an observed
 * value. Action 0 rebuilds the overview list in this order: a title and description, then a help
 * link that opens the helper bottom sheet, then one row per qualifying parent area, then an action
 * card to the terms page. Any other action reads the value as a `ManagedViewState` and toggles the
 * loading indicator or shows the network error dialog. It relies on the fragment's adapter,
 * binding and shared view model, so it must be invoked after the fragment's view exists.
 */
package se.belleto.calritix.feature.mykycpage

import android.view.View
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

// action 0 rebuilds the list from the questions, any other value reacts to the view state
class MyKycPageUpdateHandler(val fragment: MyKycPageFragment, val action: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        when (action) {
            0 -> fragment.apply {
                // A value that is not a List throws a ClassCastException here.
                state as List<*>
                adapter.update(
                    mutableListOf<Group>().apply {
                        addAll(
                            mutableListOf<Group>().apply {
                                add(
                                    OakPageTitleItem(
                                        title = OakText(R.string.my_kyc_page_header)
                                    )
                                )
                                add(
                                    OakCopyTextItem(
                                        text = OakText(R.string.my_kyc_page_description)
                                    )
                                )
                            }
                        )
                        addAll(
                            mutableListOf<Group>().apply {
                                // Remove duplicates
                                val function = getViewModel().getProcessedQuestions()
                                // Only the first question of each parent area survives, in list
                                // order; for example, parent ids [X, X, Y] give candidate areas X
                                // and Y.
                                val uniqueQuestions =
                                    function.distinctBy { question -> question.parentAreaId }

                                // The help link is shown on the fragment's parent fragment manager
                                // with no tag.
                                add(
                                    OakLinkItem(
                                        linkType = OakLink.LinkType.HELP,
                                        text = OakText(R.string.my_kyc_page_helper_text),
                                        onClick = {
                                            MyKycPageHelperFragment().show(
                                                this@MyKycPageUpdateHandler.fragment.parentFragmentManager,
                                                null
                                            )
                                        }
                                    )
                                )
                                uniqueQuestions.forEach { question ->
                                    val area = getViewModel().getAreasResponse().value?.areas?.let {
                                        it.firstOrNull { area ->
                                            area.id == question.parentAreaId
                                        }
                                    }
                                    if (area != null) {
                                        val filteredOADDRESS = getViewModel().getProcessedQuestions()
                                            .filter { it.parentAreaId == area.id }

                                        // Only the area's last question, in list order, decides.
                                        // The area is hidden if that question's domain is EMAIL or
                                        // PHONE, or if the area holds exactly one question and it
                                        // is OADDRESS. For example, [NAME, OADDRESS] is shown
                                        // because its size is 2, while [OADDRESS] alone is hidden.
                                        if (filteredOADDRESS.isNotEmpty()
                                            && filteredOADDRESS.last().domain != "EMAIL"
                                            && filteredOADDRESS.last().domain != "PHONE" &&
                                            !(filteredOADDRESS.last().domain == "OADDRESS" && filteredOADDRESS.size == 1)
                                        ) {

                                            // The row's click listener receives both the area and
                                            // the fragment.
                                            add(
                                                OakListItem(
                                                    firstLineConfig = TextConfig(OakText(area.title), null),
                                                    onItemClick = ChildSupportCheckedChangeListener(
                                                        area = area,
                                                        fragment = this@MyKycPageUpdateHandler.fragment
                                                    )
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        )
                        // The action card is always the last group and navigates by the
                        // `toMyKycTermsPage` action id.
                        addAll(
                            mutableListOf<Group>().apply {
                                add(
                                    OakActionCardImageRightItem(
                                        titleText = OakText(R.string.my_kyc_page_other_personal_information_header),
                                        contentText = OakText(R.string.my_kyc_page_other_personal_information_text),
                                        cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                                        buttonText = OakText(R.string.my_kyc_page_other_personal_information_button),
                                        buttonClickListener = {
                                            fragment.findNavController()
                                                .navigate(R.id.toMyKycTermsPage)
                                        }
                                    )
                                )
                            }
                        )
                    }
                )
            }
            else -> {
                // A value that is not a `ManagedViewState` throws a ClassCastException here.
                state as ManagedViewState
                // The indicator shows only for Loading, and every other state hides it.
                val isLoading = state == ManagedViewState.Loading
                fragment.binding?.loadingIndicator?.visibility =
                    if (isLoading) View.VISIBLE else View.GONE
                // Errors open the dialog only when they ask for it, with the fragment acting as
                // the dialog host.
                if (state is ManagedViewState.Error && state.showDialog) {
                    fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
                }
            }
        }
    }
}
