package com.brinora.data.model;

/** The member's editable profile, held in Constants.epModel. */
public class EditprofileModel {
}
