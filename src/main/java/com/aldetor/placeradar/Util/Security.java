/*
 * Static helpers used to sign hotel API requests: a Unix time in whole seconds and a lower-case
 * hexadecimal MD5 digest of a string.
 */
package com.aldetor.placeradar.Util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Security
{
	/*
	 * Public static method to return the current UTC time in seconds
	 */
	public final static Long UTCTimeStamp()
	{
		// Integer division truncates, so every call within the same second returns the same value.
		return System.currentTimeMillis() / 1000L;
	}
	public final static String MD5StringHash(String original)
	{
		String ret = null;
		
		try
		{
			MessageDigest md = java.security.MessageDigest
			        .getInstance("MD5");
			md.update(original.getBytes());
			byte[] hash = md.digest();
	
			// Signum 1 reads the digest as unsigned, and "%032x" zero-pads so digests with leading
			// zero bytes still give 32 characters.
			ret = String.format("%032x", new BigInteger(1, hash));
			
		} catch (Exception ex)
		{
			
		}
		
		// Null when hashing fails, for example when original is null.
		return ret;
	}
}
