/*
 * Maps each BrowserPage ordinal to a case number for switches: PAGE_SINGLE_ALBUM to 1, PAGE_RECENT
 * to 2, and any other page to 0.
 */
package com.tencent.ttpic.module.browser;

class PageModeSwitchMap {
    static final int[] $SwitchMap$com$tencent$ttpic$module$browser$BrowserPage = new int[BrowserPage.values().length];

    static {
        // A constant missing at run time is ignored, which leaves its slot at 0.
        try {
            $SwitchMap$com$tencent$ttpic$module$browser$BrowserPage[BrowserPage.PAGE_SINGLE_ALBUM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$tencent$ttpic$module$browser$BrowserPage[BrowserPage.PAGE_RECENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
