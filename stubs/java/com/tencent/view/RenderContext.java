package com.tencent.view;

/**
 * Stand-in for the imaging engine's GL render state (com.tencent.view.RenderContext). There is no
 * GL here: the state is passed around and nothing draws it.
 */
public class RenderContext {
}
