// The library's example: what a client does against the token service (or its stand-in in stubs/).
// Run: see README.md. Arguments: base URL, username, password.

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import eu.ixrimex.accessencryptionmgr.tokenServiceClient.algorithm.CryptUtil;
import eu.ixrimex.accessencryptionmgr.tokenServiceClient.entities.AuthenticationCertificate;
import eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils.AuthenticationUtils;
import eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils.HttpUtils;
import eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils.TokenUtils.TokenEnumService;

import java.nio.charset.StandardCharsets;

/**
 * Runs one client session against a token service: it builds a certificate from the username and
 * password, registers it with a POST, derives an auth token from the registration response, then
 * fetches the user certificate with a GET. Each step needs the result of the one before, so the
 * order is fixed. A registration response carrying errorCode ends the run early.
 */
public class ClientExample {

	public static void main(String[] args) throws Exception {
		// Expects at least three arguments in this order; fewer throws
		// ArrayIndexOutOfBoundsException.
		String baseUrl = args[0], username = args[1], password = args[2];

		AuthenticationCertificate certificate = AuthenticationUtils.generateJsonCertificate(username, password);
		JsonObject request = new JsonObject();
		request.addProperty("username", username);
		request.add("certificate", new Gson().toJsonTree(certificate));
		System.out.println("certificate: " + request.get("certificate"));

		// Registration goes out with a null token, since no token exists until this response
		// arrives.
		JsonObject registration = HttpUtils.sendHttpRequest(null, "POST",
				baseUrl + TokenEnumService.REGISTRATION.getUrl(), request.toString());
		System.out.println("registration response: " + registration);
		if (registration.has("errorCode")) {
			return;
		}

		String privateKey = AuthenticationUtils.decryptPrivateKey(certificate.getEncryptedPrivateKey(),
				certificate.getSalt(), password);
		System.out.println("private key decrypted: " + (privateKey != null));

		// The secret is the 32-byte SHA-256 digest of the password's UTF-8 bytes.
		byte[] userSecret = CryptUtil.hash(password.getBytes(StandardCharsets.UTF_8));
		String token = AuthenticationUtils.generateTokenAuth(registration, userSecret);
		System.out.println("auth token: " + token);

		// The token built from the registration response is passed with this call.
		JsonObject userData = HttpUtils.sendHttpRequest(token, "GET",
				baseUrl + TokenEnumService.GET_USER_CERTIFICATE.getUrl(), null);
		System.out.println("user data response: " + userData);
	}
}
