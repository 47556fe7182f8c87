/*
 * A single-method contract for anything that reloads or redraws its shown data on demand.
 */
package com.tencent.ttpic.module.browser;

public interface Refreshable {
    public void refresh();
}
