/*
 * Grants the manifest's requested permissions, then runs WatchApplication's startup.
 */
package dd.watchdesigner;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

/**
 * Robolectric runs this in place of WatchApplication. It first grants the manifest's permissions,
 * as a device does at install, since Parse reads them while it initialises.
 */
public class TestWatchApplication extends WatchApplication {

    @Override
    public void onCreate() {
        try {
            // GET_PERMISSIONS makes requestedPermissions hold the manifest's uses-permission
            // names; without the flag the field would be null.
            shadowOf(this).grantPermissions(getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // onCreate can't throw the checked exception, so it is rethrown unchecked.
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
