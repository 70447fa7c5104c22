package com.brinora.data.model;

import java.io.Serializable;

/** An entry of a pick-list kept in the preferences. */
public class List_Items implements Serializable {
    private static final long serialVersionUID = 1L;
}
