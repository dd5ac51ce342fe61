/*
 * Told that the work of a key finished, and whether it is to be rescheduled.
 */
package work;

import identity.WorkKey;

public interface CompletionListener {
    void onCompleted(WorkKey key, boolean reschedule);
}
