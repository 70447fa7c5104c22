package com.brinora.ui.adapter;

/** The list of members in Constants.alllistdata. */
public class SearchProfileAdapter {
}
