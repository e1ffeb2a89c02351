/*
 * Supplies small pieces of Compose content for the debug settings and network log screens, packed
 * into one two-argument function object whose int variant chooses what to emit. Each call receives
 * a Composer and a changed-flags Number and asks the composer, through p, whether content must be
 * emitted. If so, it draws one text label, icon or image; if not, it calls F() on the composer.
 * Variant 0 also builds the filled error vector on first use and stores it in the static field
 * ErrorKt.a, where later calls from any instance find it. Every branch returns Unit.
 */
package se.belleto.calritix.feature.debug.settings.networklog;

import androidx.compose.foundation.ImageKt;
import androidx.compose.material.IconKt;
import androidx.compose.material.TextKt;
import androidx.compose.material.icons.filled.ErrorKt;
import androidx.compose.material.icons.filled.ShareKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.SolidColor;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.graphics.vector.VectorKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.compose.theme.LeafColor;

/**
 * Instances hold no state besides variant, so two instances with the same variant behave
 * identically and can be freely shared or recreated.
 */
public final class NetworkLogContent implements Function2 {
    // Selects which composable content this instance emits.
    public final int variant;

    /**
     * Any int is accepted without a check. A value outside 0 to 28, including a negative one, is
     * not rejected; invoke sends it to the default branch, which shows the network log description
     * text.
     */
    public NetworkLogContent(int i) {
        this.variant = i;
    }

