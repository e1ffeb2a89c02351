/*
 * Lists the app's icon set as fixed OakIcon values. Each value binds one Android drawable resource
 * to a Category and, for most entries, an autoMirror flag. Callers read a property such as
 * OakIcons.gear and get the same prebuilt OakIcon on every read. Nothing here picks, filters or
 * converts icons, so any choice between variants (dark or light, plain or circled) is the
 * caller's. Entries are grouped in the order Common, MultiTonal, Android, Flags and Branded, 224
 * in all. Kotlin builds all of an object's properties together on first access, so reading one
 * icon constructs every one.
 */
package se.belleto.calritix.ui.oak2.theme

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.oak2.theme.icon.Category
import se.belleto.calritix.ui.oak2.theme.icon.OakIcon

/**
 * The suppression turns off the MayBeConstant inspection for every property in the object. These
 * vals hold OakIcon instances rather than primitives or strings, so Kotlin would not accept const
 * on them anyway. The R class is imported from a package other than this file's own, so every
 * drawable id resolves against that package's resources. Renaming or removing a drawable there
 * breaks compilation of the matching line here.
 */
@Suppress("MayBeConstant")
object OakIcons {
    // oak2:start icons
    // Icons
    val rotateRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_rotate_right)
    /**
     * Starting with rotateRight just above and running through bookOpen, all 144 Common entries in
     * a row pass autoMirror = true explicitly. Because the value is spelled out, these entries do
     * not depend on OakIcon's default for that parameter. A new line copied from this block
     * carries true unless it is edited.
     */
    val video = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_video)
    val calculator = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_calculator)
    val addFolder = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_add_folder)
    val arrowUpFromLines = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_up_from_lines)
    val print = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_print)
    val writingPadPen = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_writing_pad_pen)
    val barsBlock = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_bars_block)
    /**
     * The flag in this block is set the same way for vertical shapes such as this one and
     * chevronUp as for horizontal ones such as chevronLeft. So which way a glyph points is not
     * what decides the value here.
     */
    val arrowDownArrowUp = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_down_arrow_up)
    val bars = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_bars)
    val gripLines = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_grip_lines)
    val barsFilter = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_bars_filter)
    val checkCheck = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_check_check)
    val arrowUpRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_up_right)
    val arrowDownRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_down_right)
    val downLeftAndUpRightToCenter = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_down_left_and_up_right_to_center)
    val upRightAndDownLeftFromCenter = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_up_right_and_down_left_from_center)
    val arrowDownToLines = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_down_to_lines)
    /**
     * arrowLeft and arrowRight are two separate drawables carrying the same flag. Swapping one for
     * the other selects a different resource file, oak_ic_arrow_left versus oak_ic_arrow_right.
     */
    val arrowLeft = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_left)
    val arrowRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_right)
    val chevronUp = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_chevron_up)
    val chevronDown = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_chevron_down)
    val chevronRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_chevron_right)
    val chevronLeft = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_chevron_left)
    /**
     * xMark and check are the plain glyphs. circleXMark and circleCheckmark further down are
     * separate entries with their own drawables, so restyling one leaves the other unchanged.
     */
    val xMark = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_x_mark)
    val check = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_check)
    val plus = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_plus)
    val minus = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_minus)
    val arrowsLeftRightMergedOnTop = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrows_left_right_merged_on_top)
    val lineStableArrow = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_line_stable_arrow)
    val lineGrowthArrow = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_line_growth_arrow)
    val lineGrowthNodes = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_line_growth_nodes)
    val lineGrowth = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_line_growth)
    val ellipsisVertical = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_ellipsis_vertical)
    val percent = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_percent)
    val boxOutlinedChecked = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_box_outlined_checked)
    val magnifyingGlass = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_magnifying_glass)
    /**
     * The property keeps the digits exactly as they appear in the drawable name,
     * oak_ic_paperclip_45degrees. It is the drawable name, not the property name, that must match
     * a file in the app's drawable resources.
     */
    val paperclip45degrees = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_paperclip_45degrees)
    val arrowRightFromHalfOutlinedSquare = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_right_from_half_outlined_square)
    val caretUp = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_caret_up)
    val caretRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_caret_right)
    val caretLeft = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_caret_left)
    val caretDown = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_caret_down)
    val qrCode = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_qr_code)
    val starOutline = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_star_outline)
    /**
     * starOutline and star are paired only by name. A caller changes the look by reading the other
     * property, since nothing in this object links or toggles them.
     */
    val star = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_star)
    val arrowUpRightFromSquare = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_up_right_from_square)
    val folderOpen = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_folder_open)
    val cloudCo2 = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_cloud_co2)
    val forkKnife = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_fork_knife)
    val shoppingCart = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_shopping_cart)
    /**
     * euroSignInsideCircleArrow and euroSign below are distinct resources. A dollar glyph appears
     * only in the circled form, circleDollar, and as documentDollar in the later block.
     */
    val euroSignInsideCircleArrow = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_euro_sign_inside_circle_arrow)
    val umbrella = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_umbrella)
    val car = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_car)
    val flashlight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_flashlight)
    val hashtag = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_hashtag)
    val trashCan = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_trash_can)
    val pen = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_pen)
    val rectanglesStackedPyramid = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_rectangles_stacked_pyramid)
    val euroSign = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_euro_sign)
    val bookDictionary = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_book_dictionary)
    val envelopeClosed = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_envelope_closed)
    val paperPlane = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_paper_plane)
    val heart = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_heart)
    val teddyBear = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_teddy_bear)
    val mobileList = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_mobile_list)
    val mobilePlus = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_mobile_plus)
    val mobile = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_mobile)
    val bell = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_bell)
    val signPost = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_sign_post)
    val magnifyingChart = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_magnifying_chart)
    val fourSquares = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_four_squares)
    val boxEmpty = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_box_empty)
    val pause = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_pause)
    val lamp = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_lamp)
    val pensionTriangle = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_pension_triangle)
    /**
     * chartLineGrowthArrow, lineGrowthArrow and growthNodesChart are three different drawables
     * despite their similar names. growthNodesChart sits in the block without an explicit flag,
     * and nothing here maps one of these icons to another.
     */
    val chartLineGrowthArrow = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_chart_line_growth_arrow)
    val shoppingCartPlus = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_shopping_cart_plus)
    val arrowRightToHalfOutlinedSquare = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrow_right_to_half_outlined_square)
    val handGear = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_hand_gear)
    /**
     * gear, handGear and userGear (further down) are three separate resources. Changing the gear
     * drawable does not update the composite ones.
     */
    val gear = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_gear)
    val coinsOnTopOfLine = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_coins_on_top_of_line)
    val arrowsLeftRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_arrows_left_right)
    val camera = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_camera)
    val locationPinDot = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_location_pin_dot)
    val calendar = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_calendar)
    val chatBubbles = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_chat_bubbles)
    /**
     * eye and eyeSlash, together with circleEye and circleEyeSlash later, are four separate
     * resources. A show/hide toggle has to pick between properties, because no entry switches on
     * its own.
     */
    val eye = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_eye)
    val eyeSlash = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_eye_slash)
    /**
     * This is the single-tone warning glyph, in Common with autoMirror true. The two yellow
     * warning icons in the MultiTonal section are different drawables whose flag is false.
     */
    val triangleExclamation = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_triangle_exclamation)
    val creditCard = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_credit_card)
    val image = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_image)
    val squareMinus = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_square_minus)
    val chatBubbleExclamation = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_chat_bubble_exclamation)
    val walletCreditCard = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_wallet_credit_card)
    val wallet = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_wallet)
    /**
     * house, treeHouse, houseLamp, carHouse and circleHouse each point at their own drawable, so
     * editing the house resource changes only this entry.
     */
    val house = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_house)
    val treeHouse = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_tree_house)
    val houseLamp = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_house_lamp)
    val carHouse = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_car_house)
    val highRiseBuildingLamp = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_high_rise_building_lamp)
    val highRiseBuilding = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_high_rise_building)
    val calculatorDocument = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_calculator_document)
    val userArrowsCircle = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_user_arrows_circle)
    val userGear = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_user_gear)
    val circleOutlinedHalfDashedCheckmark = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_outlined_half_dashed_checkmark)
    val ban = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_ban)
    /**
     * flagWorld sits in Common with autoMirror true, not in the Flags section with the country
     * flags below. Code that collects icons by Category.Flags will not find it.
     */
    val flagWorld = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_flag_world)
    /**
     * flashlightOutline and flashlight relate only through their names. Each is its own drawable,
     * and circleFlashlight below is a third.
     */
    val flashlightOutline = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_flashlight_outline)
    /**
     * From here to circleSun, the circle-prefixed entries often echo a plain icon, such as
     * circleCar and car or circleLock and lock. Each one points at its own circle_ drawable.
     * circleCircleFaceSmile and circleCirclePercent carry a doubled prefix and are also separate
     * from circleFaceSmile and circlePercent.
     */
    val circleFlashlight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_flashlight)
    val circleShoppingCart = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_shopping_cart)
    val circleCoinsOnTopOfLine = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_coins_on_top_of_line)
    val circleLock = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_lock)
    val lock = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_lock)
    val circleQuestionMark = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_question_mark)
    val circleInfo = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_info)
    val circleExclamation = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_exclamation)
    val circleWallet = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_wallet)
    val circleDollar = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_dollar)
    val circleHouse = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_house)
    val circleChatBubbles = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_chat_bubbles)
    val circleUserAdult = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_user_adult)
    val circleCheckmark = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_checkmark)
    val circleMinus = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_minus)
    val circlePlus = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_plus)
    val circleXMark = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_x_mark)
    val circle = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle)
    val circleCircleFaceSmile = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_circle_face_smile)
    val circleFaceSmile = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_face_smile)
    val circleForkKnife = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_fork_knife)
    val circleFolderOpen = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_folder_open)
    val circleArrowsLeftRight = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_arrows_left_right)
    val circleHeart = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_heart)
    val circleEyeSlash = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_eye_slash)
    val circleEye = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_eye)
    val circleTeddyBear = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_teddy_bear)
    val circleUmbrella = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_umbrella)
    val circleBookOpen = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_book_open)
    val circlePercent = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_percent)
    val circleCar = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_car)
    val circleCirclePercent = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_circle_percent)
    val circleSun = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_circle_sun)
    val sun = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_sun)
    /**
     * bookOpen ends the run that passes autoMirror = true explicitly; the Common entries after it
     * leave the argument out.
     */
    val bookOpen = OakIcon(category = Category.Common, autoMirror = true, resource = R.drawable.oak_ic_book_open)
    /**
     * From thumbsDown through boxArrowUp, 24 Common entries leave autoMirror out, so they take
     * whatever default OakIcon declares. Changing that default changes these entries and the three
     * Android ones. It leaves unchanged every entry that passes true or false explicitly.
     */
    val thumbsDown = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_thumbs_down)
    val copy = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_copy)
    val shieldUser = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_shield_user)
    val userStarCheck = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_user_star_check)
    val scaleUnbalanced = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_scale_unbalanced)
    /**
     * These circled arrows belong to the group using the default flag, while the earlier circled
     * entries pass true. Moving an icon's line between the two groups can therefore change its
     * flag.
     */
    val circleArrowDown = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_circle_arrow_down)
    val circleArrowUp = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_circle_arrow_up)
    val circleArrowsDownUp = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_circle_arrows_down_up)
    /**
     * calendarArrowsCircle and calendarArrowsLeftRight are separate drawables from calendar, which
     * sits in the explicit-true block.
     */
    val calendarArrowsCircle = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_calendar_arrows_circle)
    val calendarArrowsLeftRight = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_calendar_arrows_left_right)
    val filePdf = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_file_pdf)
    val userChild = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_user_child)
    val users = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_users)
    val eInvoice = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_e_invoice)
    /**
     * filePdf, document, documentDollar and documentArrowRightInside are unrelated resources.
     * Nothing in this object chooses a document icon from a file type or any other data.
     */
    val documentArrowRightInside = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_document_arrow_right_inside)
    val document = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_document)
    val documentDollar = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_document_dollar)
    val treeStructure = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_tree_structure)
    val lightbulbOutline = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_lightbulb_outline)
    val chartPieQuarterQuarterHalf = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_chart_pie_quarter_quarter_half)
    val fingerprint = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_fingerprint)
    val growthNodesChart = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_growth_nodes_chart)
    /**
     * boxArrowDown and boxArrowUp close the Common section and take the default flag. boxEmpty and
     * boxOutlinedChecked earlier in the file pass autoMirror = true.
     */
    val boxArrowDown = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_box_arrow_down)
    val boxArrowUp = OakIcon(category = Category.Common, resource = R.drawable.oak_ic_box_arrow_up)

    // Multi-tonal icons
    val yellowTriangleExclamationOndark = OakIcon(category = Category.MultiTonal, autoMirror = false, resource = R.drawable.oak_ic_yellow_triangle_exclamation_ondark)
    /**
     * The MultiTonal section holds this warning glyph in two resources, one named for dark
     * backgrounds and one for light, both with autoMirror = false. The object does not choose
     * between them by theme, so picking the matching one is left to the caller.
     */
    val yellowTriangleExclamationOnlight = OakIcon(category = Category.MultiTonal, autoMirror = false, resource = R.drawable.oak_ic_yellow_triangle_exclamation_onlight)

    // Android-only icons
    val faceRecognitionAndroid = OakIcon(category = Category.Android, resource = R.drawable.oak_ic_face_recognition_android)
    /**
     * The Android section has three entries, starting with faceRecognitionAndroid above. Like the
     * later Common block, it omits autoMirror, so OakIcon's default applies.
     * systemNavigateBackAndroid is a separate drawable from arrowLeft and chevronLeft, so editing
     * those leaves it unchanged.
     */
    val shareAndroid = OakIcon(category = Category.Android, resource = R.drawable.oak_ic_share_android)
    val systemNavigateBackAndroid = OakIcon(category = Category.Android, resource = R.drawable.oak_ic_system_navigate_back_android)

    // Flags
    val flagIs = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_is)
    /**
     * flagIs, just above, starts the Flags section: 44 entries that each pass autoMirror = false
     * explicitly. Each property ends in a two-letter code that also ends its drawable name, so
     * flagJp reads oak_ic_flag_jp. The list is not sorted by code, so a new flag can be appended
     * without searching for an ordering.
     */
    val flagJp = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_jp)
    val flagNl = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_nl)
    val flagAu = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_au)
    val flagLv = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_lv)
    val flagFi = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_fi)
    val flagId = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_id)
    val flagFr = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_fr)
    val flagGr = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_gr)
    val flagBe = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_be)
    /**
     * flagGb and flagEu are separate entries, so a screen that shows one does not fall back to the
     * other.
     */
    val flagGb = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_gb)
    val flagMy = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_my)
    val flagRu = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_ru)
    val flagSg = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_sg)
    val flagCl = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_cl)
    val flagEs = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_es)
    val flagCn = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_cn)
    val flagNz = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_nz)
    val flagPh = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_ph)
    val flagEe = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_ee)
    val flagHk = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_hk)
    val flagNo = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_no)
    val flagIe = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_ie)
    /**
     * flagEu carries Category.Flags like the country entries, so code that walks that category
     * gets it among them. flagWorld, by contrast, is filed under Common.
     */
    val flagEu = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_eu)
    val flagTh = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_th)
    /**
     * flagIn, like flagIs and flagIt, is a valid Kotlin name because the keywords in and is only
     * appear here as part of a longer identifier. A lowercase name such as in alone would not
     * compile.
     */
    val flagIn = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_in)
    val flagPt = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_pt)
    val flagSe = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_se)
    val flagIt = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_it)
    val flagZa = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_za)
    val flagKr = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_kr)
    val flagCh = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_ch)
    val flagDk = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_dk)
    val flagCa = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_ca)
    val flagMx = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_mx)
    val flagBr = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_br)
    val flagDe = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_de)
    val flagUs = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_us)
    val flagTw = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_tw)
    val flagPl = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_pl)
    val flagAt = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_at)
    val flagUa = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_ua)
    val flagTr = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_tr)
    /**
     * flagSo is the last flag. A flag added after it should keep Category.Flags and the explicit
     * false so that it matches the rest of the section.
     */
    val flagSo = OakIcon(category = Category.Flags, autoMirror = false, resource = R.drawable.oak_ic_flag_so)

    // Branded icons
    val swishLogo = OakIcon(category = Category.Branded, autoMirror = false, resource = R.drawable.oak_ic_swish_logo)
    /**
     * The Branded section, starting with swishLogo above, holds 7 entries, each with autoMirror =
     * false. bankidLogo comes in three resources: bankidLogo, bankidLogoDark and bankidLogoLight.
     * As with the multi-tonal warning, nothing here chooses one by theme.
     */
    val bankidLogo = OakIcon(category = Category.Branded, autoMirror = false, resource = R.drawable.oak_ic_bankid_logo)
    val bankidLogoDark = OakIcon(category = Category.Branded, autoMirror = false, resource = R.drawable.oak_ic_bankid_logo_dark)
    val bankidLogoLight = OakIcon(category = Category.Branded, autoMirror = false, resource = R.drawable.oak_ic_bankid_logo_light)
    /**
     * The three morningstarSustainabilityRatingLogo entries differ only by suffix (Blue, Active,
     * Inactive), and each is a separate drawable. Nothing in this object maps a state to one of
     * them.
     */
    val morningstarSustainabilityRatingLogoBlue = OakIcon(category = Category.Branded, autoMirror = false, resource = R.drawable.oak_ic_morningstar_sustainability_rating_logo_blue)
    val morningstarSustainabilityRatingLogoActive = OakIcon(category = Category.Branded, autoMirror = false, resource = R.drawable.oak_ic_morningstar_sustainability_rating_logo_active)
    /**
     * The section comments are only comments, so nothing enforces which Category a line passes. A
     * new entry belongs in the section whose Category it uses, so the grouping by category stays
     * readable.
     */
    val morningstarSustainabilityRatingLogoInactive = OakIcon(category = Category.Branded, autoMirror = false, resource = R.drawable.oak_ic_morningstar_sustainability_rating_logo_inactive)
    // oak2:end icons
}
