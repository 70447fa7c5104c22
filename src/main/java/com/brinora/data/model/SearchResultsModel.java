package com.brinora.data.model;

/** A page of matching members. */
public class SearchResultsModel {

    public static class PROFILE {
    }
}
