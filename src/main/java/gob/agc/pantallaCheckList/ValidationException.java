/*
 * Checked exception that carries a validation message or wraps another ValidationException as its
 * cause.
 */
package gob.agc.pantallaCheckList;

public class ValidationException extends Exception {

	public ValidationException(String description) {
		super(description);
	}

	public ValidationException(ValidationException cause) {
		super(cause);
	}

}
