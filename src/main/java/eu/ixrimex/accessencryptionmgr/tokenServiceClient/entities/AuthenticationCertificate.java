package eu.ixrimex.accessencryptionmgr.tokenServiceClient.entities;

import java.util.Map;

/**
 * The client certificate: the encrypted private key, the public JWK and the hex salt
 * **/
public class AuthenticationCertificate {

	private String encryptedPrivateKey;
	private Map<String, Object> publicKey;
	private String salt;

	public AuthenticationCertificate(String encryptedPrivateKey, Map<String, Object> publicKey, String salt) {
		this.encryptedPrivateKey = encryptedPrivateKey;
		this.publicKey = publicKey;
		this.salt = salt;
	}

	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public Map<String, Object> getPublicKey() {
		return publicKey;
	}

	public String getSalt() {
		return salt;
	}
}
