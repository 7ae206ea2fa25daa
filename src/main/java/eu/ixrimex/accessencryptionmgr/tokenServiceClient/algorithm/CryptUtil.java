package eu.ixrimex.accessencryptionmgr.tokenServiceClient.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Hash and key derivation used to protect the client's private key
 * **/
public class CryptUtil {

	private static final int PBKDF2_ITERATIONS = 65536;
	private static final int KEY_LENGTH_BITS = 256;

	/**
	 * SHA-256 of the data
	 * @param data the bytes to hash
	 * @return the 32-byte digest
	 */
	public static byte[] hash(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	/**
	 * Derive a 256-bit AES key from the password with PBKDF2 (HmacSHA256)
	 * @param password the password of the client
	 * @param salt the salt bytes
	 * @return the derived key
	 */
	public static byte[] PBKDF2(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		PBEKeySpec spec = new PBEKeySpec(password, salt, PBKDF2_ITERATIONS, KEY_LENGTH_BITS);
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
	}
}
