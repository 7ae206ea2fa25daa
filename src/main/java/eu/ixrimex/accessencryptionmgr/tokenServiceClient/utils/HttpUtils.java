/*
 * Sends one HTTP request with an optional JSON body and turns every outcome into a JsonObject. A
 * 200 or 201 response yields the parsed body. Other statuses yield an object holding errorCode and
 * message. Any exception during the call yields errorCode 500. The connection is disconnected in
 * every case.
 */
package eu.ixrimex.accessencryptionmgr.tokenServiceClient.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class HttpUtils {
	
	private static final Logger logger = Logger.getLogger(HttpUtils.class);
	
	/**
	 * A null or empty authorizationToken sends no Authorization header, and a null jsonInputData
	 * sends no request body.
	 */
	public static JsonObject sendHttpRequest(String authorizationToken,String method,String urlService,String jsonInputData) throws Exception{
		logger.debug("Start sendHttpRequest with token: "+urlService);
		HttpURLConnection connection=null;
		try{
			StringBuilder result = new StringBuilder();			
			logger.debug("urlService: "+urlService);
	        URL url = new URL(urlService);
	        
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setRequestMethod(method);
	        if(authorizationToken!=null && !authorizationToken.equals("")){
	        	connection.setRequestProperty("Authorization", authorizationToken); //authentication token from JWT
	        }
			// Both timeouts are 600000 ms, so a stalled connect or read can block for up to ten
			// minutes each.
			connection.setConnectTimeout(600000);
			connection.setReadTimeout(600000);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			logger.debug("connection Start, "+connection.getURL());
			// With no body the connection is opened explicitly; otherwise getOutputStream opens it
			// and the JSON is written as UTF-8.
			if(jsonInputData==null){
				connection.connect();
			}else{
			
				OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), "utf-8");
				wr.write(jsonInputData);
				wr.flush();
			}
			
			// Blocks until the status line arrives; the branches below depend only on this code.
			int status = connection.getResponseCode();
			 logger.debug("status connection:"+status);
			
			 switch (status) {
            case 200:
            case 201:
			        logger.debug("start read response with status 200:");
	                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
	                String line;
	                while ((line = rd.readLine()) != null) {
	                    result.append(line);
	                }
	                rd.close();
	                // Lines are joined without newlines, which JSON tolerates; a body that is not
	                // a JSON object throws and ends in the 500 branch.
	                return new JsonParser().parse(result.toString()).getAsJsonObject();
			 case 401:
				 JsonObject jsonerror401 = new JsonObject();
				 jsonerror401.addProperty("errorCode", status);
				 jsonerror401.addProperty("message", "user Unauthorized");
				 return jsonerror401;
			 case 406:
				 JsonObject jsonerror406 = new JsonObject();
				 jsonerror406.addProperty("errorCode", status);
				 jsonerror406.addProperty("message", "request not Allow");
				 return jsonerror406;
			 // Uses the server's reason phrase, for example status 404 gives "Not Found".
			 default:
				 logger.info("connection status:"+status);
               JsonObject jsonerror = new JsonObject();
			   jsonerror.addProperty("errorCode", status);
			   jsonerror.addProperty("message", connection.getResponseMessage());
			   return jsonerror;
			 }
			 
		} catch (Exception e) {
			// Covers bad URLs, refused connections, timeouts and parse errors; the message may be
			// null.
			logger.error("exception catched: "+e.getMessage(), e);
			JsonObject jsonerror = new JsonObject();
			jsonerror.addProperty("errorCode", 500);
			jsonerror.addProperty("message", e.getMessage());
			 return jsonerror;
		}finally {
			// Null only when building the URL or opening the connection failed.
			if (connection != null) {
				connection.disconnect(); 
			  }
		}
	}
}
