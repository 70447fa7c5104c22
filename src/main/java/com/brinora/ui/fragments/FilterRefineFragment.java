package com.brinora.ui.fragments;

import androidx.fragment.app.Fragment;

/** The refine filter of the match lists; the gallery uses its payment-popup contract. */
public class FilterRefineFragment extends Fragment {

    /** Told when the payment promotion popup is closed. */
    public interface PaymentPopupListener {
        void onPopupDismiss();
    }
}
