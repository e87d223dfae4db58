package com.google.android.gms.wearable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Services' Wearable API and the watches paired with this phone, which
 * can't be had here. A watch is a node id that connectWatch adds; received lists the message
 * paths it has got, in order. A send to a node that is not connected fails.
 */
public class Wearable {
    /** Play Services' status code for a send to a node that is not connected. */
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;
    private static final Map<String, List<String>> watches = Collections.synchronizedMap(new LinkedHashMap<>());

    public static final Object API = new Object();

    public static final NodeApi NodeApi = client -> {
        List<Node> nodes = new ArrayList<>();
        synchronized (watches) {
            for (String id : watches.keySet()) {
                nodes.add(() -> id);
            }
        }
        return new PendingResult<NodeApi.GetConnectedNodesResult>(() -> nodes);
    };

    public static final MessageApi MessageApi = (client, nodeId, path, data) -> {
        List<String> inbox = watches.get(nodeId);
        if (inbox != null) {
            // Records only the path and drops data, whereas Play Services delivers the data bytes
            // with the path to the watch.
            inbox.add(path);
        }
        Status status = new Status(inbox != null ? Status.SUCCESS : TARGET_NODE_NOT_CONNECTED);
        return new PendingResult<MessageApi.SendMessageResult>(() -> status);
    };

    public static void connectWatch(String nodeId) {
        watches.putIfAbsent(nodeId, Collections.synchronizedList(new ArrayList<>()));
    }

    public static void disconnectWatches() {
        watches.clear();
    }

    public static List<String> received(String nodeId) {
        return new ArrayList<>(watches.get(nodeId));
    }
}
