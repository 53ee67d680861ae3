/*
 * Static byte-array helpers for reversing, comparing, and converting bytes to decimal, charset or
 * hex text and hex text back to bytes. They share no state, and the private constructor blocks
 * instances.
 */
package com.jalvera.siruiswift.utils;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

/**
 * Byte array functions.
 */
public final class Arrays
{
	/**
	 * Prevent this class from being instantiated.
	 */
	private Arrays()
	{
		
	}
	
	
	/**
	 * Reverse byte array.
	 */
	public static byte[] reverse(byte[] bytes)
	{
		if(null == bytes)
			return null;
		
		byte[] ret = new byte[bytes.length];
		// Fills the result from the back, so {1, 2, 3} becomes a new {3, 2, 1}; the input is
		// untouched.
		for(int a = 0, b = ret.length - 1; b >= 0; a++, b--)
			ret[b] = bytes[a];
		
		return ret;
	}
	
	
	/**
	 * Reverse some byte array in place between two indexes.
	 */
	public static byte[] reverse(byte[] bytes, int a, int b)
	{
		// Both indexes are inclusive: reverse(x, 0, 3) swaps 0 with 3 and 1 with 2; a >= b changes
		// nothing.
		for(; a < b; a++, b--)
		{
			byte tmp = bytes[b];
			bytes[b] = bytes[a];
			bytes[a] = tmp;
		}
		
		return bytes;
	}
	
	
	/**
	 * Determine if two byte arrays are equal.
	 */
	public static boolean equals(byte[] array1, byte[] array2)
	{
		// Two nulls count as equal; one null alone does not.
		if(array1 == array2)
			return true;
		if(null == array1 || null == array2)
			return false;
		if(array1.length != array2.length)
			return false;
		
		for(int a = 0; a < array1.length; a++)
		{
			if(array1[a] != array2[a])
				return false;
		}
		
		return true;
	}
	
	
	/**
	 * Byte array to string.
	 */
	public static String bytesToString(byte[] bytes)
	{
		if(null == bytes)
			return "null";
		if(bytes.length == 0)
			return "[]";
		
		StringBuilder builder = new StringBuilder(6 * bytes.length);
		builder.append('[');
		builder.append(bytes[0]);
		for(int a = 1; a < bytes.length; a++)
		{
			builder.append(", ");
			builder.append(bytes[a]);
		}
		builder.append(']');
		
		return builder.toString();
	}
	
	
	/**
	 * Byte array to string.
	 */
	public static String bytesToString(byte[] bytes, String charset) throws UnsupportedEncodingException
	{
		return new String(bytes, charset);
	}
	
	
	/**
	 * Bytes to hex string.
	 */
	public static String bytesToHexString(byte[] bytes, String spacer)
	{
		if(null == bytes || bytes.length == 0)
			return "";
		
		StringBuilder builder = new StringBuilder();
		Formatter f = new Formatter(builder);
		
		// %02X prints a byte unsigned, so {0x0A, -1} with spacer ":" gives "0A:FF"; an empty
		// spacer joins the digits directly.
		f.format("%02X", bytes[0]);
		for(int a = 1; a < bytes.length; a++)
		{
			if(!Strings.isEmpty(spacer))
				builder.append(spacer);
			f.format("%02X", bytes[a]);
		}
		
		f.flush();
		f.close();
		
		return builder.toString();
	}
	
	
	/**
	 * Hex string to bytes.
	 */
	public static byte[] hexToBytes(String str)
	{
		// Two hex digits per byte, so "0AFF" gives {10, -1}; an odd trailing character is ignored.
		byte[] bytes = new byte[str.length() / 2];
		for(int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte)Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
	
	
}
