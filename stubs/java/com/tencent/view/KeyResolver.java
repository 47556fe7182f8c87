package com.tencent.view;

/**
 * Stand-in for the imaging engine's filter key lookup (com.tencent.view.KeyResolver): a collage
 * part's filter key is resolved to the engine's numeric filter id, 0 for none.
 */
public class KeyResolver {

    public static int resolve(String key, int effectId) {
        return NumberUtils.parseInt(key, 0);
    }
}
