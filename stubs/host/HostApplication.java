// Host stand-in: the app's Application for runs and tests under Robolectric; it skips SRApplication's System.exit in onTerminate.
package host;

import com.jalvera.siruiswift.SRApplication;

public class HostApplication extends SRApplication {

    @Override
    public void onTerminate() {
        // Robolectric calls onTerminate after every test; the process must live on.
    }
}
