/*
 * Stand-in for the crash and usage reporter's configuration (no reporting service is reachable
 * here): it keeps the signed-in user's name that reports would carry, and sends nothing.
 */
package unnamed;

public final class ConfigHandler {

    public String user = null;

    public final void setUser(String user) {
        this.user = user;
    }
}
