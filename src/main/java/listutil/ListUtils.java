/*
 * Copies an Iterable into a list.
 */
package listutil;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {
    public static List toList(Iterable items) {
        // A new list in iteration order; a null iterable throws NullPointerException at the loop.
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }
}
