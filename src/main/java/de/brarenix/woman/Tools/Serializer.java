/*
 * Turns any Serializable object into a byte array through Java object streams, and turns such an
 * array back into an object. Neither method throws: each catches the stream errors, prints them
 * and returns null.
 */
package de.brarenix.woman.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {

	public static byte[] serializeObject(Object o)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(o);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Callers get null rather than a partial array, so they must check for it.
			return null;
		}
		return bos.toByteArray();
	}

	public static Object deserializeObject(byte[] b)
	{
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			Object o = in.readObject();
			in.close();
			return o;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
