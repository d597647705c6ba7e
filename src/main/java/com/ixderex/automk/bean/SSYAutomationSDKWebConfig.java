package com.ixderex.automk.bean;

/**
 * Styling of the automation SDK's web page: colour and icon resource ids for its top bar; 0
 * keeps the page's own default.
 */
public class SSYAutomationSDKWebConfig {
    private int topBarColor;
    private int titleColor;
    private int backIcon;
    private int refreshIcon;
    private int shareIcon;

    public int getTopBarColor() {
        return topBarColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public int getRefreshIcon() {
        return refreshIcon;
    }

    public int getShareIcon() {
        return shareIcon;
    }
}
