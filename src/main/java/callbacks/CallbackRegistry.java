/*
 * Holds the method channel to the Dart callback dispatcher once it is set up.
 */
package callbacks;

import channels.NamedChannel;

public final class CallbackRegistry {
    public static NamedChannel channel;
}
