/*
 * Mutable out-parameter holder that native calls fill with handle or content bytes.
 */
package jni.manager;

/* 
 * GNSDK handle holder: the native side puts a handle's bytes into handle, the caller reads them
 *
 */
public class GnsdkHandle {
	public byte[] handle;
}
