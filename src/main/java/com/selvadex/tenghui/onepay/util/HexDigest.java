/*
 * Hashes a string's UTF-8 bytes and returns the digest as lowercase hex, two characters per byte,
 * so MD5 gives 32 characters.
 */
package com.selvadex.tenghui.onepay.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class HexDigest {
  private final MessageDigest digest;

  public HexDigest(MessageDigest digest) {
    this.digest = digest;
  }

  public String hexDigest(String string) {
	  byte[] inputBytes=null;
	try {
		inputBytes = string.getBytes("UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
    byte[] bytes = digest.digest(inputBytes);

    StringBuffer hexadecimal = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      // Masking makes the byte unsigned, so -1 becomes 255 and is written ff; 10 gets a leading 0
      // and is written 0a.
      int decimal = bytes[i] & 0xff;

      if (decimal < 0x10) {
        hexadecimal.append(0);
      }

      hexadecimal.append(Integer.toHexString(decimal));
    }

    return hexadecimal.toString();
  }
}
