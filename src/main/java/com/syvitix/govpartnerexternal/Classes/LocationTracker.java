package com.syvitix.govpartnerexternal.Classes;

import android.location.Location;

/**
 * Tracks the device Location while it is started.
 */
public interface LocationTracker {

    /**
     * @return last available Location update
     */
    public Location getLocation();

    /***
     * @return last captured Location, which may be stale
     */
    public Location getPossiblyStaleLocation();

    /**
     * @return whether a Location update is available
     */
    public boolean hasLocation();

    /**
     * @return whether a Location, possibly stale, has ever been captured
     */
    public boolean hasPossiblyStaleLocation();

    /**
     * Set up this tracker to begin its location updates.
     */
    public void start();

    /**
     * Set up this tracker to begin its location updates, with a callback for each location
     * delivered by the tracker.
     */
    public void start(final LocationUpdateListener callback);

    /**
     * Tell tracker to tear down its own listener when it is no longer needed.
     */
    public void stop();

    /**
     * Used to observe location updates as they're emitted.
     */
    public interface LocationUpdateListener {

        /**
         * @param oldLocation last location
         * @param oldTime time of last location, for elapsed time
         * @param newLocation next location
         * @param newTime time of next location, for elapsed time
         */
        public void onUpdate(final Location oldLocation, long oldTime, Location newLocation, long newTime);
    }
}
