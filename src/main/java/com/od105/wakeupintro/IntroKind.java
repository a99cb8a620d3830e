package com.od105.wakeupintro;

/** Which animation the client should play (chosen by the server). */
public enum IntroKind {
    FULL,   // first world join
    SHORT,  // respawn after death
    BED;    // woke up in the morning

    static IntroKind byId(final int id) {
        final var values = values();
        // Out-of-range ids decode as FULL rather than throwing, so an unknown kind still plays
        // something.
        return id >= 0 && id < values.length ? values[id] : FULL;
    }
}
