/*
 * Pairs an AutoStartEntry with a success flag.
 */
package app.ad;

public class AutoStartInfo {

    /**
     * Leaves entry null and success false until the public fields are set.
     */
    public AutoStartInfo() {

    }

    public AutoStartInfo(AutoStartEntry entry, boolean success) {
        this.entry = entry;
        this.success = success;
    }
    public AutoStartEntry entry;

    public boolean success;
}
