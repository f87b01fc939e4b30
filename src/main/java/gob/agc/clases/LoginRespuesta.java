/*
 * Carries a login outcome made of a result string, a Token and a status code, plus a message that
 * can only be set after construction. Each constructor fills a different subset and leaves the
 * rest null or 0. For example, the single-String constructor leaves token null and statusCode at
 * 0.
 */
package gob.agc.clases;

public class LoginRespuesta {

	private String mensaje;
	private Token token;
	private int statusCode;
	private String resultado;

	/**
	 * The first argument is stored in resultado, not in mensaje.
	 */
	public LoginRespuesta(String respuesta, Token token, int statusCode) {
		this.resultado = respuesta;
		this.token = token;
		this.statusCode = statusCode;
	}

	public LoginRespuesta(String resultado){
		this.resultado=resultado;
	}

	public LoginRespuesta(Token token, int statusCode) {
		this.token = token;
		this.statusCode = statusCode;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}