    /**
     * The first argument must be a Composer and the second a boxed Number holding the changed
     * flags. Anything else fails with a ClassCastException at the first cast in the branch. The
     * result is always Unit.INSTANCE, so callers use the call only for the content it emits.
     */
    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Branch numbers must stay in step with the call sites that construct this class.
        // Renumbering or inserting a case silently changes what every later variant shows.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerObj;
                // Two values go to the composer, which decides whether content is emitted: the low
                // bit of the flags, and whether the low two bits differ from 2. For example, flags
                // 2 give bit 0 and false, while flags 3 give bit 1 and true. Every branch repeats
                // this same test.
                if (composer.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    // The vector is read from a static field, so it is built at most once while
                    // that field stays set. Every later call, from whatever instance, then reuses
                    // the same object.
                    ImageVector imageVector = ErrorKt.a;
                    if (imageVector == null) {
                        // Builds and caches the filled error icon on first use.
                        ImageVector.Builder builder = new ImageVector.Builder("Filled.Error", 24.0f, 24.0f, 24.0f, 24.0f, 0, 0, false, 96);
                        // The path is laid out in the 24 by 24 space given to the builder, where
                        // all four size values are 24. So a point such as (12, 12) is the centre
                        // of the icon.
                        PathBuilder pathBuilder = new PathBuilder();
                        // The first subpath starts at the top centre (12, 2). Its first curve
                        // reaches (2, 12), and the remaining three segments go round to close a
                        // circle of radius 10 about (12, 12), the outer disc of the icon.
                        pathBuilder.h(12.0f, 2.0f);
                        pathBuilder.b(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
                        pathBuilder.j(4.48f, 10.0f, 10.0f, 10.0f);
                        pathBuilder.j(10.0f, -4.48f, 10.0f, -10.0f);
                        pathBuilder.i(17.52f, 2.0f, 12.0f, 2.0f);
                        pathBuilder.a();
                        // The second subpath starts at (13, 17) and takes four steps of 2 units
                        // whose signs cancel. It therefore ends where it began, outlining a small
                        // square below the bar drawn next.
                        pathBuilder.h(13.0f, 17.0f);
                        pathBuilder.e(-2.0f);
                        pathBuilder.l(-2.0f);
                        pathBuilder.e(2.0f);
                        pathBuilder.l(2.0f);
                        pathBuilder.a();
                        // The third subpath starts at (13, 13), steps back 2 units, goes up to the
                        // absolute point (11, 7), then steps 2 units across and 6 down. This
                        // traces a bar between x 11 and 13 from y 7 to 13.
                        pathBuilder.h(13.0f, 13.0f);
                        pathBuilder.e(-2.0f);
                        pathBuilder.f(11.0f, 7.0f);
                        pathBuilder.e(2.0f);
                        pathBuilder.l(6.0f);
                        pathBuilder.a();
                        int i = VectorKt.a;
                        // Adds the finished path nodes to the builder with a solid fill, so all
                        // path steps above must run before this call.
                        ImageVector.Builder.c(builder, pathBuilder.a, new SolidColor(Color.b));
                        // builder.d() yields the finished vector. The next line stores it in the
                        // static field, so the null check above skips the whole build on later
                        // calls.
                        imageVector = builder.d();
                        ErrorKt.a = imageVector;
                    }
                    // The error icon gets a null content description, so it carries no
                    // accessibility label of its own. It is tinted with LeafColor.d.
                    IconKt.b(imageVector, null, LeafColor.d, composer, 48, 4);
                } else {
                    // When the composer reports that nothing needs emitting, F() is called instead
                    // of drawing. That is the only action on this path, and each branch below
                    // handles its else case the same way.
                    composer.F();
                }
                // Each case returns on its own. This keeps one variant's content from falling
                // through into the next case.
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                if (composer2.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    // The share icon is fetched through ShareKt.a() on every call. It carries the
                    // debug_network_share string as its content description, so, unlike the error
                    // icon in variant 0, it has an accessibility label.
                    IconKt.b(ShareKt.a(), StringResources_androidKt.c(composer2, R.string.debug_network_share), 0, composer2, 0, 12);
                } else {
                    composer2.F();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObj;
                if (composer3.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    // The no-logs text is looked up through the composer each time this runs. The
                    // text therefore follows the current resources rather than a value captured
                    // when the instance was made.
                    String noLogsText = StringResources_androidKt.c(composer3, R.string.debug_settings_analytics_logs_main_screen_no_logs);
                    // TextKt.b takes the string followed by a long run of fixed arguments. Every
                    // text branch below passes exactly the same fixed values, so all labels share
                    // one styling and differ only in the resource id.
                    TextKt.b(noLogsText, null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                } else {
                    composer3.F();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObj;
                if (composer4.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    // Draws the check drawable as an image with a null description. The painter is
                    // loaded through the composer on each call, and this argument pattern is used
                    // by no other branch.
                    ImageKt.a(PainterResources_androidKt.a(R.drawable.oak_ic_check, 0, composer4), null, null, null, null, 0.0f, null, composer4, 56, 124);
                } else {
                    composer4.F();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObj;
                if (composer5.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    // From here on, each branch has the same shape as variant 2: one label read
                    // from one string resource, here the app config version heading.
                    TextKt.b(StringResources_androidKt.c(composer5, R.string.debug_settings_app_config_version), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer5, 0, 0, 131070);
                } else {
                    composer5.F();
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObj;
                if (composer6.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer6, R.string.debug_settings_logging_adobe_recording), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer6, 0, 0, 131070);
                } else {
                    composer6.F();
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerObj;
                if (composer7.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    // Variant 6 shows only the logged-in heading text. Any account details that
                    // follow it on screen must come from the caller, since nothing else is emitted
                    // here.
                    TextKt.b(StringResources_androidKt.c(composer7, R.string.debug_settings_logged_in_as), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer7, 0, 0, 131070);
                } else {
                    composer7.F();
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) composerObj;
                if (composer8.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer8, R.string.debug_settings_debugging_features_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer8, 0, 0, 131070);
                } else {
                    composer8.F();
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) composerObj;
                if (composer9.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer9, R.string.debug_settings_debugging_hybrid_loader_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer9, 0, 0, 131070);
                } else {
                    composer9.F();
                }
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) composerObj;
                if (composer10.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer10, R.string.debug_settings_debugging_strict_mode_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer10, 0, 0, 131070);
                } else {
                    composer10.F();
                }
                return Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) composerObj;
                if (composer11.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer11, R.string.debug_settings_nba_feedback_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer11, 0, 0, 131070);
                } else {
                    composer11.F();
                }
                return Unit.INSTANCE;
            case 11:
                Composer composer12 = (Composer) composerObj;
                // Variant 11 renders the A/B test section title. Like the other labels, it has no
                // click handling; interaction belongs to whatever composable places this content.
                if (composer12.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer12, R.string.debug_settings_sitespect_abtest_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer12, 0, 0, 131070);
                } else {
                    composer12.F();
                }
                return Unit.INSTANCE;
            case 12:
                Composer composer13 = (Composer) composerObj;
                if (composer13.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer13, R.string.debug_settings_login_image_features_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer13, 0, 0, 131070);
                } else {
                    composer13.F();
                }
                return Unit.INSTANCE;
            case 13:
                Composer composer14 = (Composer) composerObj;
                if (composer14.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer14, R.string.debug_settings_internal_links_description), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer14, 0, 0, 131070);
                } else {
                    composer14.F();
                }
                return Unit.INSTANCE;
            case 14:
                Composer composer15 = (Composer) composerObj;
                if (composer15.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer15, R.string.debug_settings_internal_links_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer15, 0, 0, 131070);
                } else {
                    composer15.F();
                }
                return Unit.INSTANCE;
            case 15:
                Composer composer16 = (Composer) composerObj;
                // Variant 15 labels the mock setting. The branch emits nothing but this Text, so
                // any switch state that goes with the label must be kept by the caller.
                if (composer16.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer16, R.string.debug_settings_mock_enabled), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer16, 0, 0, 131070);
                } else {
                    composer16.F();
                }
                return Unit.INSTANCE;
            case 16:
                Composer composer17 = (Composer) composerObj;
                if (composer17.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer17, R.string.debug_settings_start_page_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer17, 0, 0, 131070);
                } else {
                    composer17.F();
                }
                return Unit.INSTANCE;
            case 17:
                Composer composer18 = (Composer) composerObj;
                if (composer18.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer18, R.string.debug_settings_start_page_operational_message_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer18, 0, 0, 131070);
                } else {
                    composer18.F();
                }
                return Unit.INSTANCE;
            case 18:
                Composer composer19 = (Composer) composerObj;
                // Variant 18 is the logged-out label, the counterpart of the logged-in heading in
                // variant 6. Which of the two is shown is decided by the caller choosing the
                // variant.
                if (composer19.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer19, R.string.debug_settings_logged_out), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer19, 0, 0, 131070);
                } else {
                    composer19.F();
                }
                return Unit.INSTANCE;
            case 19:
                Composer composer20 = (Composer) composerObj;
                if (composer20.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer20, R.string.debug_settings_start_page_dkyc_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer20, 0, 0, 131070);
                } else {
                    composer20.F();
                }
                return Unit.INSTANCE;
            case 20:
                Composer composer21 = (Composer) composerObj;
                if (composer21.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer21, R.string.debug_settings_start_page_dkyc_mode_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer21, 0, 0, 131070);
                } else {
                    composer21.F();
                }
                return Unit.INSTANCE;
            case 21:
                Composer composer22 = (Composer) composerObj;
                if (composer22.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer22, R.string.debug_settings_start_page_dkyc_expiry_date), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer22, 0, 0, 131070);
                } else {
                    composer22.F();
                }
                return Unit.INSTANCE;
            case 22:
                Composer composer23 = (Composer) composerObj;
                if (composer23.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer23, R.string.debug_settings_start_page_error_message_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer23, 0, 0, 131070);
                } else {
                    composer23.F();
                }
                return Unit.INSTANCE;
            case 23:
                Composer composer24 = (Composer) composerObj;
                if (composer24.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer24, R.string.debug_settings_start_page_empty_state_message_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer24, 0, 0, 131070);
                } else {
                    composer24.F();
                }
                return Unit.INSTANCE;
            case 24:
                Composer composer25 = (Composer) composerObj;
                if (composer25.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer25, R.string.debug_settings_start_page_server_status_message_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer25, 0, 0, 131070);
                } else {
                    composer25.F();
                }
                return Unit.INSTANCE;
            case 25:
                Composer composer26 = (Composer) composerObj;
                if (composer26.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer26, R.string.debug_settings_pre_login_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer26, 0, 0, 131070);
                } else {
                    composer26.F();
                }
                return Unit.INSTANCE;
            case 26:
                Composer composer27 = (Composer) composerObj;
                // Variant 26 labels the mock recording option. Changing the string resource here
                // changes only the visible text, not any behaviour tied to the setting.
                if (composer27.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer27, R.string.debug_settings_mock_record_json), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer27, 0, 0, 131070);
                } else {
                    composer27.F();
                }
                return Unit.INSTANCE;
            case 27:
                Composer composer28 = (Composer) composerObj;
                if (composer28.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer28, R.string.debug_settings_pre_login_show_operational_message_title), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer28, 0, 0, 131070);
                } else {
                    composer28.F();
                }
                return Unit.INSTANCE;
            case 28:
                Composer composer29 = (Composer) composerObj;
                if (composer29.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer29, R.string.debug_settings_feature_flags), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer29, 0, 0, 131070);
                } else {
                    composer29.F();
                }
                return Unit.INSTANCE;
            // Any variant not matched above lands here. So the network log view description is
            // also what a mistyped, new or negative variant displays.
            default:
                Composer composer30 = (Composer) composerObj;
                // Uses the same flag test as the numbered cases, so skipping behaves identically
                // for the fallback content.
                if (composer30.p(((Number) changedObj).intValue() & 1, (((Number) changedObj).intValue() & 3) != 2)) {
                    TextKt.b(StringResources_androidKt.c(composer30, R.string.debug_settings_view_network_log_description), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer30, 0, 0, 131070);
                } else {
                    composer30.F();
                }
                // No code follows the switch, so a new case must also end with its own return.
                // Otherwise it would fall into the following case and emit that content too.
                return Unit.INSTANCE;
        }
    }
}
