/*
 * Wraps a byte array in a binder whose interface descriptor is the IObjectWrapper name.
 */
package objectwrapper;

import binder.BaseBinder;

public final class ObjectWrapper extends BaseBinder
{

	public final byte[] bytes;

	public ObjectWrapper(Object obj)
	{
		super("com.google.android.gms.dynamic.IObjectWrapper");
		bytes = (byte[]) obj;
	}


}
