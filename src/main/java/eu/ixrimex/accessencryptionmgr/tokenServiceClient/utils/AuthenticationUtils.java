package eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils;

import com.google.gson.JsonObject;

import eu.ixrimex.accessencryptionmgr.tokenServiceClient.algorithm.AES;
import eu.ixrimex.accessencryptionmgr.tokenServiceClient.algorithm.CryptUtil;
import eu.ixrimex.accessencryptionmgr.tokenServiceClient.entities.AuthenticationCertificate;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.jose4j.json.JsonUtil;
import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.keys.EllipticCurves;
import org.jose4j.lang.JoseException;

/**
 * Utils class for the authentication manager process
 * **/
public class AuthenticationUtils {
	
	static final Logger logger = Logger.getLogger(AuthenticationUtils.class);
	
	/**
	 * generate the asymmetric certificate for the client cryptography 
	 * 
	 * @param username the username of the client
	 * @param password the password of the client
	 * @return  the generate certificate
	 */
	public static AuthenticationCertificate generateJsonCertificate(String username,String password) throws NoSuchAlgorithmException, JoseException, InvalidKeySpecException, DecoderException{
		//Generate EC jwk
	    EllipticCurveJsonWebKey jwk = EcJwkGenerator.generateJwk(EllipticCurves.P256);
	    String publicKeyString = jwk.toJson();
	    String privateKeyString = jwk.toJson(JsonWebKey.OutputControlLevel.INCLUDE_PRIVATE);
	    // 32 random bytes give a 64-character hex salt, which is stored in the certificate because
	    // decryption needs it again.
	    byte[] srSalt = SecureRandom.getSeed(32);
	    String saltHexString =Hex.encodeHexString(srSalt);
	    
	    // The private JWK JSON is Base64URL-encoded here and decoded inside encryptPrivateKey, so
	    // AES receives the JSON bytes in the platform default charset, matching the new String in
	    // decryptPrivateKey.
	    String privatekeyB64u = Base64.getUrlEncoder().encodeToString(privateKeyString.getBytes());
		String encryptedPrivatekey = encryptPrivateKey(privatekeyB64u,saltHexString,password);
		// Only the public key is stored in clear; the private key is kept only in its encrypted
		// form.
		return new AuthenticationCertificate(encryptedPrivatekey,JsonUtil.parseJson(publicKeyString),saltHexString);
	}
	
	/**
	 * Encrypted the private key generated from encrypt part 
	 * Enc(data,ky,iv) with ky = passwordKeyBA and iv = ((hash(salt)[0:16])) 
	 * @param privateKey the base64URL of the private key
	 * @return the encrypted key b64url
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeySpecException 
	 * @throws DecoderException 
	 */
	public static String encryptPrivateKey(final String privateKey,final String saltHexString,final String password) throws NoSuchAlgorithmException, InvalidKeySpecException, DecoderException{
		logger.info("Start encryption used to login");
		char[] passwordCA = password.toCharArray();
	    // decodeHex throws DecoderException for an odd-length string or non-hex characters.
	    byte[] salt = Hex.decodeHex(saltHexString.toCharArray());
	    logger.debug("salt: "+Arrays.toString(salt));
	    
	    // The IV is the first 16 bytes of hash(salt), so the same salt always yields the same IV.
	    byte[] iv = Arrays.copyOfRange(CryptUtil.hash(salt),0,16);
	    logger.debug("iv: "+Arrays.toString(iv));
	    
	    byte[] passwordKeyBA = CryptUtil.PBKDF2(passwordCA,salt);
	    logger.debug("passwordKeyBA derived");
	    
	    byte[] privKeyDecBA = Base64.getUrlDecoder().decode(privateKey);
	    logger.debug("privKeyEncBA decoded");
	    
	    String privateKeyEncryptedB64U = AES.encrypt(privKeyDecBA, passwordKeyBA,iv);
	    logger.debug("privateKeyFromCert: "+privateKeyEncryptedB64U);
	    logger.info("End encryption");
	    return privateKeyEncryptedB64U;
	    
	}
	
	/**
	 * Decrypted the private key from encrypted cert 
	 * @return the async key of the generate asymmetric certificate 
	 * @throws InvalidKeySpecException 
	 * @throws NoSuchAlgorithmException 
	 * @throws DecoderException 
	 */
	public static String decryptPrivateKey(final String privateKeyEncryptedFromCert,final String saltFromCert,final String password) throws NoSuchAlgorithmException, InvalidKeySpecException, DecoderException{
		logger.info("Start decryptPrivateKey for login");
		char[] passwordCA = password.toCharArray();
	    byte[] salt = Hex.decodeHex(saltFromCert.toCharArray());
	    logger.debug("salt: "+Arrays.toString(saltFromCert.getBytes()));
	    
	    byte[] iv = Arrays.copyOfRange(CryptUtil.hash(salt),0,16);
	    logger.debug("iv: "+Arrays.toString(iv));
	    
	    byte[] passwordKeyBA = CryptUtil.PBKDF2(passwordCA,salt);
	    logger.debug("passwordKeyBA derived");
	    
	    byte[] privKeyEncBA = Base64.getUrlDecoder().decode(privateKeyEncryptedFromCert);
	    logger.debug("privKeyEncBA: "+Arrays.toString(privKeyEncBA));
	    
	    String privateKeyDecryptedB64U = AES.decrypt(privKeyEncBA, passwordKeyBA,iv);
	    logger.debug("privateKeyDecryptedB64U decrypted");
	    // A null from AES.decrypt is returned as null instead of thrown, so callers must check for
	    // it.
	    if(privateKeyDecryptedB64U==null)
	    	return null;
	    // The decrypted string is treated as Base64URL and decoded back to the JWK JSON.
	    byte[] privateKeyDecryptedBA = Base64.getUrlDecoder().decode(privateKeyDecryptedB64U);
	    String privateKeyDecrypted = new String(privateKeyDecryptedBA);
	    logger.debug("privateKeyFromCert decoded");
	    logger.info("End decryptPrivateKey");
	    return privateKeyDecrypted;
	}
	
	/**
	 * Create a token encrypted with the hmac key
	 * @param jsonResponse is the json response from login or registration
	 * @return the generate token JWT
	 * @throws Exception
	 */
	public static String generateTokenAuth(JsonObject jsonResponse,byte[] userSecretCalculated)  throws Exception{
		Map<String,Object> tokenParameter = new HashMap<>();
		tokenParameter.put("username", jsonResponse.get("username").getAsString());
		//adding the json response like a json object inside the jwt payload
		JsonObject jo = new JsonObject();
		jo.add("data", jsonResponse);
		// The Gson tree is converted through its JSON text into plain maps and lists that jose4j
		// can write as a nested claim.
		tokenParameter.put("request", JsonUtil.parseJson(jo.toString()));
		//“HMAC using SHA-256” (HS256), “HMAC using SHA-384” (HS384), “HMAC using SHA-512” (HS512)
		String jwt = TokenUtils.generateToken(tokenParameter, userSecretCalculated);
		logger.debug("jwt value: "+jwt);
		logger.debug("Token created");
		return jwt;
	}

}
