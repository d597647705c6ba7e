// Stand-in for the missing Tencent X5 web view: settings delegating to the wrapped android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings settings;
    // Plug-ins and the app cache are gone from android.webkit: these are only remembered.
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public boolean getJavaScriptEnabled() { return settings.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean enabled) { settings.setJavaScriptEnabled(enabled); }

    public boolean getJavaScriptCanOpenWindowsAutomatically() { return settings.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) { settings.setJavaScriptCanOpenWindowsAutomatically(enabled); }

    public boolean getAllowFileAccess() { return settings.getAllowFileAccess(); }
    public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }

    public boolean getAllowContentAccess() { return settings.getAllowContentAccess(); }
    public void setAllowContentAccess(boolean allow) { settings.setAllowContentAccess(allow); }

    public LayoutAlgorithm getLayoutAlgorithm() { return LayoutAlgorithm.valueOf(settings.getLayoutAlgorithm().name()); }
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) { settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name())); }

    public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }

    public boolean getBuiltInZoomControls() { return settings.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }

    public boolean getUseWideViewPort() { return settings.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }

    public boolean getLoadWithOverviewMode() { return settings.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean overview) { settings.setLoadWithOverviewMode(overview); }

    public void setSupportMultipleWindows(boolean support) { settings.setSupportMultipleWindows(support); }

    /**
     * Both app-cache setters have empty bodies: the X5 SDK passes these settings on to its engine,
     * but here they take no effect and are not even kept, so nothing can read them back.
     */
    public void setAppCacheEnabled(boolean enabled) { }

    public void setAppCacheMaxSize(long size) { }

    public boolean getDomStorageEnabled() { return settings.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean enabled) { settings.setDomStorageEnabled(enabled); }

    public void setGeolocationEnabled(boolean enabled) { settings.setGeolocationEnabled(enabled); }

    public PluginState getPluginState() { return pluginState; }
    public void setPluginState(PluginState state) { pluginState = state; }

    public int getCacheMode() { return settings.getCacheMode(); }
    public void setCacheMode(int mode) { settings.setCacheMode(mode); }

    public String getDefaultTextEncodingName() { return settings.getDefaultTextEncodingName(); }
    public void setDefaultTextEncodingName(String encoding) { settings.setDefaultTextEncodingName(encoding); }

    public int getTextZoom() { return settings.getTextZoom(); }
    public void setTextZoom(int zoom) { settings.setTextZoom(zoom); }

    public boolean getLoadsImagesAutomatically() { return settings.getLoadsImagesAutomatically(); }
    public void setLoadsImagesAutomatically(boolean load) { settings.setLoadsImagesAutomatically(load); }

    public int getMixedContentMode() { return settings.getMixedContentMode(); }
    public void setMixedContentMode(int mode) { settings.setMixedContentMode(mode); }
}
