/*
 * Turns each HealthDeclarationsViewModel State into the questionnaire fragment's list content and
 * starts signing when the status calls for it. On every emission it first checks the status, then
 * rebuilds the sections for the current step. Step 1 shows the personal questions, the last step
 * shows a summary, and every step in between shows the current question and its disclosures. It
 * then sets the action button text and shows or removes an error banner. It writes the fragment's
 * sections, buttons, currentQuestionCode and summaryMode, and reads both the emitted value and the
 * view model's current state value.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.view.View
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.feature.insurancehealthdeclarations.api.model.UnansweredDisclosureQuestionRes
import se.belleto.calritix.feature.insurancehealthdeclarations.extensions.createSummaryItem
import se.belleto.calritix.feature.insurancehealthdeclarations.extensions.onPickListItemClick
import se.belleto.calritix.feature.insurancehealthdeclarations.extensions.showDatePicker
import se.belleto.calritix.feature.insurancehealthdeclarations.extensions.showQuestionHelp
import se.belleto.calritix.feature.insurancehealthdeclarations.extensions.showRemoveDisclosureDialog
import se.belleto.calritix.feature.insurancehealthdeclarations.extensions.showSelectionPicker
import se.belleto.calritix.feature.insurancehealthdeclarations.model.BaseQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.model.Disclosure
import se.belleto.calritix.feature.insurancehealthdeclarations.model.DisclosureQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.model.PersonalQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.ui.DisclosureHeader
import se.belleto.calritix.feature.insurancehealthdeclarations.ui.TextInputField
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.State
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.reminders.eSigningLink
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.sparbankerna.calritix.R

internal class QuestionnaireStateCollector(private val fragment: QuestionnaireFragment): FlowCollector<State> {
    override suspend fun emit(value: State) {
        value.status?.let {
            // Both the full and the short form of the awaiting-signing status start signing, on
            // every emission that carries that status.
            if (it == "AWAITING_SIGNING" || it == "AS") {
                // With an order id, the link points at that order's registered signing document.
                // Without one, eSigningLink builds it from the reminder repository's current
                // state.
                val link = fragment.viewModel.state.value.orderId?.let { orderId ->
                    Link("/v5/signing/edocument/registered?orderId=$orderId")
                } ?: eSigningLink(reminderRepository.reminderState.value)

                // The result returns to fragment.signingLauncher, which moves on to the next step.
                fragment.signingLauncher.launch(
                    ESigningNavigation.createIntent(
                        fragment.requireContext(),
                        link
                    )
                )
            }
        }

        with(value) {
            // The loading indicator follows isLoading on every emission, whatever the step.
            fragment.binding?.loadingIndicator?.setVisibility(if (isLoading) View.VISIBLE else View.GONE)

            // Step 1 is the personal questions, totalSteps is the summary, and every other value
            // is a disclosure question. Because 1 is tested first, a totalSteps of 1 never reaches
            // the summary branch. The summary numbers disclosure question i as step i + 2, so
            // three disclosure questions are steps 2, 3 and 4.
            when (currentStep) {
                1 -> {
                    // Only questionSection is cleared here; the step-1 title and fields all go
                    // into personalSection below.
                    fragment.questionSection.clear()
                    val model = fragment.viewModel

                    val contents = arrayListOf<Item<*>>()

                    contents.add(
                        OakPageTitleStepsItem(
                            1,
                            totalSteps,
                            OakText(R.string.personal_questions_stepper_title),
                            OakText(R.string.personal_questions_stepper_description)
                        )
                    )
                    // The description string appears both in the title item and again as body
                    // copy.
                    contents.add(OakCopyTextItem(text = OakText(R.string.personal_questions_stepper_description)))

                    with(personalQuestions) {
                        val adapterItems = arrayListOf<Item<*>>()

                        forEach { question ->
                            if (question.questionCode == PersonalQuestion.QuestionCode.HEIGHT) {
                                adapterItems.add(
                                    TextInputField(
                                        Objects.hash(question.questionCode).toLong(),
                                        TextInputField.Type.NUMBER,
                                        question.questionText,
                                        ResourcesUtil.getString(R.string.personal_questions_height_help),
                                        question.answerValue,
                                        { answer, _ -> model.onAction(Action.UpdatePersonalQuestionAnswer(question, answer)) },
                                        ResourcesUtil.getInteger(R.integer.height_min_value),
                                        ResourcesUtil.getInteger(R.integer.height_max_value)
                                    )
                                )
                            }

                            if (question.questionCode == PersonalQuestion.QuestionCode.WEIGHT) {
                                adapterItems.add(
                                    TextInputField(
                                        Objects.hash(question.questionCode).toLong(),
                                        TextInputField.Type.NUMBER,
                                        question.questionText,
                                        ResourcesUtil.getString(R.string.personal_questions_weight_help),
                                        question.answerValue,
                                        { answer, _ -> model.onAction(Action.UpdatePersonalQuestionAnswer(question, answer)) },
                                        ResourcesUtil.getInteger(R.integer.weight_min_value),
                                        ResourcesUtil.getInteger(R.integer.weight_max_value)
                                    )
                                )
                            }

                            // A BOOLEAN question gets spacing, its text and a Yes/No group. These
                            // checks are independent, so a HEIGHT or WEIGHT question typed BOOLEAN
                            // would get both kinds of item.
                            if (question.answerType == PersonalQuestion.AnswerType.BOOLEAN) {
                                adapterItems.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                                // The radio group has no title of its own: the question's text goes above it.
                                adapterItems.add(OakCopyTextItem(text = OakText(question.questionText)))
                                // Answers are stored as the strings "TRUE" and "FALSE"; any other
                                // value, null included, leaves both buttons unchecked.
                                adapterItems.add(
                                    OakRadioGroupItem(
                                        listOf(
                                            RadioButtonConfig(
                                                onClick = { model.onAction(Action.UpdatePersonalQuestionAnswer(question, "TRUE")) },
                                                text = OakText(R.string.generic_yes),
                                                isChecked = question.answerValue == "TRUE"
                                            ),
                                            RadioButtonConfig(
                                                onClick = { model.onAction(Action.UpdatePersonalQuestionAnswer(question, "FALSE")) },
                                                text = OakText(R.string.generic_no),
                                                isChecked = question.answerValue == "FALSE"
                                            )
                                        )
                                    )
                                )
                            }
                        }
                        contents.addAll(adapterItems)
                    }

                    // update compares the new list with the current items instead of replacing the
                    // whole section.
                    fragment.personalSection.update(contents, true)
                    // Runs after the section update because isPersonalQuestionsValid reads the
                    // TextInputField items just placed in personalSection.
                    fragment.buttons.setLoading(fragment.isPersonalQuestionsValid())
                    // Reset so that the next disclosure step always counts as a new question and
                    // clears personalSection.
                    fragment.currentQuestionCode = ""
                }

                totalSteps -> {
                    fragment.binding?.recyclerView?.scrollToPosition(0)
                    // The footer buttons are hidden on the summary page.
                    fragment.buttons.binding?.container?.setVisibility(View.GONE)
                    fragment.personalSection.clear()
                    fragment.questionSection.clear()

                    // Built from the view model's state value; with current step 5 it reads "5. "
                    // followed by the summary title.
                    val titleText = "${fragment.viewModel.state.value.currentStep}. ${fragment.getString(R.string.summary_stepper_title)}"

                    val contents = arrayListOf<Item<*>>()
                    contents.add(
                        OakPageTitleStepsItem(
                            fragment.viewModel.state.value.currentStep,
                            fragment.viewModel.state.value.totalSteps,
                            OakText(titleText)
                        )
                    )
                    contents.add(
                        OakInformationAreaItem(
                            headerText = OakText(R.string.summary_info),
                            copyText = OakText(R.string.summary_info_two)
                        )
                    )
                    fragment.questionSection.update(contents, true)

                    val sections = arrayListOf<Group>()

                    // The personal-questions entry is flagged when any personal answer is null or
                    // empty. Tapping it turns on summaryMode before jumping to step 1, so that
                    // step shows the summary button text.
                    sections.add(
                        fragment.viewModel.state.value.personalQuestions.firstOrNull { question ->
                            question.answerValue.isNullOrEmpty()
                        }.let { question -> question != null }.let { hasQuestion ->
                            createSummaryItem(
                                1,
                                fragment.getString(R.string.personal_questions_stepper_title),
                                {
                                    fragment.summaryMode = true
                                    fragment.viewModel.onAction(Action.GoToStep(1))
                                },
                                hasQuestion
                            )
                        }
                    )

                    // Disclosure question i becomes entry i + 2; the first is titled "2. " plus
                    // its questionTitle. An entry is flagged when any of its disclosures is not
                    // CONFIRMED, and tapping it jumps to that step in summary mode.
                    fragment.viewModel.state.value.disclosureQuestions.forEachIndexed { index, disclosureQuestion ->
                        sections.add(
                            disclosureQuestion.disclosures.firstOrNull { disclosure ->
                                disclosure.disclosureStatus != Disclosure.Status.CONFIRMED
                            }.let { disclosure -> disclosure != null }.let { hasDisclosure ->
                                createSummaryItem(
                                    index + 2,
                                    "${index + 2}. ${disclosureQuestion.questionTitle}",
                                    {
                                        fragment.summaryMode = true
                                        fragment.viewModel.onAction(Action.GoToStep(index + 2))
                                    },
                                    hasDisclosure
                                )
                            }
                        )
                    }

                    // The summary entries replace personalSection's content, while the title and
                    // info area sit in questionSection.
                    fragment.personalSection.update(sections, true)
                    fragment.currentQuestionCode = ""
                    // Cleared on each summary render, so the flag lasts only for the one step
                    // opened from the summary.
                    fragment.summaryMode = false
                }

                else -> {
                    // While loading, or with no current question, nothing is rebuilt and the
                    // previous items stay on screen.
                    currentQuestion?.let { question ->
                        if (!isLoading) {
                            // personalSection is cleared only when the question changes, so later
                            // emissions for the same question are compared against the fields
                            // already shown.
                            if (fragment.currentQuestionCode != question.questionCode) {
                                fragment.currentQuestionCode = question.questionCode
                                fragment.personalSection.clear()
                            }

                            val model = fragment.viewModel
                            val contents = arrayListOf<Item<*>>()

                            contents.add(
                                OakPageTitleStepsItem(
                                    model.state.value.currentStep,
                                    model.state.value.totalSteps,
                                    OakText("${model.state.value.currentStep}. ${question.questionTitle}"),
                                    itemId = Objects.hash(model.state.value.currentStep, question.questionTitle, question.questionCode).toLong()
                                )
                            )

                            // The help link is added only when the help text is non-empty;
                            // clicking it opens that text through showQuestionHelp.
                            if (question.questionHelp.isNotEmpty()) {
                                val questionHelp = question.questionHelp
                                contents.add(
                                    OakLinkItem(
                                        linkType = OakLink.LinkType.HELP,
                                        text = OakText(R.string.base_question_help_label),
                                        itemId = Objects.hash(questionHelp).toLong(),
                                        onClick = { fragment.showQuestionHelp(questionHelp) }
                                    )
                                )
                            }
                            contents.add(OakCopyTextItem(text = OakText(question.questionText)))
                            // Uses the same "TRUE"/"FALSE" strings as step 1, sent as
                            // UpdateQuestionAnswer for the question itself.
                            contents.add(
                                OakRadioGroupItem(
                                    listOf(
                                        RadioButtonConfig(
                                            onClick = { model.onAction(Action.UpdateQuestionAnswer(question, "TRUE")) },
                                            text = OakText(R.string.generic_yes),
                                            isChecked = question.answerValue == "TRUE"
                                        ),
                                        RadioButtonConfig(
                                            onClick = { model.onAction(Action.UpdateQuestionAnswer(question, "FALSE")) },
                                            text = OakText(R.string.generic_no),
                                            isChecked = question.answerValue == "FALSE"
                                        )
                                    )
                                )
                            )
                            // The question goes into questionSection; the disclosure items built
                            // below go into personalSection.
                            fragment.questionSection.update(contents, true)

                            // The question code serves as the key in every disclosure action,
                            // dialog and picker call below.
                            val key: String = question.questionCode
                            val disclosureSource: BaseQuestion.DisclosureSource? = question.disclosureSource
                            val disclosures: List<Disclosure> = question.disclosures
                            val disclosurePickList: List<String> = question.disclosurePickList
                            val unanswered: List<UnansweredDisclosureQuestionRes> = question.unanswered

                            val disclosureItems = arrayListOf<Item<*>>()

                            when (disclosureSource) {
                                BaseQuestion.DisclosureSource.PICKLIST -> {
                                    disclosureItems.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                                    disclosureItems.add(OakCopyTextItem(text = OakText(R.string.disclosure_pick_list_title)))

                                    val adapterItems = arrayListOf<Item<*>>()

                                    // A pick-list entry is checked when a disclosure with the same
                                    // name exists. Its item id hashes the entry text, so two
                                    // identical entries share an id. A click passes the current
                                    // disclosures, the key and the entry to onPickListItemClick.
                                    disclosurePickList.forEach { diagnose ->
                                        val drawable =
                                            if (disclosures.map { disclosure -> disclosure.disclosureName }.contains(diagnose)) R.drawable.oak_ic_check_box
                                            else R.drawable.oak_ic_check_box_outline_blank
                                        adapterItems.add(
                                            OakListItem(
                                                itemId = Objects.hash(diagnose).toLong(),
                                                leftDrawable = drawable,
                                                firstLineConfig = TextConfig(OakText(diagnose), null),
                                                onItemClick = { fragment.onPickListItemClick(disclosures, key, diagnose) }
                                            )
                                        )
                                    }

                                    disclosureItems.addAll(adapterItems)
                                }

                                else -> {}
                            }

                            // The container is only shown for search questions whose disclosures are all confirmed
                            if (disclosureSource == BaseQuestion.DisclosureSource.SEARCH && disclosures.none { disclosure -> disclosure.disclosureStatus != Disclosure.Status.CONFIRMED }) {
                                fragment.buttons.binding?.container?.setVisibility(View.VISIBLE)
                            } else {
                                fragment.buttons.binding?.container?.setVisibility(View.GONE)
                            }

                            disclosures.forEach { disclosure ->
                                val adapterItems = arrayListOf<Item<*>>()

                                // SPECIFIED disclosures get no header. A SEARCH disclosure that is
                                // not triggered gets a header with a Remove action that opens the
                                // removal dialog; all others get a plain header.
                                if (disclosureSource != BaseQuestion.DisclosureSource.SPECIFIED) {
                                    adapterItems.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

                                    adapterItems.add(
                                        if (disclosureSource == BaseQuestion.DisclosureSource.SEARCH && !disclosure.isTriggeredDisclosure)
                                            DisclosureHeader(
                                                headerText = OakText(disclosure.disclosureName),
                                                actionText = OakText(R.string.generic_remove),
                                                onClickListener = { fragment.showRemoveDisclosureDialog(key, disclosure) }
                                            )
                                        else
                                            OakBodyHeaderItem(headerText = OakText(disclosure.disclosureName))
                                    )
                                }

                                // Unanswered entries are matched to this disclosure by name; only
                                // the first match's questionIndex is used below.
                                val errors = unanswered.filter { unansweredDisclosureQuestionRes -> unansweredDisclosureQuestionRes.disclosureName == disclosure.disclosureName }

                                disclosure.disclosureQuestions.forEachIndexed { questionIndex, item ->
                                    val disclosureName = disclosure.disclosureName
                                    if (item.answerType == DisclosureQuestion.AnswerType.BOOLEAN) {
                                        adapterItems.add(OakCopyTextItem(text = OakText(item.questionText)))
                                    }
                                    val listItem: Item<*> = when (item.answerType) {
                                        DisclosureQuestion.AnswerType.BOOLEAN -> OakRadioGroupItem(
                                            listOf(
                                                RadioButtonConfig(
                                                    onClick = { fragment.viewModel.onAction(Action.UpdateDisclosureAnswer(key, disclosureName, item, "TRUE")) },
                                                    text = OakText(R.string.generic_yes),
                                                    isChecked = item.answerValue == "TRUE"
                                                ),
                                                RadioButtonConfig(
                                                    onClick = { fragment.viewModel.onAction(Action.UpdateDisclosureAnswer(key, disclosureName, item, "FALSE")) },
                                                    text = OakText(R.string.generic_no),
                                                    isChecked = item.answerValue == "FALSE"
                                                )
                                            )
                                        )

                                        DisclosureQuestion.AnswerType.DATE -> {
                                            // The error text follows the date granularity; a null
                                            // or other granularity falls back to the general text
                                            // error.
                                            val fieldError = when (item.dateGranularity) {
                                                DisclosureQuestion.DateGranularity.DAY -> fragment.getString(R.string.disclosure_date_error)
                                                DisclosureQuestion.DateGranularity.MONTH -> fragment.getString(R.string.disclosure_month_error)
                                                DisclosureQuestion.DateGranularity.YEAR -> fragment.getString(R.string.disclosure_year_error)
                                                else -> fragment.getString(R.string.disclosure_questions_general_text_error)
                                            }

                                            // Only DAY granularity gets a DATE field with a date
                                            // picker; MONTH, YEAR and the rest get a typed
                                            // DATE_TEXT field with no picker.
                                            if (item.dateGranularity == DisclosureQuestion.DateGranularity.DAY) {
                                                fragment.createTextInputField(
                                                    question = item,
                                                    type = TextInputField.Type.DATE,
                                                    errorMessage = fieldError,
                                                    listener = { answer, _ -> fragment.viewModel.onAction(Action.UpdateDisclosureAnswer(key, disclosureName, item, answer)) },
                                                    granularity = item.dateGranularity,
                                                    dateClickListener = { fragment.showDatePicker(key, disclosureName, item) }
                                                )
                                            } else {
                                                fragment.createTextInputField(
                                                    question = item,
                                                    type = TextInputField.Type.DATE_TEXT,
                                                    errorMessage = fieldError,
                                                    listener = { answer, _ -> fragment.viewModel.onAction(Action.UpdateDisclosureAnswer(key, disclosureName, item, answer)) },
                                                    granularity = item.dateGranularity
                                                )
                                            }
                                        }

                                        DisclosureQuestion.AnswerType.NUMBER -> {
                                            val fieldError = fragment.getString(R.string.disclosure_questions_general_text_error)
                                            fragment.createTextInputField(
                                                question = item,
                                                type = TextInputField.Type.NUMBER,
                                                errorMessage = fieldError,
                                                listener = { answer, _ -> fragment.viewModel.onAction(Action.UpdateDisclosureAnswer(key, disclosureName, item, answer)) }
                                            )
                                        }

                                        DisclosureQuestion.AnswerType.TEXT -> {
                                            val fieldError = fragment.getString(R.string.disclosure_questions_general_text_error)
                                            fragment.createTextInputField(
                                                question = item,
                                                type = TextInputField.Type.TEXTAREA,
                                                errorMessage = fieldError,
                                                listener = { answer, _ -> fragment.viewModel.onAction(Action.UpdateDisclosureAnswer(key, disclosureName, item, answer)) }
                                            )
                                        }

                                        // The picker's title shows the chosen answer, or the
                                        // question text while unanswered; the question text is
                                        // always the subtitle.
                                        DisclosureQuestion.AnswerType.SELECTION -> OakPickerItem(
                                            title = OakText(if (item.answerValue.isNullOrEmpty()) item.questionText else item.answerValue),
                                            subtitleConfig = TextConfig(OakText(item.questionText)),
                                            onClick = { fragment.showSelectionPicker(item, key, disclosureName) }
                                        )

                                        DisclosureQuestion.AnswerType.UNKNOWN -> OakCopyTextItem(text = OakText("There's something going on fishy here..."))
                                    }

                                    // Example: if the first unanswered entry for this disclosure
                                    // has questionIndex 2, the third question is handled here.
                                    // When that field is a TextInputField and the disclosure is
                                    // not CONFIRMED, the field with the same id already in
                                    // personalSection is removed before the update below.
                                    val errorIndex = errors.firstOrNull()?.questionIndex
                                    if (errorIndex != null && errorIndex == questionIndex &&
                                        disclosure.disclosureStatus != Disclosure.Status.CONFIRMED && listItem is TextInputField
                                    ) {
                                        fragment.getTextInputFields().firstOrNull { textInputField -> (textInputField as TextInputField).id == item.id }?.let {
                                            fragment.personalSection.remove(it)
                                        }
                                    }

                                    // Every built item is added, including one whose earlier copy
                                    // was just removed.
                                    adapterItems.add(listItem)
                                }
                                disclosureItems.addAll(adapterItems)
                            }

                            // Replaces personalSection with this question's disclosure items. The
                            // list is empty when there are no disclosures and the source is not
                            // PICKLIST.
                            fragment.personalSection.update(disclosureItems, true)
                            // Runs after the update because isQuestionValid reads the fields now
                            // in personalSection and the currentQuestionCode set above.
                            fragment.buttons.setLoading(fragment.isQuestionValid(question))
                        }
                    }
                }
            }

            // Order matters: the last step shows the approve text even in summary mode, and on
            // every other step summaryMode alone picks the summary text.
            val actionButtonText = when {
                currentStep == totalSteps -> ResourcesUtil.getString(R.string.generic_approve)
                fragment.summaryMode -> ResourcesUtil.getString(R.string.summary_button_text)
                else -> ResourcesUtil.getString(R.string.generic_continue)
            }

            // Skipped when the buttons have no binding.
            fragment.buttons.binding?.let {
                it.continueButton.setText(actionButtonText)
            }

            // A non-null error becomes an error banner in rootSection's header, above all
            // sections, and the list scrolls to the top to show it. A null error removes the
            // header, so the banner lasts only while the state carries the error.
            val error = errorMessage
            if (error != null) {
                fragment.rootSection.setHeader(
                    OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        messageTextConfig = OakTextConfig(OakText(error))
                    )
                )
                fragment.binding?.recyclerView?.scrollToPosition(0)
            } else {
                fragment.rootSection.removeHeader()
            }
        }
    }
}
