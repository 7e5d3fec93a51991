/*
 * Custom FrameLayout that chooses a native ad layout from the gnt_template_type XML attribute and
 * inflates it into itself. After inflation it looks up the layout's parts (ad view, texts, button,
 * icon, media and background) and stores them in public fields for other code to fill. The lookups
 * run in onFinishInflate, which Android calls only when this view is itself inflated from XML, so
 * a TemplateView built in code keeps those fields null.
 */
package com.torvotia.general.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hero.castle.war.army.R;

class TemplateView extends FrameLayout {

    /**
     * Layout resource inflated into this view, read from attributes in the constructor.
     */
    public int layoutId;
    public NativeAdView nativeAdView;
    public TextView headlineView;
    public TextView secondaryView;
    public TextView bodyView;
    public Button callToActionView;
    public ImageView iconView;
    public MediaView mediaView;
    public ConstraintLayout backgroundView;
    public NativeAdBackground styles;

    public TemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled in finally, so it is returned even if reading the attribute
        // throws.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);
        try {
            // gnt_template_type picks the layout; without it the medium template is used.
            layoutId = attributes.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.gnt_medium_template_view);
        } finally {
            attributes.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //noinspection ConstantConditions
        inflater.inflate(layoutId, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup searches this view's children, so any id missing from the chosen layout
        // leaves its field null.
        nativeAdView = findViewById(R.id.native_ad_view);
        headlineView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        bodyView = findViewById(R.id.body);
        // The result is dereferenced directly, so every chosen layout must contain rating_bar.
        // Disabling it makes the bar display-only.
        findViewById(R.id.rating_bar).setEnabled(false);
        callToActionView = findViewById(R.id.cta);
        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media_view);
        backgroundView = findViewById(R.id.background);
    }
}
