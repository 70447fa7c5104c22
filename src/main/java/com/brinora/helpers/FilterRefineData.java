package com.brinora.helpers;

import java.io.Serializable;

/** A saved filter or refine choice of the search screens. */
public class FilterRefineData implements Serializable {
    private static final long serialVersionUID = 1L;
}
