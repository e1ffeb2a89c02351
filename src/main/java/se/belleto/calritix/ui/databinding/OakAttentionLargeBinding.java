package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import se.sparbankerna.calritix.R;

public final class OakAttentionLargeBinding implements ViewBinding {
    public final View rootView;
    public final Button actionButton;
    public final ImageView closeIcon;
    public final FrameLayout closeTouchArea;
    public final ImageView infoIcon;
    public final TextView messageText;
    public final MaterialCardView oakattentionlargeRoot;
    public final TextView supportingText;

    public OakAttentionLargeBinding(View rootView2, Button actionButton2, ImageView closeIcon2, FrameLayout closeTouchArea2,
                                    ImageView infoIcon2, TextView messageText2, MaterialCardView oakattentionlargeRoot2,
                                    TextView supportingText2) {
        this.rootView = rootView2;
        this.actionButton = actionButton2;
        this.closeIcon = closeIcon2;
        this.closeTouchArea = closeTouchArea2;
        this.infoIcon = infoIcon2;
        this.messageText = messageText2;
        this.oakattentionlargeRoot = oakattentionlargeRoot2;
        this.supportingText = supportingText2;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static OakAttentionLargeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.oak_attention_large, parent);
        return bind(parent);
    }

    public static OakAttentionLargeBinding bind(View view) {
        int i = R.id.actionButton;
        Button actionButton = (Button) ViewBindings.findChildViewById(view, i);
        if (actionButton != null) {
            i = R.id.closeIcon;
            ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(view, i);
            if (closeIcon != null) {
                i = R.id.closeTouchArea;
                FrameLayout closeTouchArea = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (closeTouchArea != null) {
                    i = R.id.infoIcon;
                    ImageView infoIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (infoIcon != null) {
                        i = R.id.messageText;
                        TextView messageText = (TextView) ViewBindings.findChildViewById(view, i);
                        if (messageText != null) {
                            i = R.id.oakattentionlarge_root;
                            MaterialCardView root = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                            if (root != null) {
                                i = R.id.supportingText;
                                TextView supportingText = (TextView) ViewBindings.findChildViewById(view, i);
                                if (supportingText != null) {
                                    return new OakAttentionLargeBinding(view, actionButton, closeIcon, closeTouchArea,
                                            infoIcon, messageText, root, supportingText);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
