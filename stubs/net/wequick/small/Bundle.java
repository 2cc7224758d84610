// Stand-in for a Small plug-in bundle (one loaded module of the host); it only says whether it is
// enabled.
package net.wequick.small;

public class Bundle {
    private boolean enabled;

    public Bundle(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
