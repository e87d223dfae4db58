package com.google.android.gms.wearable;

/**
 * Stand-in for a Wear OS node (see Wearable): a watch known by its id.
 */
public interface Node {
    String getId();
}
