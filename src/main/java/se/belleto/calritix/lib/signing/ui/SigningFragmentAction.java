/*
 * Puts four separate callbacks used by the signing screens behind one Function0, where kind picks
 * the behavior and also fixes which Fragment subclass the stored fragment must be. Kinds 0 and 2
 * and the default return Unit after navigating, finishing a dialog or opening customer service.
 * Kind 1 instead returns a built ViewModel factory. A kind paired with the wrong fragment type
 * fails with ClassCastException when invoke runs, not at construction.
 */
package se.belleto.calritix.lib.signing.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import se.belleto.calritix.core.navigation.CustomerServiceNavigation;
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs;
import se.belleto.calritix.core.navigation.signing.SigningUiArgs;
import se.belleto.calritix.lib.signing.model.SecurityControlType;
import se.belleto.calritix.lib.signing.viewmodel.InitiateSigningViewModel;

public final class SigningFragmentAction implements Function0 {
    public final int kind;

    /**
     * Held as the base Fragment type because each case casts it to its own screen class.
     */
    public final Fragment fragment;

    public SigningFragmentAction(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                DoubleSigningInfoFragment fragment = (DoubleSigningInfoFragment) this.fragment;
                // lazyOf wraps a value that is already computed, so the navigation args are read
                // once here and every getValue call returns that same object.
                kotlin.Lazy acceptedPdsArgs = kotlin.LazyKt.lazyOf(fragment.getNavArgs());
                SigningInitiationArgs signingInitiationArgs =
                        ((DoubleSigningInfoFragmentArgs) acceptedPdsArgs.getValue())
                                .initiationArgs;
                SigningUiArgs uiArgs =
                        ((DoubleSigningInfoFragmentArgs) acceptedPdsArgs.getValue()).uiArgs;
                SecurityControlType type =
                        ((DoubleSigningInfoFragmentArgs) acceptedPdsArgs.getValue())
                                .securityControlType;
                // Passes the three values from the info screen's args on unchanged; the new args
                // take them in the order initiation args, security control type, then UI args,
                // which differs from the order they are read.
                se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt.navigate(
                        fragment,
                        se.sparbankerna.calritix.R.id.initiateSigningFragment,
                        new InitiateSigningFragmentArgs(signingInitiationArgs, type, uiArgs)
                                .toBundle());
                return Unit.INSTANCE;
            }
            case 1: {
                InitiateSigningFragment fragment = (InitiateSigningFragment) this.fragment;
                // The factory built here can create only InitiateSigningViewModel, through the
                // initializer registered for that class below.
                InitializerViewModelFactoryBuilder ViewModelProvider = new InitializerViewModelFactoryBuilder();
                InitiateSigningViewModelInitializer initiateSigningViewModelInitializer =
                        new InitiateSigningViewModelInitializer(fragment, 2);
                KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(InitiateSigningViewModel.class);
                ViewModelProvider.addInitializer(orCreateKotlinClass, initiateSigningViewModelInitializer);
                return ViewModelProvider.build();
            }
            case 2: {
                ((SigningTimeDelayConfirmationDialog) this.fragment).finishWithSelectedTime();
                return Unit.INSTANCE;
            }
            default: {
                // The cast checks that the fragment really is a StepUpBottomSheetFragment, even
                // though only Fragment methods are used afterwards.
                Fragment fragment = (StepUpBottomSheetFragment) this.fragment;
                Context context = fragment.getContext();
                // getContext returns null when the fragment is not attached; in that case the tap
                // does nothing instead of throwing.
                if (context != null) {
                    fragment.startActivity(CustomerServiceNavigation.customerServiceIntent(context));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
