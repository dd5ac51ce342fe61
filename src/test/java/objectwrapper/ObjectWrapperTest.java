/*
 * ObjectWrapper acts as its own binder interface. It reports the given descriptor and returns
 * itself from queryLocalInterface only for that descriptor, and null for any other.
 */
package objectwrapper;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {
    @Test
    public void wrapperIsItsOwnObjectWrapperInterface() {
        ObjectWrapper wrapper = new ObjectWrapper(new byte[] {1, 2});
        String descriptor = "com.google.android.gms.dynamic.IObjectWrapper";
        assertEquals(descriptor, wrapper.getInterfaceDescriptor());
        assertSame(wrapper, wrapper.queryLocalInterface(descriptor));
        assertNull(wrapper.queryLocalInterface("other"));
    }
}
