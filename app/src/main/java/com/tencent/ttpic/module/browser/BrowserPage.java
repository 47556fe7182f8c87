package com.tencent.ttpic.module.browser;

/**
 * Which screen the browser shows. Drawer close picks the action bar title from this.
 */
public enum BrowserPage {
    PAGE_RECENT, //recent page
    PAGE_ALBUM_LIST, //album list page
    PAGE_SINGLE_ALBUM, //page had selected a album
    PAGE_PREVIEW///< preview page
}
