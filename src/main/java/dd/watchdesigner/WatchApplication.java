/*
 * Initialises the Parse client once per process, pointing it at the server named by the
 * parse_server string resource before any activity runs.
 */
package dd.watchdesigner;

import android.app.Application;

import com.parse.Parse;

import dd.watchdesigner.zodiac.R;

public class WatchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The app id and client key come from the manifest's meta-data.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .server(getString(R.string.parse_server))
                .build());
    }
}
