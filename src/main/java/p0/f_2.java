/*
 * The builder of a task's notification, on the downloads channel.
 */
package p0;

import android.app.Notification;
import android.content.Context;

public final class f_2 {
    public static final String CHANNEL = "downloads";
    public final Context context;
    public final Notification.Builder builder;

    public f_2(Context context) {
        this.context = context;
        this.builder = new Notification.Builder(context, CHANNEL);
    }
}
