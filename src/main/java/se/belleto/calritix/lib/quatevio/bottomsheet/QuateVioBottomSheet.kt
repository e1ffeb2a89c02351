/*
 * Builds the content of a help bottom sheet for the child-services screens, where each
 * QuateVioBottomSheetType constant maps to a fixed list of Groupie items made from string
 * resources. newInstance stores the chosen constant's name in the fragment arguments, and getItems
 * reads that name back and picks the matching branch, so one argument decides everything the sheet
 * shows. Most branches are assembled from shared helpers for header-plus-copy, bullet-list and
 * power-of-attorney sections, with individual Oak items added around them. Link items route their
 * clicks through openWebBrowser, which turns a string resource into the address to open. The
 * arguments must be set through newInstance before getItems runs, or the sheet gets an empty list.
 */
package se.belleto.calritix.lib.quatevio.bottomsheet

import androidx.core.os.bundleOf
import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.button.OakLink.LinkType
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Adds no fields to OakBottomSheet, so the items come only from the arguments present when
 * getItems is called. Calling getItems again builds a new list with new item objects for the same
 * type.
 */
class QuateVioBottomSheet : OakBottomSheet() {
    companion object {
        /**
         * Stores type.name instead of the enum itself, because a Bundle holds strings directly.
         * getItems turns it back with valueOf, so CHILD_TURNS_18 travels as the string
         * "CHILD_TURNS_18". The key literal here must match the one read in getItems exactly, or
         * every sheet comes up empty.
         */
        fun newInstance(type: QuateVioBottomSheetType): QuateVioBottomSheet = QuateVioBottomSheet().apply {
            arguments = bundleOf(
                "quateVioBottomSheetType" to type.name
            )
        }
    }

    /**
     * Resolves the stored type and returns that type's items, listed in the order each branch adds
     * them. Every branch yields either a List or a buildList of Item subclasses, which is accepted
     * as List<Group> because Groupie's Item implements Group and Kotlin's List is covariant.
     */
    override fun getItems(): List<Group> {
            // One resource id used as a bullet in two different sheets: it is the third bullet of
            // WHICH_SERVICES_CAN_I_CONNECT and the second bullet of WHAT_KIND_OF_DIGITAL_SERVICES.
            // Editing that string changes both sheets, so give one of them its own id if their
            // texts should ever differ.
            val bulleted = R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_bullet2

            // Null arguments or a missing key both reach the elvis and return an empty list, so
            // the sheet opens with no content instead of failing. A stored string that names no
            // constant is not caught here, because valueOf throws IllegalArgumentException for it.
            // The lambda parameter importance is just the stored name.
            val bottomSheetType = arguments?.let {
                it.getString("quateVioBottomSheetType")
                    ?.let { importance -> QuateVioBottomSheetType.valueOf(importance) }
            } ?: return emptyList()

            // The when is used as an expression over the enum, so it must stay exhaustive. A new
            // QuateVioBottomSheetType constant will not compile until it gets a branch here.
            return when (bottomSheetType) {

                // The simplest branch shape: only the items that createHeaderAndCopyItems builds,
                // taking the header id first and the body id second. The other branches that
                // consist of a single createHeaderAndCopyItems call follow this shape.
                QuateVioBottomSheetType.CAN_I_REGISTER_MY_CHILD -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_register_your_child_can_i_register_my_child_header,
                        R.string.child_services_register_your_child_can_i_register_my_child_description
                    )
                }

