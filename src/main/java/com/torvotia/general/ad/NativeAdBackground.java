package com.torvotia.general.ad;

import android.graphics.drawable.ColorDrawable;

/**
 * Style of a native ad template: the background put behind the template and its text views.
 */
public class NativeAdBackground {

    public ColorDrawable backgroundDrawable;
}
