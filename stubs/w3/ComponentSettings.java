// Stand-in for Play Core's component switch (the in-app review service is not rebuilt here): it leaves the
// dialog wrapper activity, which this app does not ship, as it is.
package w3;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public class ComponentSettings {

    public static void setComponentEnabled(PackageManager packageManager, ComponentName component, int state) {
    }
}
