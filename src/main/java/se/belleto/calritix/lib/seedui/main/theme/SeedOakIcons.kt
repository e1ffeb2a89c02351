/*
 * Gathers the design system's icons as named SeedOakIcon values, each pairing a category, a
 * boolean flag and a drawable resource id. Components look an icon up by name and hand its id to a
 * resource loader, as the error message does with CircleExclamation through vectorResource. Every
 * Common icon here passes true for the flag, while the Branded and MultiTonal ones pass false.
 * Because this is a Kotlin object, all values are created together the first time any of them is
 * read and are then shared.
 */
package se.belleto.calritix.lib.seedui.main.theme

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.theme.icon.Category
import se.belleto.calritix.lib.seedui.main.theme.icon.SeedOakIcon

/**
 * Collection of icons used in the Seed design system.
 */
object SeedOakIcons {
  // Common
  val ShieldUser = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_shield_user)
  /**
   * SeedOakErrorMessage loads this id with ImageVector.vectorResource. The drawable behind it must
   * therefore stay a vector drawable, and swapping it changes that component's icon.
   */
  val CircleExclamation = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_exclamation)
  /**
   * Education below points at this same drawable, so both names render identically and editing the
   * file changes both.
   */
  val EducationCircle = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_education_circle)
  val ArrowRight = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_arrow_right)
  val Users = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_users)
  val Heart = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_heart)
  val ArrowDownArrowUp = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_arrow_down_arrow_up)
  val XMark = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_x_mark)
  val Star = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_star)
  val ArrowLeft = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_arrow_left)
  val CircleXMark = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_x_mark)
  val TrashCan = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_trash_can)
  val CircleCheckmark = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_checkmark)
  val UserArrowsCircle = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_user_arrows_circle)
  val ScaleUnbalanced = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_scale_unbalanced)
  val Flashlight = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_flashlight)
  val CalendarArrowsCircle = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_calendar_arrows_circle)
  val CircleUserAdult = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_user_adult)
  val Minus = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_minus)
  val FourSquares = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_four_squares)
  val CircleLock = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_lock)
  val UserStarCheck = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_user_star_check)
  val CaretUp = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_caret_up)
  val GripLines = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_grip_lines)
  val EInvoice = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_e_invoice)
  val CalendarArrowsLeftRight = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_calendar_arrows_left_right)
  val DocumentArrowRightInside = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_document_arrow_right_inside)
  val EllipsisVertical = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_ellipsis_vertical)
  val Car = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_car)
  val Cogwheel = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_cogwheel)
  val Lock = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_lock)
  val Plus = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_plus)
  val Empty = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_empty)
  val BoxArrowDown = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_box_arrow_down)
  val CircleArrowUp = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_arrow_up)
  val StarCheckmark = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_star_checkmark)
  val MagnifyingGlass = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_magnifying_glass)
  /**
   * The property name and the drawable's file name differ, so a search for one does not find the
   * other.
   */
  val ArrowRightFromBracket = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_logout)
  val Hashtag = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_hashtag)
  /**
   * This is the single-colour Common triangle. A MultiTonal yellow variant with its own drawable
   * is declared at the end of the object.
   */
  val TriangleExclamation = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_triangle_exclamation)
  val Check = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_check)
  /**
   * The drawable is named pause rather than after the property, so trace usages by both names.
   */
  val CircleAlarmClock = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_pause)
  val Copy = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_copy)
  /**
   * Like CalendarAlt, this name carries an Alt suffix that its drawable's file name lacks.
   */
  val CameraAlt = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_camera)
  val BoxArrowUp = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_box_arrow_up)
  val UserChild = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_user_child)
  val CircleArrowDownUp = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_arrow_down_up)
  val ArrowUpRightFromSquare = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_arrow_up_right_from_square)
  val Pen = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_pen)
  val CalendarAlt = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_calendar)
  val CircleDollar = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_dollar)
  val DocumentDollar = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_document_dollar)
  val Fingerprint = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_fingerprint)
  /**
   * Same drawable as EducationCircle, so the two values differ in name only.
   */
  val Education = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_education_circle)
  val ExternalLink = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_external_link)

  /**
   * These three keep Category.Common and true; the blank line above starts no new category.
   */
  val CircleArrowDown = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_circle_arrow_down)
  val CaretDown = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_caret_down)
  val CaretRight = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_caret_right)

  // Bank related
  val SwishLogo = SeedOakIcon(Category.Branded, false, R.drawable.oak_ic_swish_logo)
  /**
   * Branded logos pass false, unlike every Common icon in this object.
   */
  val BankIdLogo = SeedOakIcon(Category.Branded, false, R.drawable.oak_ic_bankid_logo)
  /**
   * These two sit under the bank comment but are Category.Common with true. The category comes
   * only from the argument, not from where the line sits.
   */
  val PaymentsTransfers = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_payments_transfers)
  val Menu = SeedOakIcon(Category.Common, true, R.drawable.oak_ic_menu)

  /**
   * This is the only MultiTonal entry. Like the Branded logos, it passes false.
   */
  val YellowTriangleExclamationOnLight =
    SeedOakIcon(Category.MultiTonal, false, R.drawable.oak_ic_yellow_triangle_exclamation_onlight)
}
