package se.belleto.calritix.settings.sections.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.StringResources_androidKt
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.you.sections.topservices.ui.TopServicesSectionKt
import se.belleto.calritix.lib.seedui.main.component.listitem.MetaText
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults
import se.belleto.calritix.lib.seedui.main.theme.SeedOakIcons
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme
import se.belleto.calritix.settings.terms.screen.TermsOverviewScreenKt
import se.belleto.calritix.ui.oak2.component.listitem.OakListItemDefaults

// Composable content lambdas for settings list items; arity selects which content is rendered.
class SettingsUiContentLambda(
    val arity: Int
) : Function3<Any?, Composer, Int, Any> {
    /**
     * Every branch takes the same (item, composer, changed) triple; item is cast to the receiver
     * type its branch expects, so the wrong arity for a given call site fails with a
     * ClassCastException.
     */
    override fun invoke(
        item: Any?,
        composer: Composer,
        changed: Int
    ): Any {
        // Each arity is a fixed pairing of receiver type and content; arities 0 through 28 are
        // handled here and any other value falls through to the shared top services card content
        // below.
        when (arity) {
            0 -> {
                val defaults = item as SeedOakListItemDefaults.SupportingDefaults
                var dirty = changed
                // The low bits 6 of changed hold what the caller already knows about the receiver;
                // when they are zero, this lambda works out the state itself and writes 4 for
                // changed or 2 for unchanged into the same bits.
                if ((changed and 6) == 0) {
                    // Bit 8 in changed picks which composer check compares the receiver with its
                    // last value; both return true when it differs, which turns into the 4 flag.
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                // Content is emitted unless bit 1 is clear and the 0x13 mask reads 0x12, the case
                // where the receiver is known unchanged; then composer.F() runs instead so the
                // group stays consistent.
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // The receiver's two-bit state flag is shifted left by 12 and masked with
                    // 0xe000 so it lands in the argument slot Text expects for its receiver; for
                    // example a dirty value of 4 becomes 0x4000.
                    defaults.Text(0, 0, dirty shl 0xc and 0xe000, composer, null, StringResources_androidKt.c(composer, R.string.settings_specific_default_account_body))
                } else {
                    composer.F()
                }
                return Unit
            }
            1 -> {
                // The LazyItemScope receiver is cast only to enforce the expected type; its value
                // is never read, so no state bits for it are merged into changed.
                val scope = item as LazyItemScope
                // With no receiver to compare, only bit 1 and the 0x11 mask decide: a value of
                // 0x10 with bit 1 clear leads to composer.F() instead of emitting the terms
                // content.
                if (!composer.p(changed and 1, (changed and 0x11) != 0x10)) {
                    composer.F()
                } else {
                    TermsOverviewScreenKt.TermsOverviewContent(null, composer, 0)
                }
                return Unit
            }
            2 -> {
                // The item is a composable taking (Composer, Int); the unchecked cast relies on
                // the caller passing exactly that shape.
                @Suppress("UNCHECKED_CAST")
                val function = item as Function2<Composer, Int, Unit>
                var dirty = changed
                if ((changed and 6) == 0) {
                    // A function value is compared only with composer.A, unlike the defaults
                    // receivers, which can also go through composer.M depending on bit 8.
                    dirty = dirty or if (composer.A(function)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // The masked bits 0xe pass this lambda's state for the function on as the
                    // changed argument of the inner call, so it can skip work too.
                    function.invoke(composer, dirty and 0xe)
                } else {
                    composer.F()
                }
                return Unit
            }
            3 -> {
                val defaults = item as OakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // Branches 3 and 4 use the OakListItemDefaults headline receiver rather than
                    // the SeedOak one, but keep the same 0xc shift and 0xe000 mask as the
                    // supporting text branches.
                    defaults.SecondaryText(0, 0, dirty shl 0xc and 0xe000, composer, null, StringResources_androidKt.c(composer, R.string.renewal_step1_current_amortisation))
                } else {
                    composer.F()
                }
                return Unit
            }
            4 -> {
                val defaults = item as OakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(0, 0, dirty shl 0xc and 0xe000, composer, null, StringResources_androidKt.c(composer, R.string.renewal_step1_increase_amortisation_question))
                } else {
                    composer.F()
                }
                return Unit
            }
            5 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // For the SeedOak headline Text, the receiver flags move left by 6 and are
                    // masked with 0x380, a different slot than the 0xe000 used by supporting Text;
                    // for example 4 becomes 0x100. The fixed 2 is passed unchanged in every
                    // headline branch.
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.drawer_debug_settings))
                } else {
                    composer.F()
                }
                return Unit
            }
            6 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.drawer_debug_flavors))
                } else {
                    composer.F()
                }
                return Unit
            }
            7 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.drawer_debug_account_statement))
                } else {
                    composer.F()
                }
                return Unit
            }
            8 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.drawer_debug_product_kyc))
                } else {
                    composer.F()
                }
                return Unit
            }
            9 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.drawer_debug_youth_to_adult))
                } else {
                    composer.F()
                }
                return Unit
            }
            10 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.drawer_debug_youth_to_adult_concept))
                } else {
                    composer.F()
                }
                return Unit
            }
            11 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // Arities 11 and 18, 13 and 19, and 15, 17 and 20 render the same strings;
                    // each arity is a separate entry so the call sites that reference them stay
                    // distinct.
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_documents_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            12 -> {
                val defaults = item as SeedOakListItemDefaults.TrailingDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // Meta gets its receiver flags shifted by 9 and masked with 0x1c00, combined
                    // with a fixed 0x8; for example 4 becomes 0x800, so 0x808 is passed. The final
                    // 6 is a constant argument, not derived from dirty.
                    defaults.Meta(MetaText.Value(StringResources_androidKt.c(composer, R.string.digital_content_section_item_error_text)), null, composer, dirty shl 0x9 and 0x1c00 or 0x8, 6)
                } else {
                    composer.F()
                }
                return Unit
            }
            13 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_messages_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            14 -> {
                val defaults = item as SeedOakListItemDefaults.TrailingDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // This is the same trailing error meta as arity 12, so both places show
                    // identical content.
                    defaults.Meta(MetaText.Value(StringResources_androidKt.c(composer, R.string.digital_content_section_item_error_text)), null, composer, dirty shl 0x9 and 0x1c00 or 0x8, 6)
                } else {
                    composer.F()
                }
                return Unit
            }
            15 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_cases_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            16 -> {
                val defaults = item as SeedOakListItemDefaults.SupportingDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    // The error text is shown as supporting text here, while arities 12 and 14
                    // show the same string as trailing meta.
                    defaults.Text(0, 0, dirty shl 0xc and 0xe000, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_item_error_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            17 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_cases_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            18 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_documents_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            19 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_messages_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            20 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.digital_content_section_cases_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            21 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.help_book_advisory_meeting))
                } else {
                    composer.F()
                }
                return Unit
            }
            22 -> {
                val defaults = item as SeedOakListItemDefaults.SupportingDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(0, 0, dirty shl 0xc and 0xe000, composer, null, StringResources_androidKt.c(composer, R.string.help_book_advisory_meeting_description))
                } else {
                    composer.F()
                }
                return Unit
            }
            23 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.help_call_us))
                } else {
                    composer.F()
                }
                return Unit
            }
            24 -> {
                val defaults = item as SeedOakListItemDefaults.SupportingDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(0, 0, dirty shl 0xc and 0xe000, composer, null, StringResources_androidKt.c(composer, R.string.help_call_us_description))
                } else {
                    composer.F()
                }
                return Unit
            }
            25 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.personal_information_section_know_your_customer_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            26 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.personal_information_section_register_national_id_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            27 -> {
                val defaults = item as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(dirty and 1, (dirty and 0x13) != 0x12)) {
                    defaults.Text(dirty shl 0x6 and 0x380, 2, composer, null, StringResources_androidKt.c(composer, R.string.personal_information_section_prepare_advisory_session_text))
                } else {
                    composer.F()
                }
                return Unit
            }
            28 -> {
                val scope = item as ColumnScope
                // ColumnScope is only cast; the security item draws with explicit padding taken
                // from the current theme rather than from the scope.
                if (!composer.p(changed and 1, (changed and 0x11) != 0x10)) {
                    composer.F()
                } else {
                    // The padding is read from SeedOakTheme.current on every composition, so it
                    // follows any theme change without being cached here.
                    TopServicesSectionKt.TopServiceItem(SeedOakIcons.ShieldUser, R.string.top_services_section_security_id_text, PaddingKt.f(Modifier.Companion.e, SeedOakTheme.current(composer).dimensions.spacing.padding), composer, 0)
                }
                return Unit
            }
        }
        // Every arity outside 0 through 28 arrives here and must still receive a ColumnScope, or
        // the cast fails.
        val scope = item as ColumnScope
        if (!composer.p(changed and 1, (changed and 0x11) != 0x10)) {
            composer.F()
        } else {
            // The whole top services card content uses the same theme padding as the single
            // security item in arity 28, so the two line up when shown together.
            TopServicesSectionKt.TopServicesCardContent(PaddingKt.f(Modifier.Companion.e, SeedOakTheme.current(composer).dimensions.spacing.padding), composer, 0)
        }
        return Unit
    }
}
