/*
 * A Binder that is its own interface under the given descriptor.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BaseBinder extends Binder implements IInterface {
    public BaseBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
