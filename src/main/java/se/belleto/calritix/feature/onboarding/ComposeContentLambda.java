/*
 * A two-argument function object whose variant picks one of four contents to render with a shared
 * State and Function1 callback. Variant 0 draws the onboarding screen, 1 draws the main nav bar, 2
 * draws the channel-switching bottom-sheet content, and any other value draws the language
 * settings scaffold. Each branch takes the Composer as p0 and an Integer of change flags as p1,
 * and returns Unit.
 */
package se.belleto.calritix.feature.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import se.belleto.calritix.core.ui.compose.ScaffoldsKt;
import se.belleto.calritix.core.ui.navigation.model.NavigationState;
import se.belleto.calritix.feature.help.search.FunctionCallbackAdapter;
import se.belleto.calritix.feature.startpage.main.MainNavBarKt;
import se.belleto.calritix.feature.startpage.main.MainState;
import se.belleto.calritix.feature.transactions.transactionslist.ui.TransactionsListLambda;
import se.belleto.calritix.lib.channelswitching.ui.ChannelSwitchingBottomSheetContentKt;
import se.belleto.calritix.settings.language.ui.LanguageSectionLambda;

public final class ComposeContentLambda implements Function2 {
    // Selects which composable content this lambda renders.
    public final int variant;
    public final Function1 callback;
    public final State state;

    /**
     * Variant 3 matches no case, so instances built by this constructor always render the default
     * branch.
     */
    public ComposeContentLambda(State state, Function1 callback) {
        variant = 3;
        this.callback = callback;
        this.state = state;
    }

    public ComposeContentLambda(State state, Function1 callback, int variant) {
        this.variant = variant;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The remembering branches compare the composer's rememberedValue against this value by
        // reference.
        Object empty = Composer.Companion.a;
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                // Both arguments come from the changed flags. For changed = 3 the call gets 1 and
                // true, and for changed = 2 it gets 0 and false. When the call returns false, the
                // group is skipped instead of emitted.
                if (composer.p(changed & 1, (changed & 3) != 2)) {
                    OnboardingActivityKt.OnboardingScreen((OnboardingState) this.state.getValue(), this.callback,
                            composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                if (composer.p(changed & 1, (changed & 3) != 2)) {
                    NavigationState navigationState = ((MainState) this.state.getValue()).navigationState;
                    boolean callbackChanged = composer.M(this.callback);
                    Object remembered = composer.rememberedValue();
                    // A new FunctionCallbackAdapter wrapping the callback is built and stored only
                    // when the check on the callback is true or the remembered value equals empty.
                    // Otherwise the earlier instance is passed to MainNavBar again.
                    if (callbackChanged || remembered == empty) {
                        remembered = new FunctionCallbackAdapter(18, this.callback);
                        composer.updateRememberedValue(remembered);
                    }
                    MainNavBarKt.MainNavBar(navigationState, null, (Function1) remembered, composer, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                if (composer.p(changed & 1, (changed & 3) != 2)) {
                    // Unlike the other branches, this one passes the State itself rather than its
                    // current value.
                    ChannelSwitchingBottomSheetContentKt.ChannelSwitchingBottomSheetContent(this.state, this.callback,
                            null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                if (composer.p(changed & 1, (changed & 3) != 2)) {
                    String title = StringResources_androidKt.c(composer,
                            se.sparbankerna.calritix.R.string.settings_language);
                    boolean callbackChanged = composer.M(this.callback);
                    Object remembered = composer.rememberedValue();
                    // This follows the same remember pattern as variant 1. The stored
                    // LanguageSectionLambda is then cast to Function0 for the scaffold, so a value
                    // of any other type would throw there.
                    if (callbackChanged || remembered == empty) {
                        remembered = new LanguageSectionLambda(1, this.callback);
                        composer.updateRememberedValue(remembered);
                    }
                    // The title comes from the settings_language string. The content is a
                    // composable lambda wrapping a TransactionsListLambda built from the same
                    // state and callback.
                    ScaffoldsKt.ScreenScaffold(title, (Function0) remembered, null, null, null,
                            ComposableLambdaKt.b(1233730577,
                                    new TransactionsListLambda(this.state, this.callback), composer),
                            composer, 196608, 28);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
