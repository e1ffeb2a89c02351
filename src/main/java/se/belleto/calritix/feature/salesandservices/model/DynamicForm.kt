package se.belleto.calritix.feature.salesandservices.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.ui.dialog.FeedbackConfig

/** What a screen reader reads for an [Option] instead of its text. */
@Parcelize
data class Assistance(val ariaLabel: String? = null) : Parcelable

/** One answer of a [Question]. */
@Parcelize
data class Option(
    val id: String? = null,
    val text: String? = null,
    val assistance: Assistance? = null,
) : Parcelable

/** The limits of an answer: a written one's [maxLength], a time slot's first and last day ([min], [max], yyyy-MM-dd). */
@Parcelize
data class Validators(
    val maxLength: Int? = null,
    val required: Boolean? = null,
    val min: String? = null,
    val max: String? = null,
) : Parcelable

/**
 * One question of a form. [controlType] says how it is answered: CHIP (one of [options]),
 * ACCOUNT (one of the customer's accounts, picked in a list), INPUT_TEXT (free text), TIMESLOT (a time
 * between the [validators]' min and max day, picked on the time slot screen, answered "yyyy-MM-dd HH:mm").
 * [answer] is the customer's answer, filled in by the form screen.
 */
@Parcelize
data class Question(
    val id: Int? = null,
    val label: String? = null,
    val placeholder: String? = null,
    val controlType: String? = null,
    val controlArg: String? = null,
    val options: List<Option>? = null,
    val validators: Validators? = null,
    val answer: String? = null,
) : Parcelable

data class FormSection(val title: String? = null, val questions: List<Question>? = null)

/** A form of the service; the type FEEDBACK is the question asked once the service is ordered. */
data class Form(val type: String? = null, val sections: List<FormSection>? = null)

/** The forms of one service, as the bank hands them out; [models] are sent back with the answers. */
data class DynamicFormResponse(
    val title: String? = null,
    val forms: List<Form>? = null,
    val models: Map<String, String>? = null,
)

fun DynamicFormResponse.getFeedbackForm(): Form? = forms?.firstOrNull { it.type == "FEEDBACK" }

/** The questions the customer answers to order the service (all forms but the feedback one). */
fun DynamicFormResponse.getCustomerQuestions(): List<Question> =
    forms.orEmpty().filter { it.type != "FEEDBACK" }
        .flatMap { form -> form.sections.orEmpty().flatMap { it.questions.orEmpty() } }

/** The bank's receipt of an ordered service. */
data class SubmitFormResponse(
    val caseId: String? = null,
    val title: String? = null,
    val message: String? = null,
    val showFeedback: Boolean? = null,
)

/** The texts of the receipt dialog and its feedback question ([feedbackConfig], none when null). */
data class FeedbackInfo(
    val title: String?,
    val subtitle: String?,
    val contentTitle: String?,
    val feedbackConfig: FeedbackConfig?,
)
