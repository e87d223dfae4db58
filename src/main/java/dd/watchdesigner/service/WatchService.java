/*
 * Runs as a plain service; onBind returns null, so a client that binds gets no IBinder.
 */
package dd.watchdesigner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity on launch; nothing binds to it.
 */
public class WatchService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
