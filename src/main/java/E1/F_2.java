/*
 * A repository whose current value lies in a.j.
 */
package E1;

import java.util.concurrent.atomic.AtomicReference;

public final class F_2 {
    public final Values a = new Values();

    public static final class Values {
        public final AtomicReference<Object> j = new AtomicReference<>();
    }
}