                QuateVioBottomSheetType.WHICH_SERVICES_CAN_I_CONNECT -> {
                    // The explicit Item<*> type argument lets the helper's items and the single
                    // Oak items added after them share one element type. Without it, buildList
                    // would have nothing from which to infer the element type.
                    buildList<Item<*>> {
                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_register_your_child_which_services_can_i_connect_header,
                                R.string.child_services_register_your_child_which_services_can_i_connect_description1
                            )
                        )
                        // Each id becomes its own orange bullet item, in the order of the list:
                        // bank card, mobile security id, then the shared bulleted entry.
                        // Reordering this list reorders the bullets.
                        addAll(
                            listOf(
                                R.string.child_services_register_your_child_which_services_can_i_connect_bank_card,
                                R.string.child_services_register_your_child_which_services_can_i_connect_mobile_security_id,
                                bulleted
                            ).map { res ->
                                createOrangeBulletItem(res)
                            }
                        )
                    }
                }

                QuateVioBottomSheetType.WILL_I_BE_ABLE_TO_VIEW_MY_CHILD_ACCOUNT -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_register_your_child_will_i_be_able_to_view_my_child_account_header,
                        R.string.child_services_register_your_child_will_i_be_able_to_view_my_child_account_description
                    )
                }

                // Built by hand instead of through the helpers because it has a body header
                // followed by two sub-sections. Each sub-section is an OakDetailHeaderItem
                // directly followed by its OakCopyTextItem, and listOf infers a common supertype
                // for the mixed item classes. A new sub-section needs both items, in that order.
                QuateVioBottomSheetType.WHAT_KIND_OF_ACCOUNT_I_CAN_OPEN -> {
                    listOf(
                        OakBodyHeaderItem(
                            OakText(
                                R.string.child_services_register_your_child_what_kind_of_account_can_i_open_header
                            )
                        ),
                        OakDetailHeaderItem(
                            text = OakText(
                                R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header1
                            )
                        ),
                        OakCopyTextItem(
                            text = OakText(
                                R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header1_description
                            )
                        ),
                        OakDetailHeaderItem(
                            text = OakText(
                                R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header2
                            )
                        ),
                        OakCopyTextItem(
                            text = OakText(
                                R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header2_description
                            )
                        )
                    )
                }

                // Intro header and copy, then two orange bullets, then a closing copy paragraph.
                // The bullets come after the intro and before the closing text in the list.
                QuateVioBottomSheetType.CAN_I_CONNECT_MY_CHILD -> {
                    buildList<Item<*>> {
                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_text,
                                R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_text1
                            )
                        )

                        // These bullets are added one call at a time instead of being mapped from
                        // a list as in other branches. The result is the same: one bullet item per
                        // id, in call order.
                        add(createOrangeBulletItem(R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_bullet1))
                        add(createOrangeBulletItem(R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_bullet2))

                        // OakCopyTextItem takes its text positionally here, while other branches
                        // pass it as text =. Both forms fill the same parameter.
                        add(
                            OakCopyTextItem(
                                OakText(R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_text2)
                            )
                        )
                    }
                }

                // Same shape as CAN_I_CONNECT_MY_CHILD, but with three bullets mapped from a list.
                // The middle bullet is the shared bulleted id, so it matches one of the bullets in
                // WHICH_SERVICES_CAN_I_CONNECT.
                QuateVioBottomSheetType.WHAT_KIND_OF_DIGITAL_SERVICES -> {
                    buildList<Item<*>> {
                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_text,
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_text1
                            )
                        )

                        addAll(
                            listOf(
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_bullet1,
                                bulleted,
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_bullet3
                            ).map { res ->
                                createOrangeBulletItem(res)
                            }
                        )

                        add(
                            OakCopyTextItem(
                                OakText(R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_text2)
                            )
                        )
                    }
                }

                // Like the other single-helper branches, this shows only one question header and
                // its answer copy.
                QuateVioBottomSheetType.WHY_WILL_A_NEW_YOUTH_ACCOUNT -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_connect_digital_youth_intro_screen_why_will_new_youth_account_be_opened_text,
                        R.string.child_services_connect_digital_youth_intro_screen_why_will_new_youth_account_be_opened_description_text
                    )
                }

                // DO_I_NEED_POWER_OF_ATTORNEY and WILL_I_BE_ABLE_TO_VIEW are separate constants
                // from POWER_OF_ATTORNEY_HELPER and WILL_I_BE_ABLE_TO_VIEW_MY_CHILD_ACCOUNT. They
                // point at different question and answer strings, so changing one sheet's text
                // leaves its look-alike unchanged.
                QuateVioBottomSheetType.DO_I_NEED_POWER_OF_ATTORNEY -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_overview_screen_do_i_need_poa_question_text,
                        R.string.child_services_overview_screen_do_i_need_poa_answer_text
                    )
                }

                QuateVioBottomSheetType.WILL_I_BE_ABLE_TO_VIEW -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_overview_screen_will_i_able_to_view_question_text,
                        R.string.child_services_overview_screen_will_i_able_to_view_answer_text
                    )
                }

                // A header and copy followed by two external links. Each link's label and its
                // address are separate resources, for example the label ..._answer_link_1_text and
                // the address savings_for_my_child_choose_account_link, so both must change
                // together when a link is replaced.
                QuateVioBottomSheetType.SAVINGS_FOR_MY_CHILD -> {
                    buildList<Item<*>> {
                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_overview_screen_savings_for_my_child_question_text,
                                R.string.child_services_overview_screen_savings_for_my_child_answer_copy_text
                            )
                        )

                        // The click passes a string resource id to openWebBrowser, not a literal address.
                        // The target is resolved from that id when tapped, not when the list is
                        // built.
                        add(
                            OakLinkItem(
                                linkType = LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_savings_for_my_child_answer_link_1_text),
                                onClick = { openWebBrowser(R.string.savings_for_my_child_choose_account_link) }
                            )
                        )

                        // Second link, with the same pattern as the first: its label comes from
                        // ..._answer_link_2_text and its address from
                        // savings_for_my_child_learn_more_link.
                        add(
                            OakLinkItem(
                                linkType = LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_savings_for_my_child_answer_link_2_text),
                                onClick = { openWebBrowser(R.string.savings_for_my_child_learn_more_link) }
                            )
                        )
                    }
                }

                // items holds only the three answer ids. The question goes to
                // createBulletListItems as its header, and named arguments keep header and body
                // apart; ABOUT_TAX_RESIDENCE_HELPER passes the same two parameters positionally.
                QuateVioBottomSheetType.WHAT_CAN_MY_CHILD_DO_IN_THE_APP -> {
                    val items = listOf(
                        R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_answer_1_text,
                        R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_answer_2_text,
                        R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_answer_3_text
                    )
                    createBulletListItems(
                        headerTextResourceId = R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_question_text,
                        bodyTextResourceIdList = items
                    )
                }

                QuateVioBottomSheetType.HOW_DO_I_ORDER_SERVICES -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_overview_screen_how_do_i_order_services_question_text,
                        R.string.child_services_overview_screen_how_do_i_order_services_answer_text
                    )
                }

                QuateVioBottomSheetType.DOES_IT_COST_TO_MAKE_CHILD_CUSTOMER -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_overview_screen_does_it_cost_to_make_a_child_customer_question_text,
                        R.string.child_services_overview_screen_does_it_cost_to_make_a_child_customer_answer_text
                    )
                }

                // The only sheet that opens with an OakHeaderItem title above its header/copy
                // sections. The order is title, section 1, link 1, section 2, then links 2 and 3
                // back to back. A link is placed directly after the section it belongs to, so a
                // new section should be added together with its links.
                QuateVioBottomSheetType.CHILD_TURNS_18 -> {
                    buildList<Item<*>> {
                        add(
                            OakHeaderItem(
                                title = OakText(
                                    R.string.child_services_overview_screen_when_my_child_turns_18_question_text
                                )
                            )
                        )

                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_header_1_text,
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_copy_1_text
                            )
                        )

                        // Labels and addresses use matching numbers. Label ..._answer_link_1_text
                        // goes with address when_my_child_turns_18_answer_link_1, and the same
                        // holds for 2 and 3, so keep each number paired when editing.
                        add(
                            OakLinkItem(
                                linkType = LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_1_text),
                                onClick = { openWebBrowser(R.string.when_my_child_turns_18_answer_link_1) }
                            )
                        )

                        // Second section. Both of the remaining links are added after it, so they
                        // follow its copy text.
                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_header_2_text,
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_copy_2_text
                            )
                        )

                        add(
                            OakLinkItem(
                                linkType = LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_2_text),
                                onClick = { openWebBrowser(R.string.when_my_child_turns_18_answer_link_2) }
                            )
                        )

                        add(
                            OakLinkItem(
                                linkType = LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_3_text),
                                onClick = { openWebBrowser(R.string.when_my_child_turns_18_answer_link_3) }
                            )
                        )
                    }
                }

                // Two header/copy pairs, one per question, joined with no separator item between
                // them. Another question is added the same way, with one more addAll of
                // createHeaderAndCopyItems.
                QuateVioBottomSheetType.KYC_QUESTIONS_HELPER -> {
                    buildList<Item<*>> {
                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_question_text,
                                R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_description_text
                            )
                        )

                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_connect_digital_youth_child_account_are_you_planning_to_regularly_deposit_question_text,
                                R.string.child_services_connect_digital_youth_child_account_are_you_planning_to_regularly_deposit_description_text
                            )
                        )
                    }
                }

                QuateVioBottomSheetType.GUARDIANS_ABILITY_TO_VIEW_CHILDS_ACCOUNT -> {
                    createHeaderAndCopyItems(
                        R.string.child_services_register_your_child_choose_account_helper_text,
                        R.string.child_services_register_your_child_choose_account_helper_text_description
                    )
                }

                // POWER_OF_ATTORNEY_HELPER, DOB_POWER_OF_ATTORNEY_HELPER and
                // DOB_CHOOSE_ACCOUNT_POWER_OF_ATTORNEY_HELPER all call createPoaBottomSheetItems
                // and differ only in the two detail ids passed. Changing how that helper lays out
                // its items changes all three sheets at once.
                QuateVioBottomSheetType.POWER_OF_ATTORNEY_HELPER -> {
                    createPoaBottomSheetItems(
                        R.string.child_services_connect_digital_details_about_your_child_oral_poa_bottom_sheet_detail_1,
                        R.string.child_services_connect_digital_details_about_your_child_oral_poa_bottom_sheet_detail_2
                    )
                }
                QuateVioBottomSheetType.DOB_POWER_OF_ATTORNEY_HELPER -> {
                    createPoaBottomSheetItems(
                        R.string.child_services_register_your_child_poa_bottom_sheet_detail_1,
                        R.string.child_services_register_your_child_poa_bottom_sheet_detail_2
                    )
                }

                QuateVioBottomSheetType.DOB_CHOOSE_ACCOUNT_POWER_OF_ATTORNEY_HELPER -> {
                    createPoaBottomSheetItems(
                        R.string.child_services_register_your_child_dob_choose_account_poa_bottom_sheet_detail_1,
                        R.string.child_services_register_your_child_dob_choose_account_poa_bottom_sheet_detail_2
                    )
                }

                // Helper-built header and copy first, then two hand-built sub-sections, each an
                // OakDetailHeaderItem followed by its OakCopyTextItem, as in
                // WHAT_KIND_OF_ACCOUNT_I_CAN_OPEN.
                QuateVioBottomSheetType.DOB_E_SAVINGS_ACCOUNT_INFO -> {
                    buildList<Item<*>> {
                        addAll(
                            createHeaderAndCopyItems(
                                R.string.child_services_register_your_child_e_saving_bottomsheet_header_and_link_text,
                                R.string.child_services_register_your_child_e_saving_bottomsheet_copy_1_text
                            )
                        )
                        add(
                            OakDetailHeaderItem(
                            text = OakText(R.string.child_services_register_your_child_e_saving_bottomsheet_sub_header_1_text)
                            )
                        )
                        add(
                            OakCopyTextItem(
                                text = OakText(R.string.child_services_register_your_child_e_saving_bottomsheet_copy_2_text)
                            )
                        )
                        add(
                            OakDetailHeaderItem(
                            text = OakText(R.string.child_services_register_your_child_e_saving_bottomsheet_sub_header_2_text)
                            )
                        )
                        add(
                            OakCopyTextItem(
                                text = OakText(R.string.child_services_register_your_child_e_saving_bottomsheet_sub_copy_3_text)
                            )
                        )
                    }
                }

                // Written as an expression body with buildList and no braces. The order is the
                // Sweden bullet list with four bullets, the other-countries bullet list with four
                // bullets, a standalone copy paragraph, then the why-are-we-asking header and
                // copy.
                QuateVioBottomSheetType.ABOUT_TAX_RESIDENCE_HELPER -> buildList<Item<*>> {
                    addAll(
                        createBulletListItems(
                            R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_header,
                            listOf(
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet1,
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet2,
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet3,
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet4,
                            )
                        )
                    )
                    // The second createBulletListItems call. Its items follow all the items of the
                    // first list, because addAll appends in call order.
                    addAll(
                        createBulletListItems(
                            R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_header,
                            listOf(
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet1,
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet2,
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet3,
                                R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet4
                            )
                        )
                    )

                    // This paragraph has no header of its own. It sits directly after the second
                    // bullet list and before the why-are-we-asking section.
                    add(
                        OakCopyTextItem(
                            text = OakText(R.string.child_services_register_your_child_know_your_customer_about_tax_residence_more_info_text)
                        )
                    )

                    // The explanation of why the question is asked comes last, after every bullet
                    // list and the standalone paragraph.
                    addAll(
                        createHeaderAndCopyItems(
                            R.string.child_services_register_your_child_kyc_about_tax_residence_why_are_we_asking_this_question_header,
                            R.string.child_services_register_your_child_kyc_about_tax_residence_why_are_we_asking_this_question_description
                        )
                    )
                }

                // An intro header and copy, then three bullet lists with five, three and three
                // bullets: examples of professions, who counts as family, and who counts as a
                // colleague. Each list gets its own header through createBulletListItems.
                QuateVioBottomSheetType.ABOUT_POLITICAL_EXPOSED_PERSON_HELPER -> buildList<Item<*>> {
                    addAll(
                        createHeaderAndCopyItems(
                            R.string.child_services_register_your_child_know_your_customer_politically_exposed_person_header,
                            R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_description
                        )
                    )


                    addAll(
                        createBulletListItems(
                            R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_header,
                            listOf(
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet1,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet2,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet3,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet4,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet5
                            )
                        )
                    )

                    addAll(
                        createBulletListItems(
                            R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_header,
                            listOf(
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_bullet1,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_bullet2,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_bullet3
                            )
                        )
                    )

                    addAll(
                        createBulletListItems(
                            R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_header,
                            listOf(
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_bullet1,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_bullet2,
                                R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_bullet3
                            )
                        )
                    )
                }

            }
    }

    /** Opens the page whose address is the string [urlRes] in the browser. */
    private fun openWebBrowser(@StringRes urlRes: Int) {
        // getString resolves the id through the fragment's resources, and Fragment.getString
        // throws IllegalStateException when the fragment is not attached to a context. The clicks
        // come from items shown in this sheet. activity is the nullable Fragment property and is
        // passed on unchanged, so WebBrowserUtil decides what happens when it is null.
        WebBrowserUtil.openWebBrowser(getString(urlRes), activity)
    }
}
