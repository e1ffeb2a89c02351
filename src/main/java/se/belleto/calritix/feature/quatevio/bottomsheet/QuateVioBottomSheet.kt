/*
 * Shows one of a fixed set of help texts in a bottom sheet, chosen by a QuateVioBottomSheetType.
 * newInstance stores the type's enum name in the arguments Bundle. The contentItems getter reads
 * that name back, turns it into the enum and maps each constant to a list of Groupie items, built
 * mostly with the helpers in BottomSheetContent.kt. The only per-instance state is that Bundle
 * entry, so the string key written in newInstance and the one read in the getter must stay
 * identical. CHILD_TURNS_18 also attaches link listeners that route taps through a
 * ChildServicesLinkActions instance bound to this sheet.
 */
package se.belleto.calritix.feature.quatevio.bottomsheet

import actions.ChildServicesLinkActions

import com.xwray.groupie.Item

import androidx.core.os.bundleOf

import listeners.ChildServicesLinkAction

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/**
 * This sheet only supplies contentItems to OakBottomSheet; create it through newInstance so the
 * type argument is present.
 */
class QuateVioBottomSheet : OakBottomSheet() {

    /**
     * The custom getter has no backing field, so every read rebuilds the list from the arguments
     * and returns new item instances rather than a cached list.
     */
    override val contentItems: List<Item<*>>
        get() {
            // With no arguments, or with the key absent, the sheet gets an empty item list instead
            // of failing; that is the result when the sheet is constructed directly rather than
            // through newInstance.
            val args = arguments?.getString(
                "quateVioBottomSheetType"
            ) ?: return emptyList()
            // The stored value is the constant's name, so valueOf recovers the constant; a name
            // that matches no constant, for example after a rename, makes valueOf throw
            // IllegalArgumentException.
            val type = QuateVioBottomSheetType.valueOf(args)
            // This when is used as an expression over an enum, so it must cover every constant;
            // adding a QuateVioBottomSheetType constant will not compile until a branch is added
            // here.
            return when (type) {
                // All three power-of-attorney types share the createPoaContent layout with its
                // fixed title and detail header; only the two copy strings differ per type, giving
                // four items each.
                QuateVioBottomSheetType.DOB_POWER_OF_ATTORNEY_HELPER -> createPoaContent(
                    copyRes1 = R.string.child_services_register_your_child_poa_bottom_sheet_detail_1,
                    copyRes2 = R.string.child_services_register_your_child_poa_bottom_sheet_detail_2,
                )
                QuateVioBottomSheetType.DOB_CHOOSE_ACCOUNT_POWER_OF_ATTORNEY_HELPER -> createPoaContent(
                    copyRes1 = R.string.child_services_register_your_child_dob_choose_account_poa_bottom_sheet_detail_1,
                    copyRes2 = R.string.child_services_register_your_child_dob_choose_account_poa_bottom_sheet_detail_2,
                )
                QuateVioBottomSheetType.POWER_OF_ATTORNEY_HELPER -> createPoaContent(
                    copyRes1 = R.string.child_services_connect_digital_details_about_your_child_oral_poa_bottom_sheet_detail_1,
                    copyRes2 = R.string.child_services_connect_digital_details_about_your_child_oral_poa_bottom_sheet_detail_2,
                )
                // Items are appended in display order: the Sweden header with four bullets, the
                // other-countries header with four bullets, a standalone paragraph, then the
                // why-are-we-asking header and copy, giving 5 + 5 + 1 + 2 = 13 items.
                QuateVioBottomSheetType.ABOUT_TAX_RESIDENCE_HELPER -> {
                    buildList {
                        addAll(
                            createHeaderWithBullets(
                                headerRes = R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_header,
                                bulletRes = listOf(
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet1,
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet2,
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet3,
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_sweden_bullet4
                                )
                            )
                        )

                        addAll(
                            createHeaderWithBullets(
                                headerRes = R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_header,
                                bulletRes = listOf(
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet1,
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet2,
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet3,
                                    R.string.child_services_register_your_child_kyc_about_tax_residence_eg_tax_residence_in_other_countries_bullet4
                                )
                            )
                        )

                        // This copy paragraph has no header of its own; it sits between the two
                        // bullet groups and the closing section.
                        add(
                            OakCopyTextItem(
                                OakText(R.string.child_services_register_your_child_know_your_customer_about_tax_residence_more_info_text)
                            )
                        )

                        addAll(
                            createHeaderWithCopy(
                                headerRes = R.string.child_services_register_your_child_kyc_about_tax_residence_why_are_we_asking_this_question_header,
                                copyRes = R.string.child_services_register_your_child_kyc_about_tax_residence_why_are_we_asking_this_question_description
                            )
                        )
                    }
                }
                // Politically exposed person help: a header and description (2 items), then three
                // header-plus-bullets groups with 5, 3 and 3 bullets, giving 2 + 6 + 4 + 4 = 16
                // items in total.
                QuateVioBottomSheetType.ABOUT_POLITICAL_EXPOSED_PERSON_HELPER -> {
                    buildList {
                        addAll(
                            createHeaderWithCopy(
                                headerRes = R.string.child_services_register_your_child_know_your_customer_politically_exposed_person_header,
                                copyRes = R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_description
                            )
                        )

                        addAll(
                            createHeaderWithBullets(
                                headerRes = R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_header,
                                bulletRes = listOf(
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet1,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet2,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet3,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet4,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_examples_of_professions_bullet5
                                )
                            )
                        )

                        addAll(
                            createHeaderWithBullets(
                                headerRes = R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_header,
                                bulletRes = listOf(
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_bullet1,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_bullet2,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_family_bullet3
                                )
                            )
                        )

                        addAll(
                            createHeaderWithBullets(
                                headerRes = R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_header,
                                bulletRes = listOf(
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_bullet1,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_bullet2,
                                    R.string.child_services_register_your_child_kyc_politically_exposed_person_helper_who_is_considered_colleague_bullet3
                                )
                            )
                        )
                    }
                }
                // A single question-and-answer pair from createHeaderWithCopy, so two items.
                QuateVioBottomSheetType.CAN_I_REGISTER_MY_CHILD -> createHeaderWithCopy(
                    headerRes = R.string.child_services_register_your_child_can_i_register_my_child_header,
                    copyRes = R.string.child_services_register_your_child_can_i_register_my_child_description
                )
                // This list is built inline rather than with the helpers because it mixes one body
                // header with two detail-header and copy pairs, giving five items in that order.
                QuateVioBottomSheetType.WHAT_KIND_OF_ACCOUNT_I_CAN_OPEN -> {
                    listOf(
                        OakBodyHeaderItem(
                            OakText(R.string.child_services_register_your_child_what_kind_of_account_can_i_open_header)
                        ),
                        OakDetailHeaderItem(
                            OakText(R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header1)
                        ),
                        OakCopyTextItem(
                            OakText(R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header1_description)
                        ),
                        OakDetailHeaderItem(
                            OakText(R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header2)
                        ),
                        OakCopyTextItem(
                            OakText(R.string.child_services_register_your_child_what_kind_of_account_can_i_open_description_header2_description)
                        )
                    )
                }
                // The arguments are positional here; the first is the header and the second the
                // copy, matching createHeaderWithCopy's parameter order.
                QuateVioBottomSheetType.WILL_I_BE_ABLE_TO_VIEW_MY_CHILD_ACCOUNT -> {
                    createHeaderWithCopy(
                        R.string.child_services_register_your_child_will_i_be_able_to_view_my_child_account_header,
                        R.string.child_services_register_your_child_will_i_be_able_to_view_my_child_account_description
                    )
                }
                // A header and copy followed by three bullets, so five items.
                QuateVioBottomSheetType.WHICH_SERVICES_CAN_I_CONNECT -> {
                    buildList {
                        addAll(
                            createHeaderWithCopy(
                                R.string.child_services_register_your_child_which_services_can_i_connect_header,
                                R.string.child_services_register_your_child_which_services_can_i_connect_description1
                            )
                        )
                        // The third bullet reuses the string resource that is also the second
                        // bullet of WHAT_KIND_OF_DIGITAL_SERVICES, so editing that string changes
                        // both sheets.
                        addAll(
                            listOf(
                                R.string.child_services_register_your_child_which_services_can_i_connect_bank_card,
                                R.string.child_services_register_your_child_which_services_can_i_connect_mobile_security_id,
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_bullet2
                            ).map { textRes ->
                                createBulletItem(textRes)
                            }
                        )
                    }
                }
                // The bullets sit between two copy paragraphs, so createHeaderWithBullets does not
                // fit. The order is header, copy, two bullets, closing copy: five items.
                QuateVioBottomSheetType.CAN_I_CONNECT_MY_CHILD -> {
                    buildList {
                        addAll(
                            createHeaderWithCopy(
                                headerRes = R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_text,
                                copyRes = R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_text1
                            )
                        )
                        add(
                            createBulletItem(
                                textRes = R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_bullet1
                            )
                        )
                        add(
                            createBulletItem(
                                textRes = R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_bullet2
                            )
                        )
                        // This closing paragraph follows the bullets and ends the list.
                        add(
                            OakCopyTextItem(
                                OakText(
                                    R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_description_text2
                                )
                            )
                        )
                    }
                }
                // Same shape as CAN_I_CONNECT_MY_CHILD, but with three bullets mapped from a list:
                // header, copy, three bullets, closing copy, so six items.
                QuateVioBottomSheetType.WHAT_KIND_OF_DIGITAL_SERVICES -> {
                    buildList {
                        addAll(
                            createHeaderWithCopy(
                                headerRes = R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_text,
                                copyRes = R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_text1
                            )
                        )
                        addAll(
                            listOf(
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_bullet1,
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_bullet2,
                                R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_bullet3
                            ).map { textRes ->
                                createBulletItem(textRes)
                            }
                        )
                        add(
                            OakCopyTextItem(
                                OakText(
                                    R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_description_text2
                                )
                            )
                        )
                    }
                }
                // A plain question-and-answer pair, so two items.
                QuateVioBottomSheetType.WHY_WILL_A_NEW_YOUTH_ACCOUNT -> createHeaderWithCopy(
                    headerRes = R.string.child_services_connect_digital_youth_intro_screen_why_will_new_youth_account_be_opened_text,
                    copyRes = R.string.child_services_connect_digital_youth_intro_screen_why_will_new_youth_account_be_opened_description_text
                )
                // The overview-screen questions from here through
                // DOES_IT_COST_TO_MAKE_CHILD_CUSTOMER are plain question-and-answer pairs, except
                // WHAT_CAN_MY_CHILD_DO_IN_THE_APP, which lists its answers as bullets.
                QuateVioBottomSheetType.DO_I_NEED_POWER_OF_ATTORNEY -> {
                    createHeaderWithCopy(
                        R.string.child_services_overview_screen_do_i_need_poa_question_text,
                        R.string.child_services_overview_screen_do_i_need_poa_answer_text
                    )
                }

                QuateVioBottomSheetType.WILL_I_BE_ABLE_TO_VIEW -> {
                    createHeaderWithCopy(
                        R.string.child_services_overview_screen_will_i_able_to_view_question_text,
                        R.string.child_services_overview_screen_will_i_able_to_view_answer_text
                    )
                }

                // The question header is followed by three orange bullets from createBulletItem,
                // so four items.
                QuateVioBottomSheetType.WHAT_CAN_MY_CHILD_DO_IN_THE_APP -> {
                    createHeaderWithBullets(
                        R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_question_text,
                        listOf(
                            R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_answer_1_text,
                            R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_answer_2_text,
                            R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_answer_3_text
                        )
                    )
                }

                QuateVioBottomSheetType.HOW_DO_I_ORDER_SERVICES -> {
                    createHeaderWithCopy(
                        R.string.child_services_overview_screen_how_do_i_order_services_question_text,
                        R.string.child_services_overview_screen_how_do_i_order_services_answer_text
                    )
                }

                QuateVioBottomSheetType.DOES_IT_COST_TO_MAKE_CHILD_CUSTOMER -> {
                    createHeaderWithCopy(
                        R.string.child_services_overview_screen_does_it_cost_to_make_a_child_customer_question_text,
                        R.string.child_services_overview_screen_does_it_cost_to_make_a_child_customer_answer_text
                    )
                }

                // This is the only branch with interactive items. It builds eight items in order:
                // a top-level header, a header and copy, one link, another header and copy, then
                // two more links.
                QuateVioBottomSheetType.CHILD_TURNS_18 -> {
                    buildList {
                        // The sheet itself is passed to the handler, and each read of contentItems
                        // creates a fresh handler. That one handler is shared by all three link
                        // listeners below.
                        val links =
                            ChildServicesLinkActions(this@QuateVioBottomSheet, 6)
                        // This sheet is headed by OakHeaderItem, a different item type from the
                        // OakBodyHeaderItem that the helpers use for titles.
                        add(
                            OakHeaderItem(
                                OakText(R.string.child_services_overview_screen_when_my_child_turns_18_question_text)
                            )
                        )

                        addAll(
                            createHeaderWithCopy(
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_header_1_text,
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_copy_1_text
                            )
                        )

                        // Each link item gets its own action index on the shared link handler
                        add(
                            OakLinkItem(
                                type = OakLink.LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_1_text),
                                listener = ChildServicesLinkAction(links, 0)
                            )
                        )

                        // This is the second section; its link follows directly, and then a third
                        // link with no header of its own.
                        addAll(
                            createHeaderWithCopy(
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_header_2_text,
                                R.string.child_services_overview_screen_when_my_child_turns_18_answer_copy_2_text
                            )
                        )

                        // The index travels with its listener, so reordering these add calls does
                        // not change which action index the shared handler receives for a given
                        // link text.
                        add(
                            OakLinkItem(
                                type = OakLink.LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_2_text),
                                listener = ChildServicesLinkAction(links, 1)
                            )
                        )

                        add(
                            OakLinkItem(
                                type = OakLink.LinkType.EXTERNAL,
                                text = OakText(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_3_text),
                                listener = ChildServicesLinkAction(links, 2)
                            )
                        )
                    }
                }

