/*
 * Declares four constant integer resource IDs naming style resources.
 */
package com.torvotia.general.app;

public final class R$style {
    public static final int mbridge_common_activity_style = 2131755783;

    public static final int mbridge_reward_theme = 2131755784;

    public static final int mbridge_transparent_common_activity_style = 2131755785;

    public static final int mbridge_transparent_theme = 2131755786;
}
