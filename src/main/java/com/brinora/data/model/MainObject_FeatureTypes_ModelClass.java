package com.brinora.data.model;

import java.io.Serializable;

/** An entry of a pick-list kept in the preferences. */
public class MainObject_FeatureTypes_ModelClass implements Serializable {
    private static final long serialVersionUID = 1L;
}
