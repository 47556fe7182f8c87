/*
 * Holds one editor action as plain public fields: a type, a subtype, a count, an int array of
 * values, an optional extra array, bit flags and an arbitrary payload. The four shorter
 * constructors wrap a single value in a one-element array, using zero when no value is given, and
 * leave extra null. Only the last constructor takes the caller's arrays.
 */
package com.tencent.ttpic.module.editor.actions;

/**
 * An Action Description List for Editor
 */
public class ActionDescriptor {
    public int type;
    public int subType;

    public int count;
    public int[] values;
    public int[] extra;

    public int flags = 0;
    public Object payload = null;

    public ActionDescriptor(int type, int subType, int count, int flags) {
        super();
        this.count = count;
        this.type = type;
        this.subType = subType;
        // values becomes a one-element array holding 0, so values[0] can always be read after this
        // constructor.
        this.values = new int[] { 0 };
        this.extra = null;
        this.flags = flags;
    }

    public ActionDescriptor(int type, int subType, int count, int value, int flags) {
        super();
        this.count = count;
        this.type = type;
        this.subType = subType;
        this.values = new int[] { value };
        this.extra = null;
        this.flags = flags;
    }

    public ActionDescriptor(int type, int subType, int count, int value, int flags, Object payload) {
        super();
        this.count = count;
        this.type = type;
        this.subType = subType;
        this.values = new int[] { value };
        this.extra = null;
        this.flags = flags;
        this.payload = payload;
    }

    public ActionDescriptor(int type, int subType, int count, int flags, Object payload) {
        super();
        this.count = count;
        this.type = type;
        this.subType = subType;
        this.values = new int[] { 0 };
        this.extra = null;
        this.flags = flags;
        this.payload = payload;
    }

    /**
     * The given arrays are stored by reference, and values may be null or empty here, unlike with
     * the other constructors.
     */
    public ActionDescriptor(int type, int subType, int count, int[] values, int[] extra, int flags, Object payload) {
        super();
        this.count = count;
        this.type = type;
        this.subType = subType;
        this.values = values;
        this.extra = extra;
        this.flags = flags;
        this.payload = payload;
    }
}
