/*
 * A task's notification slot: shows its notification under its id.
 */
package p0;

import android.app.Notification;
import android.app.NotificationManager;

public final class k_2 {
    public final NotificationManager manager;
    public final int id;

    public k_2(NotificationManager manager, int id) {
        this.manager = manager;
        this.id = id;
    }

    public final void show(Notification notification) {
        this.manager.notify(this.id, notification);
    }
}
