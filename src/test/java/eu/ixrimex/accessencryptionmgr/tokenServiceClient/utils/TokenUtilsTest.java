/*
 * Tests TokenUtils.generateToken by checking each token's HS256 signature with jose4j and then
 * reading its claims. "username" must become the subject and "expirationTime" in milliseconds must
 * become exp in seconds. All other entries must become claims, the default expiry must be about
 * one minute, and a missing username must throw.
 */
package eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.keys.HmacKey;
import org.junit.jupiter.api.Test;

class TokenUtilsTest {

	/**
	 * 32 ASCII characters give a 256-bit key, the size HS256 calls for.
	 */
	private static final byte[] SECRET = "0123456789abcdef0123456789abcdef".getBytes();

	/** Verifies the HS256 signature with the secret and returns the claims. */
	static JwtClaims verify(String jwt, byte[] secret) throws Exception {
		return new JwtConsumerBuilder().setVerificationKey(new HmacKey(secret)).build().processToClaims(jwt);
	}

	@Test
	void givenExpirationAndOtherEntriesBecomeClaims() throws Exception {
		long expiration = System.currentTimeMillis() + 3_600_000L;
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("username", "alice");
		parameters.put("expirationTime", expiration);
		parameters.put("role", "admin");
		JwtClaims claims = verify(TokenUtils.generateToken(parameters, SECRET), SECRET);
		assertEquals("alice", claims.getSubject());
		// exp is in whole seconds, so the milliseconds are divided by 1000 and truncated. For
		// example, 1_000_000_999 ms becomes 1_000_000.
		assertEquals(expiration / 1000, claims.getExpirationTime().getValue());
		assertEquals("admin", claims.getClaimValue("role"));
		// The two special keys are turned into sub and exp and must not also appear as plain
		// claims.
		assertFalse(claims.hasClaim("username") || claims.hasClaim("expirationTime"));
	}

	@Test
	void expirationDefaultsToOneMinute() throws Exception {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("username", "alice");
		long now = System.currentTimeMillis() / 1000;
		long exp = verify(TokenUtils.generateToken(parameters, SECRET), SECRET).getExpirationTime().getValue();
		// The window of ±1 second allows for a second boundary passing between taking now and
		// creating the token.
		assertTrue(exp >= now + 59 && exp <= now + 61, "exp " + exp + " now " + now);
	}

	@Test
	void missingUsernameThrows() {
		// An empty map has no "username" entry at all.
		Exception e = assertThrows(Exception.class, () -> TokenUtils.generateToken(new HashMap<>(), SECRET));
		assertEquals("Username is null", e.getMessage());
	}
}
