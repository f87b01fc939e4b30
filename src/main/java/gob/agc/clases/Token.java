/*
 * Pairs a token string with a user id string; note that the user getter is spelled getIdusuario
 * while its setter is setIdUsuario.
 */
package gob.agc.clases;

public class Token
{
	
	private String idToken;
	private String idUsuario;
	
	public Token(String idToken, String idUsuario)
	{
		super();
		this.idToken = idToken;
		this.idUsuario = idUsuario;
	}

	public String getIdToken()
	{
		return idToken;
	}

	public void setIdToken(String idToken)
	{
		this.idToken = idToken;
	}

	public String getIdusuario()
	{
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario)
	{
		this.idUsuario = idUsuario;
	}

	
}
