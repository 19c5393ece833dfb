/*
 * Holds one process-wide boolean flag, false until some code sets it.
 */
package app.prefs;

public class FlagStore {

    public static boolean enabled = false;
}
