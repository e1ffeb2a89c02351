/*
 * Builds a list section of appropriateness assessment categories: a header and a divider, then one
 * row and one divider for each category. Each row shows the category title, an optional valid-to
 * line, and a status tag chosen by result type. A row can also have a click handler that passes
 * the category to the constructor callback. Callers push data through updateCategories, which
 * swaps the section's whole content through Section.update, so an empty list clears everything,
 * header included.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness.section

import androidx.annotation.StringRes

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.AppropriatenessAssessmentResultType
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Category
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class AppropriatenessAssessmentsContentSection(
  @StringRes private val headerTextRes: Int,
  private val categoryCallback: (category: Category) -> Unit
) : Section() {

  /**
   * Rebuilds every item from scratch on each call rather than patching rows, so the section always
   * mirrors exactly the list passed in; Groupie's update then works out the changes against the
   * previous content.
   */
  fun updateCategories(categories: List<Category>) {
    val items = mutableListOf<Item<*>>()
    if (categories.isNotEmpty()) {
      items.add(OakHeaderItem(headerTextRes))
      items.add(OakFullBleedDividerItem())
      val contentItems = mutableListOf<Item<*>>()
      // A row is clickable only when its result is not BLOCKED and its assessmentLink is non-null;
      // otherwise onItemClick is null. For example, a PASSED category without a link still shows
      // its tag but ignores taps.
      categories.forEach { category ->
        contentItems.addAll(
          listOf(
            OakListItem(
              firstLineConfig = TextConfig(
                text = OakText(category.title),
                maxLines = MaxLinesConfig(Int.MAX_VALUE)
              ),
              secondLineConfig = category.validTo?.let {
                // This second line exists only when validTo is non-null. The validTo value fills
                // the format argument of one of two strings, and the blocked wording is chosen for
                // BLOCKED results.
                TextConfig(
                  text = OakText(
                    ResourcesUtil.getString(
                      if (category.resultType == AppropriatenessAssessmentResultType.BLOCKED) {
                        R.string.sni_settings2_appropriateness_assessment_valid_to_blocked
                      } else {
                        R.string.sni_settings2_appropriateness_assessment_valid_to
                      },
                      it
                    )
                  ),
                  maxLines = MaxLinesConfig(Int.MAX_VALUE)
                )
              },
              rightTagConfig = when (category.resultType) {
                // This when is an expression with no else branch, so these three branches must
                // cover every result type; a new result type fails to compile until it gets its
                // own tag here.
                AppropriatenessAssessmentResultType.PASSED -> {
                  TagConfig(
                    text = OakText(R.string.sni_settings2_appropriateness_assessment_approved),
                    textColor = R.color.walst_assessment_badge_passed_fg,
                    backgroundColor = R.color.walst_assessment_badge_passed_bg,
                    null
                  )
                }
                AppropriatenessAssessmentResultType.BLOCKED -> {
                  TagConfig(
                    text = OakText(R.string.sni_settings2_appropriateness_assessment_blocked),
                    textColor = R.color.walst_assessment_badge_blocked_fg,
                    backgroundColor = R.color.walst_assessment_badge_blocked_bg,
                    null
                  )
                }
                AppropriatenessAssessmentResultType.NOT_STARTED -> {
                  TagConfig(
                    text = OakText(R.string.sni_settings2_appropriateness_assessment_not_started),
                    textColor = R.color.walst_assessment_badge_not_started_fg,
                    backgroundColor = R.color.walst_assessment_badge_not_started_bg,
                    null
                  )
                }
              },
              onItemClick = if ((category.resultType == AppropriatenessAssessmentResultType.BLOCKED)
                || (category.assessmentLink == null)
              ) null else {
                { categoryCallback.invoke(category) }
              }

            ).withFormattedDescription(),
            OakFullBleedDividerItem()
          )
        )
      }
      // Content rows are added after the header and first divider, so the header always comes
      // first.
      items.addAll(contentItems)
    }

    // Runs even for an empty list, so rows shown earlier are removed instead of left behind.
    this.update(items)
  }
}
