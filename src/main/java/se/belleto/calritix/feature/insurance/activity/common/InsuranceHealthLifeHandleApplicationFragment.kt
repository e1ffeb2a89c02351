/*
 * Shows a fixed three-step explanation of how an insurance application is handled: it picks texts
 * by the editMode navigation argument, looks up the layout's views by ID, then fills a numbered
 * bullet list and sets up the toolbar. Only the wording of steps one and two depends on editMode,
 * while step three reads the same in both modes. Each view lookup throws at once when its ID is
 * absent from the layout, so a layout change fails immediately instead of leaving a half-built
 * screen.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.accessibility.extensions.setupAccessibility
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.utils.OakText

/**
 * Common screen to explain about how the user's application will be handled.
 */
internal class InsuranceHealthLifeHandleApplicationFragment : Fragment(R.layout.fragment_insurance_handle_application) {

    /**
     * Navigation arguments; editMode picks which wording the first two bullets use.
     */
    private val args: InsuranceHealthLifeHandleApplicationFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With editMode true the _edit string is chosen, otherwise the plain one; getString
        // resolves it right here, so the fragment must already be attached to a context.
        val bulletText1 = if (args.editMode) {
            R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_content_1_edit
        } else {
            R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_content_1
        }.let { textId -> getString(textId) }

        val bulletText2 = if (args.editMode) {
            R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_content_2_edit
        } else {
            R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_content_2
        }.let { textId -> getString(textId) }

        // All views of the layout are required before anything is set up.
        val bulletList = requireViewByIdCompat<OakProminentBulletList>(view, R.id.bullet_list)
        requireViewByIdCompat<FrameLayout>(view, R.id.loadingIndicator)
        val scrollView = requireViewByIdCompat<ScrollView>(view, R.id.scroll_view)
        val toolbar = requireViewByIdCompat<Toolbar>(view, R.id.toolbar)

        // The cast throws ClassCastException unless the inflated root is a LinearLayout; inside,
        // the toolbar is set up first, then the bullets, and the edge-to-edge handling runs last.
        with(view as LinearLayout) {
            toolbar.apply {
                // The toolbar's navigation click pops this screen through the navigation
                // controller.
                setupToolbar(OakText(R.string.healthlife_insurance_sign_up_confirmation_handle_application_title)) {
                    findNavController().navigateUp()
                }
                // The toolbar is marked as important for accessibility before the accessibility
                // extension is applied to it.
                setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                setupAccessibility()
            }

            // Bullets appear in call order, so the labels 1, 2 and 3 given to bulletConfig must
            // match the header and content strings of the same step.
            bulletList.apply {
                addBullet(
                    OakProminentBulletList.BulletText(
                        text = OakText(getString(R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_header_1)),
                        supportingText = OakText(bulletText1),
                    ),
                    bulletConfig(OakText("1")),
                )
                addBullet(
                    OakProminentBulletList.BulletText(
                        text = OakText(getString(R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_header_2)),
                        supportingText = OakText(bulletText2),
                    ),
                    bulletConfig(OakText("2")),
                )
                addBullet(
                    OakProminentBulletList.BulletText(
                        text = OakText(getString(R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_header_3)),
                        supportingText = OakText(getString(R.string.healthlife_insurance_sign_up_confirmation_handle_application_bullet_content_3)),
                    ),
                    bulletConfig(OakText("3")),
                )
            }

            // Runs after all content is in place, using the toolbar and scroll view found above.
            applyEdgeToEdgeScrollView(toolbar, scrollView)
        }
    }

    private companion object {
        /**
         * Builds the look shared by every bullet: a text marker with the given label, the same
         * colours and the T4 text style, so only the label differs between steps.
         */
        fun bulletConfig(oakText: OakText) =
            OakProminentBulletList.Config(
                bulletType = OakProminentBulletList.Config.BulletType.Text(oakText),
                bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
                textStyle = OakProminentBulletList.Config.TextStyle.T4,
            )

        /**
         * Searches root's children for id; when nothing is found it throws NullPointerException
         * whose message carries the full resource name, for example a missing toolbar reports
         * "Missing required view with ID: <package>:id/toolbar".
         */
        fun <T : View> requireViewByIdCompat(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
