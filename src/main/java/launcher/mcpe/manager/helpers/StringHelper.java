/*
 * Null-tolerant string checks: a null string counts as empty.
 */
package launcher.mcpe.manager.helpers;

public class StringHelper {
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean hasChars(String string) {
        return !isNullOrEmpty(string);
    }
}
