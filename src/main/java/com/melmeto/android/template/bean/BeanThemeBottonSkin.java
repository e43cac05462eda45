package com.melmeto.android.template.bean;

/**
 * Event posted once the bottom skin is loaded; it carries the top skin to pass on.
 */
public class BeanThemeBottonSkin {
    public BeanThemeTopSkin topSkin;

    public BeanThemeBottonSkin(BeanThemeTopSkin topSkin) {
        this.topSkin = topSkin;
    }
}
