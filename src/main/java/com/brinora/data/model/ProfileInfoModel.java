package com.brinora.data.model;

/** The logged-in member's profile counts and completeness. */
public class ProfileInfoModel {
}
