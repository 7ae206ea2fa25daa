/*
 * Checks what AuthenticationUtils produces. A generated certificate must decrypt back to a private
 * JWK that matches its public key. Encryption with a hex salt must reverse with the right password
 * and give null with a wrong one, and a salt that is not hex must be rejected. The auth token must
 * be a signed JWT built from a response. Token claims are read through TokenUtilsTest.verify, so
 * that test relies on the same HS256 check.
 */
package eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.jose4j.json.JsonUtil;
import org.jose4j.jwt.JwtClaims;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import eu.ixrimex.accessencryptionmgr.tokenServiceClient.entities.AuthenticationCertificate;

class AuthenticationUtilsTest {

	/**
	 * 64 hex digits, which is 32 salt bytes.
	 */
	private static final String SALT = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

	@Test
	void certificateDecryptsToPrivateKeyOfItsPublicKey() throws Exception {
		AuthenticationCertificate cert = AuthenticationUtils.generateJsonCertificate("alice", "s3cret");
		String json = AuthenticationUtils.decryptPrivateKey(cert.getEncryptedPrivateKey(), cert.getSalt(), "s3cret");
		Map<String, Object> privateJwk = JsonUtil.parseJson(json);
		// The private JWK is expected to be the public JWK plus the "d" member. remove returns the
		// old value, so a null here means "d" was missing. After the removal the rest must equal
		// the public map exactly.
		assertNotNull(privateJwk.remove("d"));
		assertEquals(cert.getPublicKey(), privateJwk);
		// A 64-character salt matches the 32 bytes that SALT encodes.
		assertEquals(64, cert.getSalt().length());
	}

	@Test
	void wrongPasswordGivesNull() throws Exception {
		String data = Base64.getUrlEncoder().encodeToString("{\"kty\":\"EC\"}".getBytes());
		String encrypted = AuthenticationUtils.encryptPrivateKey(data, SALT, "right");
		assertEquals("{\"kty\":\"EC\"}", AuthenticationUtils.decryptPrivateKey(encrypted, SALT, "right"));
		// Same ciphertext and salt, but a different password, so a different key is derived and
		// the test expects null rather than garbage.
		assertNull(AuthenticationUtils.decryptPrivateKey(encrypted, SALT, "wrong"));
	}

	@Test
	void saltThatIsNotHexThrows() {
		// "not hex!" holds characters outside 0-9a-f, so the salt cannot be parsed as hex.
		assertThrows(DecoderException.class, () -> AuthenticationUtils.encryptPrivateKey("e30", "not hex!", "pw"));
	}

	@Test
	void tokenAuthCarriesUsernameAndResponse() throws Exception {
		byte[] secret = new byte[32];
		JsonObject response = new JsonObject();
		response.addProperty("username", "alice");
		response.addProperty("status", "ok");
		// The token is checked against the same secret that signed it.
		JwtClaims claims = TokenUtilsTest.verify(AuthenticationUtils.generateTokenAuth(response, secret), secret);
		assertEquals("alice", claims.getSubject());
		// The whole response object is expected to be nested under the "request" claim's "data"
		// entry.
		Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) claims.getClaimValue("request")).get("data");
		assertEquals("ok", data.get("status"));
		assertEquals("alice", data.get("username"));
	}
}
