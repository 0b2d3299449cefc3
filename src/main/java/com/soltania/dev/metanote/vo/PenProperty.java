package com.soltania.dev.metanote.vo;

/**
 * One row of the pen parameter list: a property name and the value the pen reported.
 */
public class PenProperty {
    private final int type;
    private final String name;
    private String value;
    private final boolean editable;

    public PenProperty(int type, String name, String value, boolean editable) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.editable = editable;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
