package com.brinora.helpers;

/**
 * The home screen's answer to a dashboard card: 0 members awaiting my response, 1 who shortlisted
 * me, 2 who viewed me, 3 latest matches, 4 and 5 all matches.
 */
public interface DashListener {
    void cardClicked(int card, String extra);
}
