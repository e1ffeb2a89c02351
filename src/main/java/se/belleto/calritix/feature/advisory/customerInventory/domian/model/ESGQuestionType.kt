/*
 * Builds the four ESG questionnaire questions from an ESGSummary: each constant implements
 * getQuestion, resolving its texts through ResourcesUtil and turning summary fields into
 * SelectableAnswer lists with a selected flag. PREFERENCES yields a yes/no single choice, and PAI
 * yields a multi-choice over seven summary items. SFDR and TEXONOMY share the same
 * SustainabilityLevel options and differ only in their texts and in which summary level they read.
 * Texts are looked up on each call, so the questions follow the current resources.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

enum class ESGQuestionType {

    /**
     * Yes is selected only when preferences is selected and preferencesAnswer is non-empty, and No
     * only when it is not selected and the answer is non-empty. With an empty answer neither is
     * selected: selected true with answer "" leaves both unset.
     */
    PREFERENCES {
        override fun getQuestion(data: ESGSummary): ESGQuestion {
            return data.run {
                ESGQuestion(
                    name,
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_preferences_label),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_preferences_title),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.generic_empty),
                    QuestionType.SINGLE_CHOICE,
                    listOf(
                        SelectableAnswer(
                            label = ResourcesUtil.getString(R.string.generic_yes),
                            selected = preferences.selected && preferencesAnswer.isNotEmpty(),
                        ),
                        SelectableAnswer(
                            label = ResourcesUtil.getString(R.string.generic_no),
                            selected = !preferences.selected && preferencesAnswer.isNotEmpty(),
                        ),
                    )
                )
            }
        }
    },

    PAI {
        override fun getQuestion(data: ESGSummary): ESGQuestion {
            return data.run {
                ESGQuestion(
                    name,
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_pai_label),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_pai_title),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_pai_hint),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_pai_help_link),
                    QuestionType.MULTI_CHOICE,
                    listOf(
                        paiFirst,
                        paiSecond,
                        paiThird,
                        paiFourth,
                        paiFifth,
                        paiSeventh,
                        paiSixth,
                    ).map {
                        // Each PAI item supplies its own label resource and selected flag, so
                        // answers keep the listed order and several may be selected at once.
                        SelectableAnswer(
                            label = ResourcesUtil.getString(it.text),
                            selected = it.selected
                        )
                    },
                )
            }
        }
    },

    /**
     * Options come from SustainabilityLevel.selectableLevels(). An option is selected when its
     * constant name equals the name of sfdr.level, so a level outside the selectable ones leaves
     * no option selected.
     */
    SFDR {
        override fun getQuestion(data: ESGSummary): ESGQuestion {
            return data.run {
                ESGQuestion(
                    name,
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_sfdr_lable),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_sfdr_title),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_sfdr_help_link),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_sfdr_help_2_title),
                    QuestionType.SINGLE_CHOICE,
                    SustainabilityLevel.selectableLevels().map {
                        SelectableAnswer(
                            label = ResourcesUtil.getString(it.text),
                            selected = it.name == sfdr.level.name
                        )
                    },
                )
            }
        }
    },

    /**
     * Uses the same option list and name matching as SFDR, but reads taxonomy.level, so both
     * questions show identical choices in identical order.
     */
    TEXONOMY {
        override fun getQuestion(data: ESGSummary): ESGQuestion {
            return data.run {
                ESGQuestion(
                    name,
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_texonomy_lable),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_texonomy_title),
                    ResourcesUtil.getString(R.string.generic_empty),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_texonomy_help_link),
                    ResourcesUtil.getString(R.string.sni_advisory_data_esg_question_texonomy_help_2_link),
                    QuestionType.SINGLE_CHOICE,
                    SustainabilityLevel.selectableLevels().map {
                        SelectableAnswer(
                            label = ResourcesUtil.getString(it.text),
                            selected = it.name == taxonomy.level.name
                        )
                    },
                )
            }
        }
    }
    ;

    /**
     * Abstract, so every constant must build its own question, and a new constant will not compile
     * without an override.
     */
    abstract fun getQuestion(data: ESGSummary): ESGQuestion
}
