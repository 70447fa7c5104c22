package com.brinora.data.model;

import java.io.Serializable;

/** A pick-list entry: the label shown and the key sent to the server. */
public class RefineSearchCheckBox_ModelClass implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String value;
    private final String position;

    public RefineSearchCheckBox_ModelClass(String position, String value) {
        this.position = position;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getPosition() {
        return position;
    }
}
