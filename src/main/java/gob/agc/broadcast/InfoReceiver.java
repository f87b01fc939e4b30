/*
 * Receives broadcasts and, for the "login" action only, turns the intent extras into a
 * LoginRespuesta that it hands to the login logic. Each constructor fills just one of the two
 * collaborators and leaves the other null.
 */
package gob.agc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;
import gob.agc.clases.LoginRespuesta;
import gob.agc.clases.Token;
import gob.agc.pantallaLogin.LoginLogica;

public class InfoReceiver extends BroadcastReceiver {

	BandejaDeEntradaLogica bandejaDeEntradaLogica;
	LoginLogica logicaLogin;

	public InfoReceiver(BandejaDeEntradaLogica bandejaDeEntradaLogica){
		this.bandejaDeEntradaLogica=bandejaDeEntradaLogica;
	}

	/**
	 * Login intents reach logicaLogin only when the receiver was built with this constructor; with
	 * the other one the field stays null.
	 */
	public InfoReceiver(LoginLogica logicaLogin){
		this.logicaLogin = logicaLogin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras =intent.getExtras();
		//Por el tipo de Intent sabemos que tipo de repuesta se obtuvo
		if(intent.getAction().equalsIgnoreCase("login")){  
			if(extras!=null){
				// A missing statusCode extra reads as 0, and missing string extras read as null.
				int statusCode = extras.getInt("statusCode");
				//Extraemos los datos 
				String idToken=extras.getString("idToken");
				String idUsuario=extras.getString("idUsuario");
				String resultado=extras.getString("resultado");
				String mensaje=extras.getString("mensaje"); 
				//Construimos nuestros objetos a partir de los datos extraidos
				LoginRespuesta respuesta= new LoginRespuesta(resultado, new Token(idToken, idUsuario),statusCode);
				respuesta.setMensaje(mensaje);
				this.logicaLogin.loginRespuesta(respuesta);
			}  
		} 
	}
}
