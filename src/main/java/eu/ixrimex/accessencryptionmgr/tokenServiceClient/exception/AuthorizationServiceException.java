/*
 * Checked exception for authorization-service failures whose constructors pass the optional
 * message and cause straight to Exception, so callers must catch or declare it.
 */
package eu.ixrimex.accessencryptionmgr.tokenServiceClient.exception;

public class AuthorizationServiceException extends Exception {

	private static final long serialVersionUID = 7907616324996805542L;

	public AuthorizationServiceException() {
	    super();
	  }

	public AuthorizationServiceException(String message) {
	    super(message);
	  }

	public AuthorizationServiceException(Throwable cause) {
	    super(cause);
	  }

	public AuthorizationServiceException(String message, Throwable cause) {
	    super(message, cause);
	  }
}
