/*
 * Pairs a response text with a numeric status code, set together through the two-argument
 * constructor or later through the setters; the empty constructor leaves them null and 0.
 */
package gob.agc.clases;

public class JsonRespuesta {

	String respuesta;
	int statusCode;

	public JsonRespuesta(String respuesta, int statusCode) {
		this.respuesta = respuesta;
		this.statusCode = statusCode;
	}

	public JsonRespuesta() {
	}

	public String getRespuesta() {
		return respuesta;
	}

	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
