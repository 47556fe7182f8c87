package com.tencent.ttpic.util;

/**
 * State of one text editor dialog: its length limit (0 for none), and whether the overflow colour
 * is being applied right now.
 */
class TextEditorState {
    int maxLength;
    boolean limitApplied;
}
