package com.torvotia.general;

/**
 * Styleable attribute arrays; each entry is an attr id of the app's resource table.
 */
public final class R$styleable {
    public static final int[] TemplateView = { com.hero.castle.war.army.R.attr.gnt_template_type };
}
