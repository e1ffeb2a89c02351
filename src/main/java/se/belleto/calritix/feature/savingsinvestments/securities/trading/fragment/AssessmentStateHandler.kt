/*
 * Turns an assessment view state into list items for the fragment's sections, or builds the
 * assessment view model, depending on the kind fixed at construction. When rendering, it sets the
 * toolbar first, then clears all four sections, then fills at most one section for the current UI
 * state, and finally posts a runnable to the fragment's view. Confirmation and both failed states
 * also hand a bundle flagged "assessmentStatusChanged" to the parent fragment manager under the
 * key "appropriatenessAssessment". Answer cards and error items are cached in maps on the question
 * section, so later renders reuse the same objects. Any other kind reads the instrument type,
 * instrument id and account id from the fragment's args and pairs them with a saved state handle.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import android.view.ViewGroup
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarNavigation
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.AnswerType
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.AnalysisItemClickListener
import se.belleto.calritix.feature.savingsinvestments.securities.trading.listitems.IllustrationItem
import se.belleto.calritix.feature.savingsinvestments.securities.trading.sections.AppropriatenessIntroSection
import se.belleto.calritix.feature.savingsinvestments.securities.trading.sections.AppropriatenessQuestionSection
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.AppropriatenessAssessmentViewModel2
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.AppropriatenessAssessmentViewModel2.UiState as AssessmentUiState
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.AnswerSelectedAction
import se.belleto.calritix.savingsinvestments.groupie.ErrorItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.AccessibilityClassName
import se.belleto.calritix.ui.cards.Validation
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionCardAccessibilityConfig
import se.belleto.calritix.ui.listitems.OakSelectionCardItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

// kind 0 renders the view data, any other kind creates the view model from creation extras
class AssessmentStateHandler(val fragment: AppropriatenessAssessmentFragment2, val kind: Int): (Any?) -> Any {

    /**
     * The input's type must match kind: a ViewData for kind 0 and CreationExtras otherwise, or the
     * cast throws ClassCastException. Rendering returns Unit, and the other kind returns the new
     * view model.
     */
    override fun invoke(input: Any?): Any {
        when (kind) {
            0 -> {
                val viewData = input as AppropriatenessAssessmentViewModel2.ViewData
                val uiState = viewData.uiState
                val texts = viewData.texts

                // The sections are read from the fragment on each call, so this handler keeps no
                // item state of its own between renders.
                val noExperienceSection = fragment.noExperienceSection
                val questionSection = fragment.questionSection
                val introSection = fragment.introSection
                val failedSection = fragment.failedSection

                // The three question steps and Confirmation get back navigation with handler
                // variant 1. Every other state, including Intro and both failed states, gets plain
                // navigation with variant 0. If binding is null, the toolbar is left untouched.
                when (uiState) {
                    AssessmentUiState.Question1,
                    AssessmentUiState.Question2,
                    AssessmentUiState.Question3,
                    AssessmentUiState.Confirmation -> {
                        fragment.binding?.toolbar?.setToolbarBackNavigation(
                            OakText(R.string.appropriateness_assessment_title),
                            ToolbarNavigationHandler(fragment, 1)
                        )
                    }
                    else -> {
                        fragment.binding?.toolbar?.setToolbarNavigation(
                            OakText(R.string.appropriateness_assessment_title),
                            ToolbarNavigationHandler(fragment, 0)
                        )
                    }
                }
                // Reset section items
                introSection.clear()
                // All four sections are cleared before one is filled, so only the current state's
                // section shows items. States that reach the final else, and Confirmation, leave
                // every section empty.
                questionSection.clear()
                failedSection.clear()
                noExperienceSection.clear()

                // Build UI items
                when (uiState) {
                    // Intro items are built only when texts is non-null. With null texts the intro
                    // section stays empty after the clear.
                    AssessmentUiState.Intro -> {
                        if (texts != null) {
                            val items = buildList {
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                // The illustration id hashes the section class name, the layout
                                // and the drawable. These are all constants, so the id is the same
                                // on every render.
                                val imageKey = Objects.hash(
                                    AppropriatenessIntroSection::class.simpleName,
                                    R.layout.item_securities_illustration_item,
                                    R.drawable.appropriateness_intro
                                ).toLong()
                                add(IllustrationItem(R.drawable.appropriateness_intro, id = imageKey))
                                add(OakHeaderItem(titleText = OakText(texts.heading)))
                                // Adds one copy text item per bullet, in order. An empty bullet
                                // list adds none.
                                addAll(texts.bullets.map { OakCopyTextItem(text = OakText(it)) })
                                add(OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(texts.linkText), onClick = AnalysisItemClickListener(10, texts, introSection)))
                                add(
                                    OakButtonItem(
                                        Button.PRIMARY,
                                        text = OakText(R.string.trading2_answer_questions),
                                        onButtonClick = introSection.onAnswerQuestions
                                    )
                                )
                            }
                            introSection.update(items, true)
                        }
                    }
                    AssessmentUiState.Question1,
                    AssessmentUiState.Question2,
                    AssessmentUiState.Question3 -> {
                        // Question items need questionData. When it is null, the question section
                        // stays empty.
                        val questionData = viewData.questionData
                        if (questionData != null) {
                            // Step and maxSteps come from the UI state itself and feed the step
                            // indicator in the page title.
                            val step = uiState.step
                            val stepCount = uiState.maxSteps
                            val selectedAnswers = fragment.viewModel.selectedAnswers
                            // Cached cards are re-synced with the view model's selected answers
                            // before the list is rebuilt. getOrPut below returns existing cards
                            // unchanged, so without this they would keep the selection from an
                            // earlier render.
                            questionSection.answerItems.forEach { it.value.setCardSelected(selectedAnswers.contains(it.key)) }

                            val items = buildList {
                                // Like the illustration id, this title id comes from constants
                                // only, so it stays stable across renders.
                                val titleKey = Objects.hash(
                                    AppropriatenessQuestionSection::class.simpleName,
                                    R.layout.oak_page_title_steps
                                ).toLong()
                                add(OakPageTitleStepsItem(step, stepCount, titleText = OakText(questionData.title), id = titleKey))
                                questionData.description?.let {
                                    add(OakCopyTextItem(text = OakText(it)))
                                }

                                // Each question adds its text, its answer cards, its error item
                                // and then a QUAD spacer unless it is the last question. For
                                // example, three questions yield two spacers.
                                questionData.questions.forEachIndexed { index, question ->
                                    add(OakCopyTextItem(text = OakText(question.text)))
                                    question.answers.forEach { answer ->
                                        val questionId = question.id
                                        val answerType = question.type
                                        // Cards are keyed by answer id alone. A card is built with
                                        // margins and accessibility data the first time its id is
                                        // seen and reused as-is afterwards. Two questions sharing
                                        // an answer id would therefore share one card.
                                        val answerItem = questionSection.answerItems.getOrPut(answer.id) {
                                            // Vertical margins use the default spacing and
                                            // horizontal margins use double spacing, each
                                            // converted to pixels through the application context.
                                            val topPadding = ListItemUtils.dimenToPx(R.dimen.oak_spacing_default, ApplicationContext.context)
                                            val bottomPadding = ListItemUtils.dimenToPx(R.dimen.oak_spacing_default, ApplicationContext.context)
                                            val leftPadding = ListItemUtils.dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                                            val rightPadding = ListItemUtils.dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)

                                            // Zero width and height are given only to construct
                                            // the params, which carry the four margins to the
                                            // card.
                                            val padding = ViewGroup.MarginLayoutParams(0, 0).apply {
                                                leftMargin = leftPadding
                                                rightMargin = rightPadding
                                                topMargin = topPadding
                                                bottomMargin = bottomPadding
                                            }

                                            // This sets the selection only when the card is first
                                            // created. Later changes come through the
                                            // setCardSelected sync above.
                                            val isChecked = selectedAnswers.contains(answer.id)
                                            // The when is exhaustive over the two answer types.
                                            // Single choice is announced as a radio button and
                                            // multiple choice as a check box.
                                            val className = when (answerType) {
                                                AnswerType.SINGLE_CHOICE_ANSWERS -> AccessibilityClassName.RADIO_BUTTON
                                                AnswerType.MULTIPLE_CHOICE_ANSWERS -> AccessibilityClassName.CHECK_BOX
                                            }
                                            val accessibilityConfig = OakSelectionCardAccessibilityConfig(
                                                className,
                                                OakText(answer.text)
                                            )

                                            // The id hashes the card layout with the answer id, so
                                            // each answer gets its own id and keeps it across
                                            // renders.
                                            OakSelectionCardItem(
                                                id = Objects.hash(R.layout.oak_selection_card_item, answer.id),
                                                text = OakText(answer.text),
                                                isSelected = isChecked,
                                                validation = Validation.NOT_VALIDATED,
                                                layoutParams = padding,
                                                onClick = AnswerSelectedAction(28, questionSection, answer, questionId),
                                                accessibilityConfig = accessibilityConfig
                                            )
                                        }
                                        add(answerItem)
                                    }

                                    // Each question id gets one error item, created with empty
                                    // text and reused afterwards. It is added even when there is
                                    // no error, so its slot is always present.
                                    val errorItem = questionSection.errorItems.getOrPut(question.id) { ErrorItem("") }
                                    add(errorItem)

                                    if (index != questionData.questions.size - 1) {
                                        add(OakSpaceItem(OakSpacingSize.QUAD))
                                    }
                                }

                                // The continue button comes after all questions and is shared by
                                // every question step.
                                add(OakButtonItem(Button.PRIMARY, text = OakText(R.string.generic_continue), onButtonClick = questionSection.continueAction))
                            }
                            questionSection.update(items, true)
                        }
                    }
                    AssessmentUiState.Confirmation -> {
                        if (texts != null) {
                            // Confirmation, Failed and FailedFirstTime each build this same
                            // bundle. It is only sent when texts is non-null.
                            val bundle = bundleOf("assessmentStatusChanged" to true)
                            fragment.parentFragmentManager.q0(bundle, "appropriatenessAssessment")
                            val title = texts.title
                            // Paragraphs are separated by a blank line. For example, ["A", "B"]
                            // becomes "A\n\nB".
                            val bodyText = texts.textParagraphs.joinToString(separator = "\n\n")
                            // Confirmation fills no section. It navigates to the confirmation
                            // screen with the title and the joined body.
                            fragment.navigate(AppropriatenessAssessmentFragment2Directions.ToAppropriatenessAssessmentConfirmationFragment(title, bodyText))
                        }
                    }
                    AssessmentUiState.Failed -> {
                        if (texts != null) {
                            val bundle = bundleOf("assessmentStatusChanged" to true)
                            fragment.parentFragmentManager.q0(bundle, "appropriatenessAssessment")
                            // canTradeAnyway is the inverse of the tradeAnywayDisabled argument.
                            // Failed and FailedFirstTime differ only in the isFirstTime flag they
                            // pass.
                            failedSection.buildItems(texts = texts, isFirstTime = false, canTradeAnyway = !fragment.args.tradeAnywayDisabled)
                        }
                    }
                    AssessmentUiState.FailedFirstTime -> {
                        if (texts != null) {
                            val bundle = bundleOf("assessmentStatusChanged" to true)
                            fragment.parentFragmentManager.q0(bundle, "appropriatenessAssessment")
                            failedSection.buildItems(texts = texts, isFirstTime = true, canTradeAnyway = !fragment.args.tradeAnywayDisabled)
                        }
                    }
                    AssessmentUiState.NoExperience -> {
                        if (texts != null) {
                            val items = buildList {
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                // The heading and paragraph come from string resources, not from
                                // texts. Only the link text is read from texts, yet the whole list
                                // is skipped when texts is null.
                                add(OakHeaderItem(titleText = OakText(ResourcesUtil.getString(R.string.appropriateness_assessment_no_experience_title))))
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                add(OakCopyTextItem(text = OakText(ResourcesUtil.getString(R.string.appropriateness_assessment_no_experience_paragraph))))
                                add(OakSpaceItem())
                                add(OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(texts.linkText), onClick = AnalysisItemClickListener(11, texts, noExperienceSection)))
                                // The QUAD and DEFAULT spacers stack, leaving the combined gap
                                // above the OK button.
                                add(OakSpaceItem(OakSpacingSize.QUAD))
                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                add(
                                    OakButtonItem(
                                        Button.PRIMARY,
                                        text = OakText(R.string.generic_ok),
                                        onButtonClick = noExperienceSection.onOk
                                    )
                                )
                            }
                            noExperienceSection.update(items, true)

                        }
                    }
                    else -> Unit
                }
                // This runs after every section update and the navigation above. If the fragment
                // has no view, nothing is posted.
                fragment.view?.post(FragmentPostRunnable(fragment))
                return Unit
            }
            else -> {
                // This is the view model factory path. It is reached for every kind other than 0.
                val extras = input as CreationExtras
                val instrumentType = fragment.args.instrumentType
                val instrumentId = fragment.args.instrumentId
                val accountId = fragment.args.accountId
                // createSavedStateHandle needs the extras to carry a saved state registry owner
                // and a view model store owner, and fails if either is missing.
                val handle = extras.createSavedStateHandle()
                // The constructor order is handle, instrument type, instrument id, then account
                // id, all taken from the fragment args at creation time.
                return AppropriatenessAssessmentViewModel2(handle, instrumentType, instrumentId, accountId)
            }
        }
    }
}
