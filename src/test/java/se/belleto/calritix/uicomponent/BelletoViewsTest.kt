/*
 * Drives several views of the uicomponent package under Robolectric: the badge, the accordion
 * header toolbar, the carousel, the help area host, the operational messages, the horizontal
 * picker, the definition and attention list items, and the ribbon. Some views are built straight
 * on a themed context; those that inflate AppCompat widgets or must be shown are built on an
 * activity from Robolectric.buildActivity. Each test makes the calls or clicks a user would make
 * and then asserts visibility, text, colours, drawables or listener calls. The help area host gets
 * its children from helpAreaHost, which adds them by hand with the ids the host looks up and then
 * calls onFinishInflate.
 */
package se.belleto.calritix.uicomponent

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.uicomponent.model.BelletoHorizontalPickerItem
import se.belleto.calritix.uicomponent.listitems.DefinitionListItem
import se.belleto.calritix.uicomponent.listitems.OakListAttentionItem
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.OakText
import android.content.ClipboardManager
import android.view.LayoutInflater
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class BelletoViewsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    @Test
    fun badgeShowsTheEmptyLookForZeroAndTheTypeColourOtherwise() {
        // The badge type comes from an attribute set, as it would from XML, and "error" selects
        // the error background used for the non-zero value below.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.belletoBadgeA_type, "error").build()
        val badge = BelletoBadge(context, attrs)

        // A value of 0 gives the empty text colour and the no-background drawable, even though the
        // type is error.
        badge.setValue(0)
        assertEquals(badge.textColorEmpty, badge.textView.currentTextColor)
        assertEquals(badge.backgroundNone, badge.background)

        // A non-zero value such as 4 gives the urgent text colour and, with the type set to error,
        // the error background.
        badge.setValue(4)
        assertEquals(badge.textColorUrgent, badge.textView.currentTextColor)
        assertEquals(badge.backgroundError, badge.background)
    }

    @Test
    fun tappingTheAccordionToolbarTogglesItAndTellsTheListenerUnlessDisabled() {
        // The toolbar's badge inflates through AppCompat, which only an AppCompat activity provides.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        // The abstract toolbar needs only a heading colour here, and 0 is enough because no colour
        // is checked.
        val toolbar = object : BelletoHeaderToolbarAccordionAbstract(activity, null) {
            override fun getHeadingColor() = 0
        }
        val changes = mutableListOf<Boolean>()
        toolbar.setBelletoHeaderToolbarAccordionListener(object : BelletoHeaderToolbarAccordionListener {
            override fun onBelletoHeaderToolbarContextClicked() = Unit
            override fun onCollapsedChanged(collapsed: Boolean) {
                changes += collapsed
            }
        })
        // Clicks go to this inner header layout, not to the toolbar itself.
        val header = toolbar.findViewById<View>(R.id.belleto_header_toolbar_layout)

        // Each click flips collapsed and reports the new value, so two clicks give true and then
        // false.
        header.performClick()
        assertTrue(toolbar.collapsed)
        header.performClick()
        assertFalse(toolbar.collapsed)
        assertEquals(listOf(true, false), changes)

        // Once the toolbar is disabled, a click changes nothing and the listener is not called, so
        // changes stays at two.
        toolbar.setEnabled(false)
        header.performClick()
        assertFalse(toolbar.collapsed)
        assertEquals(2, changes.size)
    }

    @Test
    fun carouselShowsOnePageAtATimeAndItsIndicatorFollows() {
        val carousel = BelletoCarousel(context, null)
        val pages = List(2) { View(context) }
        // Each child added becomes a page, and two pages make the indicator visible with two
        // pages.
        pages.forEach(carousel::addView)
        assertEquals(View.VISIBLE, carousel.pageIndicator.visibility)
        assertEquals(2, carousel.pageIndicator.numberOfPages)

        // Index 2 is out of range for two pages, and the assertions show that the carousel stays
        // on page 1.
        carousel.setCurrentViewIndex(1)
        carousel.setCurrentViewIndex(2)
        // Pages other than the current one are made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, pages[0].visibility)
        assertEquals(View.VISIBLE, pages[1].visibility)
        assertEquals(1, carousel.pageIndicator.selectedPage)
    }

    @Test
    fun carouselTakesInflatedPagesIntoItsContentAndBrowsesAfterItsPagesAreReplaced() {
        val carousel = BelletoCarousel(context, null)
        // Inflation adds a layout's children with their layout params.
        repeat(3) { carousel.addView(View(context), LinearLayout.LayoutParams(10, 10)) }
        // Children added with layout params go into contentContainer, so all three pages are
        // counted there.
        assertEquals(3, carousel.contentContainer.childCount)
        // The carousel is left on its last page before its pages are replaced.
        carousel.setCurrentViewIndex(2)

        // After the pages are replaced, the indicator is back at 0 and a right arrow moves to
        // index 1. This shows that the old index 2 was not kept.
        carousel.removeAllViews()
        repeat(2) { carousel.addView(View(context)) }
        assertEquals(0, carousel.pageIndicator.selectedPage)
        carousel.onRightArrowClick()
        assertEquals(1, carousel.currentViewIndex)
    }

    @Test
    fun helpAreaClosesWhenAskedWhileItsRowIsOffScreen() {
        // The host is never attached here. Opening and then closing its help, as for a recycled
        // row bound while off screen, must end with the help text gone.
        val host = helpAreaHost(context)

        // A recycled settings row is bound while detached: its help opens, then closes.
        host.setHelpTextVisible(true)
        host.setHelpTextVisible(false)
        assertEquals(View.GONE, host.helpTextView.visibility)
    }

    @Test
    fun operationalMessagesShowOnlyThoseWithTextWithDividersBetweenAndHideWhenNone() {
        val layout = LinearLayout(context)
        // Three messages: one with a title and HTML text, one with empty text, and one with no
        // title.
        val messages = listOf(
            OperationalMessage("Driftstörning", "Kort <b>ur funktion</b>"),
            OperationalMessage("Tom", ""),
            OperationalMessage(null, "Swish är långsamt")
        )

        OperationalMessagesUtil.populateMessages(layout, messages)
        assertEquals(View.VISIBLE, layout.visibility)
        // The message with empty text is dropped. The two that remain get one divider between
        // them, which makes three children.
        assertEquals(3, layout.childCount)
        val first = layout.getChildAt(0) as BelletoWarningMessageView
        assertEquals("Driftstörning", first.titleView.text.toString())
        // The HTML is rendered, so the bold markup does not appear in the text.
        assertEquals("Kort ur funktion", first.textView.text.toString())
        assertFalse(layout.getChildAt(1) is BelletoWarningMessageView)
        // A message without a title hides its title view.
        assertEquals(View.GONE, (layout.getChildAt(2) as BelletoWarningMessageView).titleView.visibility)

        // An empty list removes all earlier children and hides the layout.
        OperationalMessagesUtil.populateMessages(layout, emptyList())
        assertEquals(0, layout.childCount)
        assertEquals(View.GONE, layout.visibility)
    }

    @Test
    fun helpAreaOpensFromItsButtonShowsTheLinkOnlyWhileOpenAndPassesLinkTapsOn() {
        // A plain Activity is enough here; the host is later set as its content so that isShown
        // can become true.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.OakAppTheme)
        // Help text with one link, a label for the link button, and HTML turned on, so the link
        // becomes a clickable span.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.belletoHelpAreaHostB_helpText, "Läs <a href=\"https://example.org/villkor\">villkoren</a>")
            .addAttribute(R.attr.belletoHelpAreaHostA_linkButtonText, "Mer hjälp")
            .addAttribute(R.attr.belletoHelpAreaHostC_htmlEnabled, "true")
            .build()
        val host = helpAreaHost(activity, attrs)
        // Looked up before setContentView, because it is one of the children that helpAreaHost
        // added itself.
        val helpButton = host.findViewById<View>(R.id.belleto_help_button)
        activity.setContentView(host)
        val expanded = mutableListOf<Boolean>()
        // Gets true when the area opens and false when it closes.
        host.setExpandListener { _, open -> expanded += open }
        val tags = mutableListOf<String?>()
        host.setExternalTagClickListener(object : HtmlToSpanBuilder.TagClickListener {
            override fun onTagClicked(element: HtmlToSpanBuilder.TagElement) {
                tags += element.href
            }
        })
        // The link button stays hidden while the help area is closed.
        assertEquals(View.GONE, host.linkButton.visibility)

        // The first click opens the area: the help text is shown, the link button appears and the
        // expand listener gets true.
        helpButton.performClick()
        assertTrue(host.helpTextView.isShown)
        assertEquals(View.VISIBLE, host.linkButton.visibility)
        // With HTML enabled, the tags are stripped from the shown text and only the link's text
        // remains.
        assertEquals("Läs villkoren", host.helpTextView.text.toString())
        val text = host.helpTextView.text as Spanned
        // single fails unless there is exactly one ClickableSpan. Clicking it passes the link's
        // href to the external tag listener.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(host.helpTextView)
        assertEquals(listOf("https://example.org/villkor"), tags)

        // A second click closes the area, hides the link button again and reports false.
        helpButton.performClick()
        assertEquals(View.GONE, host.linkButton.visibility)
        assertEquals(listOf(true, false), expanded)
    }

    @Test
    fun horizontalPickerSelectsATappedEntryAndTellsTheListenerButNotForASetIndex() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.OakAppTheme)
        val picker = BelletoHorizontalPicker<BelletoHorizontalPickerItem<Int>, Int>(activity, null)
        activity.setContentView(picker)
        val selected = mutableListOf<Pair<Int, Int?>>()
        // Receives the index and the value of each entry tapped by the user.
        picker.setListener { index, value -> selected += index to value }
        picker.setItems(listOf(100, 200, 300).map { amount ->
            object : BelletoHorizontalPickerItem<Int>(amount) {
                // The selected entry shows its value with "kr" added and the others show the bare
                // value, so the text tells which row is selected.
                override fun getDisplayText(context: android.content.Context, value: Any?, isSelected: Boolean) =
                    if (isSelected) "$value kr" else "$value"
            }
        })
        // Setting the index moves the selection without calling the listener, so selected stays
        // empty.
        picker.setSelectedIndex(1)
        // Idling the main looper lets the recycler view lay out its rows, so view holders exist
        // for the lookups below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(200, picker.selectedItem)
        assertTrue(selected.isEmpty())

        val row = picker.recyclerPickerView
        // A tap on the third row reports index 2 with the value 300 and makes that row the
        // selected entry.
        row.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2 to 300), selected)
        assertEquals(2, picker.selectedItemIndex)
        assertEquals("300 kr", (row.findViewHolderForAdapterPosition(2)!!.itemView as BelletoTextView).text.toString())
    }

    @Test
    fun definitionRowCopiesItsValueOnALongPressOnlyWhenAllowed() {
        val app = RuntimeEnvironment.getApplication()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // Inflates and binds a definition row outside any adapter and returns its root view.
        fun row(item: DefinitionListItem) =
            ViewHolder(LayoutInflater.from(context).inflate(item.layout, null)).also { item.bind(it, 0) }.itemView

        // Built from plain strings without the copy flag, the row is not long clickable.
        assertFalse(row(DefinitionListItem("Namn", "Sparkonto")).isLongClickable)
        // The third argument, true, allows copying. The long press returns true and puts the value
        // text on the clipboard.
        assertTrue(row(DefinitionListItem(OakText("Konto"), OakText("8327-9, 123 456 789-0"), true)).performLongClick())
        assertEquals("8327-9, 123 456 789-0", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun ribbonInTheEmptyStateTakesItsEmptyBackground() {
        // The ribbon's background is a state-driven drawable, and current is the drawable for its
        // present state.
        val ribbon = LayoutInflater.from(context).inflate(R.layout.list_ribbon, null) as BelletoRibbon
        val full = ribbon.background.current

        // The empty state switches to a different drawable, compared here by identity.
        ribbon.setState("empty", true)
        assertTrue(ribbon.background.current !== full)

        // Leaving the empty state brings back the very same drawable object as before.
        ribbon.setState("empty", false)
        assertTrue(ribbon.background.current === full)
    }

    @Test
    fun attentionRowShowsOnlyItsFirstLeftOptionAndHidesTheLeftFrameWithoutOne() {
        // The row's badge inflates through AppCompat, which only an AppCompat activity provides.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        // Builds and binds an attention row with the given left tag, or with no left option when
        // the tag is null.
        fun row(tag: TagConfig?) = OakListAttentionItem(
            leftTagConfig = tag,
            firstLineConfig = TextConfig(OakText("Bolån")),
            variant = OakAttention.Variant.PROMINENT,
            messageTextConfig = OakTextConfig(OakText("Räntan ändras")),
            verticalMargins = android.view.ViewGroup.MarginLayoutParams(0, 0),
        ).let { item -> ViewHolder(activity.layoutInflater.inflate(item.layout, null)).also { item.bind(it, 0) }.itemView }

        val tagged = row(TagConfig(OakText("Ny"), R.color.oak_brown, R.color.oak_yellow))
        // With a tag, the tag text is shown and the left drawable is gone.
        assertEquals("Ny", tagged.findViewById<android.widget.TextView>(R.id.left_tag).text.toString())
        assertEquals(View.GONE, tagged.findViewById<View>(R.id.left_drawable).visibility)
        // With no left option at all, the whole left frame is gone.
        assertEquals(View.GONE, row(null).findViewById<View>(R.id.left_frame).visibility)
    }

    @Test
    fun attentionRowShowsItsRightDrawableAndRunsItsAction() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        var clicks = 0
        // Only the right drawable carries an action, and the click area around it runs that
        // listener.
        val item = OakListAttentionItem(
            firstLineConfig = TextConfig(OakText("Bolån")),
            rightDrawableConfig = DrawableConfig(R.drawable.oak_ic_caret_right, View.OnClickListener { clicks++ }),
            variant = OakAttention.Variant.PROMINENT,
            messageTextConfig = OakTextConfig(OakText("Räntan ändras")),
            verticalMargins = android.view.ViewGroup.MarginLayoutParams(0, 0),
        )
        val row = ViewHolder(activity.layoutInflater.inflate(item.layout, null)).also { item.bind(it, 0) }.itemView

        assertTrue(row.findViewById<android.widget.ImageView>(R.id.right_drawable).drawable != null)
        // performClick returns true only when a click listener is attached, so this also proves
        // that the listener is set on the click area.
        assertTrue(row.findViewById<View>(R.id.right_drawable_click_area).performClick())
        assertEquals(1, clicks)
    }

    /** A help area host with its button, text and link button, as its layouts hold them. */
    private fun helpAreaHost(context: android.content.Context, attrs: android.util.AttributeSet? = null) =
        BelletoHelpAreaHost(context, attrs).apply {
            // The help button is a frame that holds the image button, both with the ids the host
            // looks for.
            addView(FrameLayout(context).apply {
                id = R.id.belleto_help_button
                addView(ImageButton(context).apply { id = R.id.belleto_help_button_image })
            })
            addView(LinearLayout(context).apply {
                id = R.id.belleto_help_area_layout
                addView(BelletoTextView(context).apply { id = R.id.belleto_help_area })
                addView(BelletoLinkButton(context, null).apply { id = R.id.belleto_help_area_link_button })
            })
            // Called by hand, as inflation would call it, after all the children exist so that the
            // host can find them by id.
            onFinishInflate()
        }
}
