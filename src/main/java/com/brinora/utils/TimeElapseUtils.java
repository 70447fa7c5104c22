/*
 * Stamps each TimeTrack with System.nanoTime and keeps it in one shared map under its key; a later
 * trackStart with the same key replaces the earlier track.
 */
package com.brinora.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Times how long a page takes, from trackStart under a key. */
public class TimeElapseUtils {

    private static TimeElapseUtils instance;
    private final Map<String, TimeTrack> tracks = new HashMap<>();

    public static synchronized TimeElapseUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TimeElapseUtils();
        }
        return instance;
    }

    public void trackStart(String key, TimeTrack track) {
        // nanoTime is monotonic but has no fixed origin, so this stamp means something only as a
        // difference from another nanoTime reading.
        track.start = System.nanoTime();
        tracks.put(key, track);
    }

    /** What is timed and how it is reported. */
    public static class TimeTrack {
        final TimeUnit unit;
        final String category;
        final String name;
        final String label;
        long start;

        public TimeTrack(TimeUnit unit, String category, String name, String label) {
            this.unit = unit;
            this.category = category;
            this.name = name;
            this.label = label;
        }
    }
}
