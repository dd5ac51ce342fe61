/*
 * Owns an entry registry.
 */
package tracking;

import registry.EntryRegistry;

public final class RegistryOwner {
    public final EntryRegistry registry = new EntryRegistry();
}
