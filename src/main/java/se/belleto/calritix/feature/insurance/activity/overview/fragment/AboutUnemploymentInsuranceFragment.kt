/*
 * Builds a fixed, scrollable information screen about unemployment insurance from seven Groupie
 * sections that are attached, in a fixed order, to the content layout of a toolbar-and-scroll-view
 * layout. onViewCreated fills each section once with header, copy, bullet, list, spacing and
 * divider items made from string resources. The navigation arguments supply a product, whose
 * documents become tappable rows, and a signed flag, which decides whether a sign-up button is
 * shown. That button navigates onward with the same product. The view binding is held only from
 * onViewCreated until onDestroyView.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeNestedScrollView
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class AboutUnemploymentInsuranceFragment :
	Fragment(R.layout.fragment_scroll_view_with_toolbar) {

	/**
	 * Set at the end of view setup and cleared in onDestroyView, so the fragment does not keep
	 * views after they are destroyed; it is null outside that window.
	 */
	private var binding: FragmentScrollViewWithToolbarBinding? = null
	private val navArgs: AboutUnemploymentInsuranceFragmentArgs by navArgs()

	/**
	 * The sections are fields, so they live as long as the fragment, not its view. When the view
	 * is recreated, a new adapter re-adds these same instances and each update replaces their old
	 * contents.
	 */
	private val introSection = Section()
	private val benefitSection = Section()
	private val exampleSection = Section()
	private val howSection = Section()
	private val importantSection = Section()
	private val documentsSection = Section()
	private val signSection = Section()

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onPause() {
		InstrumentationCallbacks.m(this, 2)
		super.onPause()
	}

	override fun onResume() {
		InstrumentationCallbacks.m(this, 3)
		super.onResume()
	}

	override fun onStart() {
		InstrumentationCallbacks.m(this, 0)
		super.onStart()
	}

	override fun onStop() {
		InstrumentationCallbacks.m(this, 1)
		super.onStop()
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		val binding = FragmentScrollViewWithToolbarBinding.bind(view)
		// The order of the add calls fixes the on-screen order of the sections, whatever order
		// they are filled in later.
		ScrollViewAdapter()
			.apply {
				add(introSection)
				add(benefitSection)
				add(exampleSection)
				add(howSection)
				add(importantSection)
				add(documentsSection)
				add(signSection)
			}
			.attachTo(binding.linearLayoutContent, false)

		binding.apply {
			applyEdgeToEdgeNestedScrollView(toolbar, scrollView)
		}

		// The binding is stored before the toolbar setup below, so the binding?.let block always
		// runs here.
		this.binding = binding

		setupDefaultBackNavigation()
		this.binding?.let {
			// The toolbar's navigation icon pops the back stack directly instead of going through
			// the default back handling set up just above.
			it.toolbar.setupToolbar(
				title = OakText(R.string.health_life_about_unemployment_title),
				onNavigationClick = { findNavController().popBackStack() }
			)
		}

		val introItems: MutableList<Group> = mutableListOf()

		introItems.add(
			OakPageTitleItem(
				title = OakText(R.string.health_life_about_unemployment_header_title)
			)
		)

		introItems.add(
			OakCopyTextItem(
				text = OakText(R.string.health_life_about_unemployment_header_text),
			)
		)
		// update replaces the whole section content. Building a fresh list and replacing it on
		// every onViewCreated keeps items from piling up when the view is recreated.
		introSection.update(introItems, true)


		val benefitItems: MutableList<Group> = mutableListOf()
		benefitItems.add(
			OakHeaderItem(title = OakText(R.string.health_life_about_unemployment_benefit_title))
		)
		benefitItems.add(
			OakProminentBulletListItem(
				bullets = listOf(
					OakProminentBulletList.BulletText(
						text = OakText(R.string.health_life_about_unemployment_benefit_bullet_1),
						supportingText = OakText(R.string.health_life_about_unemployment_benefit_supporting_text_1)
					),
					OakProminentBulletList.BulletText(
						text = OakText(R.string.health_life_about_unemployment_benefit_bullet_2),
						supportingText = OakText(R.string.health_life_about_unemployment_benefit_supporting_text_2)
					),
					OakProminentBulletList.BulletText(
						text = OakText(R.string.health_life_about_unemployment_benefit_bullet_3),
						supportingText = OakText(R.string.health_life_about_unemployment_benefit_supporting_text_3)
					)
				),
				config = OakProminentBulletList.Config(
					bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
					bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
					textStyle = OakProminentBulletList.Config.TextStyle.T4
				)
			)
		)
		// Each section ends with space, a full-width divider and more space to separate it from
		// the next section. Here the space above the divider is DOUBLE, while the other sections
		// use TRIPLE.
		benefitItems.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
		benefitItems.add(OakFullBleedDividerItem())
		benefitItems.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
		benefitSection.update(benefitItems, true)

		val exampleItems: MutableList<Group> = mutableListOf()
		exampleItems.add(
			OakHeaderItem(title = OakText(R.string.health_life_about_unemployment_example_title))
		)
		// Each example row puts a label on the left and a value on the right. The first row has no
		// second line, and the next two add a subtext line under the label.
		exampleItems.add(
			OakListItem(firstLineConfig = TextConfig(OakText(R.string.health_life_about_unemployment_example_label_1), null), rightValueConfig = ValueConfig(OakText(R.string.health_life_about_unemployment_example_value_1)))
		)
		exampleItems.add(
			OakListItem(
				firstLineConfig = TextConfig(OakText(R.string.health_life_about_unemployment_example_label_2), null),
				secondLineConfig = TextConfig(OakText(R.string.health_life_about_unemployment_example_subtext_2), null),
				rightValueConfig = ValueConfig(OakText(R.string.health_life_about_unemployment_example_value_2))
			)
		)
		exampleItems.add(
			OakListItem(
				firstLineConfig = TextConfig(OakText(R.string.health_life_about_unemployment_example_label_3), null),
				secondLineConfig = TextConfig(OakText(R.string.health_life_about_unemployment_example_subtext_3), null),
				rightValueConfig = ValueConfig(OakText(R.string.health_life_about_unemployment_example_value_3))
			)
		)
		// The explanation copy comes after all three example rows, before the closing divider.
		exampleItems.add(OakExplanationCopyItem(OakText(R.string.health_life_about_unemployment_example_explanation_text)))
		exampleItems.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
		exampleItems.add(OakFullBleedDividerItem())
		exampleItems.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
		exampleSection.update(exampleItems, true)

		val howItems: MutableList<Group> = mutableListOf()
		howItems.add(
			OakHeaderItem(title = OakText(R.string.health_life_about_unemployment_how_title))
		)
		howItems.add(OakBulletItem(bulletText = OakText(R.string.health_life_about_unemployment_how_bullet_1)))
		howItems.add(OakBulletItem(bulletText = OakText(R.string.health_life_about_unemployment_how_bullet_2)))
		howItems.add(OakBulletItem(bulletText = OakText(R.string.health_life_about_unemployment_how_bullet_3)))
		// The how section ends with DEFAULT space and no divider, so it runs straight into the
		// important section that follows.
		howItems.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
		howSection.update(howItems, true)


		val importantItems: MutableList<Group> = mutableListOf()
		importantItems.add(
			OakHeaderItem(title = OakText(R.string.health_life_about_unemployment_important_title))
		)
		importantItems.add(OakBulletItem(bulletText = OakText(R.string.health_life_about_unemployment_important_bullet_1)))
		importantItems.add(OakBulletItem(bulletText = OakText(R.string.health_life_about_unemployment_important_bullet_2)))
		importantItems.add(OakBulletItem(bulletText = OakText(R.string.health_life_about_unemployment_important_bullet_3)))
		importantItems.add(OakBulletItem(bulletText = OakText(R.string.health_life_about_unemployment_important_bullet_4)))
		importantItems.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
		importantItems.add(OakFullBleedDividerItem())
		importantItems.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
		importantSection.update(importantItems, true)

		val documentsItems: MutableList<Group> = mutableListOf()
		documentsItems.add(
			OakHeaderItem(title = OakText(R.string.health_life_about_unemployment_document_title))
		)
		documentsItems.add(
			OakCopyTextItem(
				text = OakText(R.string.health_life_about_unemployment_document_text),
			)
		)
		// Only documents that have a URL are listed
		val documentItems = navArgs.product.documents
			.mapNotNull { document ->
				document.link?.url?.let { document.text to it }
			}
			.map { (title, url) ->
				OakListItem(
					leftDrawable = R.drawable.oak_ic_pdf,
					firstLineConfig = TextConfig(OakText(title)),
					onItemClick = { openFullscreenDocument(url) }
				)
			}
		// Each row uses the document's text as its title and opens that document's URL on tap. For
		// example, three documents where one has a null link or URL give two rows, placed between
		// the intro copy and the closing space.
		documentsItems.addAll(documentItems)
		documentsItems.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
		documentsSection.update(documentsItems, true)

		val signItems: MutableList<Group> = mutableListOf()
		// When the product is already signed, signItems stays empty. The update below then clears
		// the section, so no button or trailing space is shown.
		if (!navArgs.isSigned) {
			// The click reuses navArgs.product, so the sign-up screen gets the same product this
			// screen was opened with.
			val signItem = OakButtonItem(
				button = Button.PRIMARY,
				text = OakText(getString(R.string.health_life_about_unemployment_sign_button)),
				onClick = { findNavController().navigate(
					AboutUnemploymentInsuranceFragmentDirections.ToSignUpUnemploymentInsuranceFragment(
						product = navArgs.product
					)
				)},
			)
			signItems.add(signItem)
			signItems.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
		}
		// update runs even with an empty list, so any button from an earlier view of this fragment
		// is removed.
		signSection.update(signItems, true)
	}
}
