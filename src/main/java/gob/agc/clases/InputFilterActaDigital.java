/*
 * An InputFilter that checks each inserted character, lowercased, against
 * Constantes.caracteresPermitidos. On the first character that fails, it shows a warning toast
 * through the screen logic's PantallaManager and strips that character from the insertion.
 */
package gob.agc.clases;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.abstractas.PantallaManager;
import gob.agc.pantallaCheckList.R;

public class InputFilterActaDigital implements InputFilter {
	
	public PantallaLogica logica;
	public Context context;
	@SuppressWarnings("unused")
	public PantallaManager manager;
	
	public InputFilterActaDigital(PantallaLogica logica,Context context) {
	
		this.logica=logica;
		this.context=context;
	}
	
	@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null tells Android to accept the inserted text unchanged. On the first
			// disallowed character, the method instead returns the inserted text with every
			// occurrence of that character removed.
			for(int i=start;i<end;i++){
				if (!StringManager.isCaracterValido(Character.toLowerCase(source.charAt(i)),Constantes.caracteresPermitidos.toCharArray())){
					logica.getPantallaManager().crearToast(context.getString(R.string.caracterInvalido),CustomToast.TipoMensaje.WARN);
					return source.toString().replace(String.valueOf(source.charAt(i)), "");
				}
			}
			return null;
		}


}
