package com.lannoren.appmakerstorenative.data.entity.program;

/**
 * An answer to a form element; FormValueDeserializer reads any JSON value as its text.
 */
public class FormValue {
    /**
     * value is a string even for list or object answers, and then holds their JSON text.
     */
    public long elementId;
    public String value;

    public FormValue(long elementId, String value) {
        this.elementId = elementId;
        this.value = value;
    }
}
