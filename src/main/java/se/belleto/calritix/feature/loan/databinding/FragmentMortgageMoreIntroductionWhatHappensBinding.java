/*
 * Binds the what-happens screen, whose root is a ListenableScrollView holding one required text
 * view. inflate with only an inflater delegates with no parent. The three-argument form inflates,
 * optionally attaches, and then passes the inflated root to bind, which finds the text view or
 * throws naming its id.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** View binding of fragment_mortgage_more_introduction_what_happens. */
public final class FragmentMortgageMoreIntroductionWhatHappensBinding implements ViewBinding {
    @NonNull
    public final se.belleto.calritix.common.view.ListenableScrollView rootView;

    @NonNull
    public final android.widget.TextView textWhatHappens;

    private FragmentMortgageMoreIntroductionWhatHappensBinding(@NonNull se.belleto.calritix.common.view.ListenableScrollView rootView, @NonNull android.widget.TextView textWhatHappens) {
        this.rootView = rootView;
        this.textWhatHappens = textWhatHappens;
    }

    @Override
    @NonNull
    public se.belleto.calritix.common.view.ListenableScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMortgageMoreIntroductionWhatHappensBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are dropped and the caller must attach
        // getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMortgageMoreIntroductionWhatHappensBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mortgage_more_introduction_what_happens, parent, false);
        // Attaching is done by hand after inflating with false; a true value here requires a
        // non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMortgageMoreIntroductionWhatHappensBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.text_what_happens;
            android.widget.TextView textWhatHappens = ViewBindings.findChildViewById(rootView, id);
            if (textWhatHappens == null) {
                break missingId;
            }
            // The root is cast to ListenableScrollView only once the text view has been found.
            return new FragmentMortgageMoreIntroductionWhatHappensBinding((se.belleto.calritix.common.view.ListenableScrollView) rootView, textWhatHappens);
        }
        // Reached only when text_what_happens is absent; the message carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
