/*
 * Dialog click handler whose onClick does nothing, for buttons needing no action.
 */
package gob.agc.clases;

import android.content.DialogInterface;

public class DialogoCancelarListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