                // Two question-and-answer pairs back to back, so four items.
                QuateVioBottomSheetType.KYC_QUESTIONS_HELPER -> {
                    buildList {
                        addAll(
                            createHeaderWithCopy(
                                R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_question_text,
                                R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_description_text
                            )
                        )

                        addAll(
                            createHeaderWithCopy(
                                R.string.child_services_connect_digital_youth_child_account_are_you_planning_to_regularly_deposit_question_text,
                                R.string.child_services_connect_digital_youth_child_account_are_you_planning_to_regularly_deposit_description_text
                            )
                        )
                    }
                }

                // A header-and-copy pair, so two items.
                QuateVioBottomSheetType.GUARDIANS_ABILITY_TO_VIEW_CHILDS_ACCOUNT -> {
                    createHeaderWithCopy(
                        headerRes = R.string.child_services_register_your_child_choose_account_helper_text,
                        copyRes = R.string.child_services_register_your_child_choose_account_helper_text_description
                    )
                }
            }
        }

    /**
     * This factory is the only place in this class that writes the type argument the getter reads.
     */
    companion object {
        fun newInstance(type: QuateVioBottomSheetType): QuateVioBottomSheet {
            return QuateVioBottomSheet().apply {
                // The enum is stored by name as a String in the Bundle, under the same key that
                // contentItems reads; changing either key alone makes the sheet show an empty
                // list.
                arguments = bundleOf("quateVioBottomSheetType" to type.name)
            }
        }
    }
}
