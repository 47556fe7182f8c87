/*
 * Collects named int and string fields into one JSON object and hands them back as JSON text. A
 * null string is stored as an empty string, and a JSONException from a put surfaces as an
 * unchecked IllegalArgumentException.
 */
package com.tencent.ttpic.util.form;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields of a form sent as one JSON text (toString).
 */
public class FormData {

    private final JSONObject fields = new JSONObject();

    public void putInt(String name, int value) {
        try {
            fields.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void putString(String name, String value) {
        try {
            fields.put(name, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
