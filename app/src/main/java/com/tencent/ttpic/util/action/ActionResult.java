package com.tencent.ttpic.util.action;

/**
 * What an editor action hands to the editor to apply and to keep for undo and redo.
 */
public interface ActionResult {
}
