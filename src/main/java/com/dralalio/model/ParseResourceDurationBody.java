/*
 * Gson emits the single duration field, giving a body such as {"duration": 120}.
 */
package com.dralalio.model;

/**
 * Body of a Resource update that sets only its duration.
 */
public class ParseResourceDurationBody {

    private int duration;

    public ParseResourceDurationBody(int duration) {
        this.duration = duration;
    }
}
