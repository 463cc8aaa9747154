/*
 * One option with value, text and hint strings; value and text have setters, while hint can only
 * be read or set through its public field.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class InputsOptions {
    public String hint;
    public String value;
    public String text;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHint() {
        return hint;
    }
}
