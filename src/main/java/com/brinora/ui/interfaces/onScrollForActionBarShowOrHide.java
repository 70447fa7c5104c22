package com.brinora.ui.interfaces;

/** The host of a list tab: told when the tab's retry panel is tapped with the network back. */
public interface onScrollForActionBarShowOrHide {
    void onConnectionTimeOut();
}
