/*
 * Builds HexDigest instances over MD5 or SHA-1, and createDefault picks MD5.
 */
package com.selvadex.tenghui.onepay.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**获取签名工厂*/
public class DigestFactory {
  public static String md5Algorithm = "MD5";
  public static String sha1Algorithm = "SHA-1";

  public static HexDigest createDefault() {
    return createFor(md5Algorithm);
  }

	private static HexDigest createFor(String algorithm) {
		// Any other name, or a runtime without the algorithm, ends in IllegalArgumentException, so
		// callers never get null.
		if (md5Algorithm.equals(algorithm) || sha1Algorithm.equals(algorithm)) {
			try {
				MessageDigest digest = MessageDigest.getInstance(algorithm);
				return new HexDigest(digest);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		throw new IllegalArgumentException("不支持的签名方式");
  }
}
