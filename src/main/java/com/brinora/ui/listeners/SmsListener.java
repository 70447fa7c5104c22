package com.brinora.ui.listeners;

/** The screen behind an SMS list: a row's phone number, and a tapped row. */
public interface SmsListener {
    void getSMS(String phoneNumber);

    void getitemclick(int selecteditem);
}
