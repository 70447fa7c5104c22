package com.brinora.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The membership offers, the first step of a payment. */
public class PaymentOffersActivity extends AppCompatActivity {
}
