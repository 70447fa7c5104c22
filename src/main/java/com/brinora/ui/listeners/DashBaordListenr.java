package com.brinora.ui.listeners;

/** Asks the dashboard to reload: 0 its top strip, 3 both its lists. */
public interface DashBaordListenr {
    void updateDashAdapter(int type);
}
