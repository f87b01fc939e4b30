/*
 * Progress dialog that the user cannot cancel and that carries an int progressType tag for
 * callers. crearProgressDialog builds an indeterminate one with a title and message, tags it and
 * shows it before returning.
 */
package gob.agc.clases;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

public class CustomProgressDialog extends ProgressDialog {

    private int progressType;

    public CustomProgressDialog(Context context) {
        super(context);
        // Default text, which crearProgressDialog overwrites with its mensaje argument.
        setMessage("Cargando datos");
        setCancelable(false);
    }

    public int getProgressType() {
        return progressType;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    public static CustomProgressDialog crearProgressDialog(Activity context, String titulo, String mensaje, boolean fondo, int progressType) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setTitle(titulo);
        dialog.setMessage(mensaje);
        dialog.setCancelable(false);
        dialog.setProgressType(progressType);

        if (!fondo) {
            //Esto es para que el progressDialog no oscurezca la imagen de fondo
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // The dialog is shown here, so the caller receives a visible dialog and is responsible for
        // dismissing it.
        dialog.show();

        return dialog;
    }

}
