/*
 * Mutable out-parameter holder that native calls fill with counts or lengths.
 */
package jni.manager;

/* 
 * GNSDK int holder: the native side puts a number into value, the caller reads it
 *
 */
public class GnsdkInt {
	public int value;
}
