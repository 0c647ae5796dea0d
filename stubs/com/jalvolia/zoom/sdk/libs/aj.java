package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson's JsonTreeWriter (collects what Z writes into it): hands on to the served library.
 */
public final class aj {
    S result = a.ˏ;

    public aj() {
    }

    /** get(): the element written */
    public S ˋ() {
        return result;
    }
}
