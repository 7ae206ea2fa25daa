package eu.ixrimex.accessencryptionmgr.tokenServiceClient.algorithm;

import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * AES/CBC/PKCS5Padding encryption of the client's private key
 * **/
public class AES {

	static final Logger logger = Logger.getLogger(AES.class);

	/**
	 * Encrypt the data
	 * @return the ciphertext Base64URL-encoded
	 */
	public static String encrypt(byte[] data, byte[] key, byte[] iv) {
		try {
			return Base64.getUrlEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, data, key, iv));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES encryption failed", e);
		}
	}

	/**
	 * Decrypt the data
	 * @return the plaintext Base64URL-encoded, or null when decryption fails (e.g. a wrong key)
	 */
	public static String decrypt(byte[] data, byte[] key, byte[] iv) {
		try {
			return Base64.getUrlEncoder().encodeToString(crypt(Cipher.DECRYPT_MODE, data, key, iv));
		} catch (GeneralSecurityException e) {
			logger.warn("AES decryption failed: " + e.getMessage());
			return null;
		}
	}

	private static byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
