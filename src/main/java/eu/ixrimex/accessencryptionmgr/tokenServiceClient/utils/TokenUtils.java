package eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jose4j.keys.HmacKey;

/**
 * Utils class for the token process
 * **/
public class TokenUtils {
	
	/**
	 * replaceUrl changes a shared enum constant, so the new path applies to every user in the JVM.
	 */
	public enum TokenEnumService{
		
		GENERATE_TOKEN("/generateToken"),LOGIN("/login"),LOGOUT("/logout"),
		REGISTRATION("/registration"),GET_USER_CERTIFICATE("/getUserData"),
		CHECK_REGISTRATION("/checkRegistration"),DEFAULT_POLICY("/defPolicyToken");
		
		private String url;
		
		private TokenEnumService(String url){
			this.url = url;
		}
		
		public String getUrl(){
			return this.url;
		}
		
		public void replaceUrl(String url){
			this.url = url;
		}
	}
	
	static final Logger logger = Logger.getLogger(TokenUtils.class);

	/**
	 * Removes "username" and "expirationTime" from the caller's map, and every other entry becomes
	 * a claim. Throws if "username" is missing. The byte array is the HS256 HMAC key.
	 */
	public static String generateToken(Map<String,Object> payloadParameters,byte[] secret) throws Exception{
			logger.debug("Start method generateToken with parameter: "+payloadParameters.toString());
			 // Create the Claims, which will be the content of the JWS
			JwtClaims jwtClaims = new JwtClaims();
			if(payloadParameters.containsKey("username")){
				String username = payloadParameters.get("username").toString();
				jwtClaims.setSubject(username); // the subject/principal is whom the token is about
				payloadParameters.remove("username");
				
				
				if(payloadParameters.containsKey("expirationTime")){
					// The value must be a boxed Long in epoch milliseconds; an Integer throws
					// ClassCastException.
					jwtClaims.setExpirationTime(NumericDate.fromMilliseconds((long)payloadParameters.get("expirationTime"))); // time when the token will expire
					payloadParameters.remove("expirationTime");
				}else{
					// Without expirationTime the token expires one minute from now.
					jwtClaims.setExpirationTimeMinutesInTheFuture(1); // time when the token will expire (1 minutes from now)
				}
				for(String key : payloadParameters.keySet()){
					jwtClaims.setClaim(key, payloadParameters.get(key)); // additional claims/attributes about the subject can be added
				}
				JsonWebSignature jws = new JsonWebSignature();
				
			    // The payload of the JWS is JSON content of the JWT Claims
			    jws.setPayload(jwtClaims.toJson());
			    
			    // The JWT is signed using the shared key using "HMAC using SHA-256" (HS256)
			    jws.setKey(new HmacKey(secret));
			    
			    jws.setAlgorithmHeaderValue("HS256");
			    
			    
			    String jwt = jws.getCompactSerialization();
			    logger.debug("jwt value: "+jwt);
				logger.debug("Token created");
			    return jwt;
			}else{
				throw new Exception("Username is null");
			}
		}
}
