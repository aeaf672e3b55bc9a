/*
 * Null-tolerant list checks: a null list counts as empty.
 */
package launcher.mcpe.manager.helpers;

import java.util.List;

public class ListHelper {
    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean hasItems(List<?> list) {
        return !isNullOrEmpty(list);
    }
}
