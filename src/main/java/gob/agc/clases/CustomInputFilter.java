/*
 * Rejects typed or pasted text when any inserted character, once lower-cased, fails
 * StringManager.isCaracterValido, and shows a warning toast through the screen logic's
 * PantallaManager.
 */
package gob.agc.clases;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.abstractas.PantallaManager;
import gob.agc.pantallaCheckList.R;

public class CustomInputFilter implements InputFilter {

    public Context context;
    public PantallaManager manager;
    public PantallaLogica logica;

    public CustomInputFilter(PantallaLogica logica, Context context) {
        this.logica = logica;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence resultado = null;
        for (int i = start; i < end; i++) {
            if (!StringManager.isCaracterValido(Character.toLowerCase(source.charAt(i)))) {
                logica.getPantallaManager().crearToast(context.getString(R.string.caracterInvalido), CustomToast.TipoMensaje.WARN);
                // An empty return drops the whole inserted span, so pasting three characters with
                // one refused inserts none of them and toasts once. Deletions have start equal to
                // end, so they skip the loop and return null, which keeps the edit.
                return "";
            }
        }
        return resultado;
    }
}
