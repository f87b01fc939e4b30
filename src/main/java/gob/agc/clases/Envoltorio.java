/*
 * Bundles a CheckBox, two TextViews and an int item type so they can be passed around together.
 * The setters store the widget references themselves, so changes made through the getters act on
 * those same views.
 */
package gob.agc.clases;

import android.widget.CheckBox;
import android.widget.TextView;

public class Envoltorio {

    private CheckBox checkBoxContestada;
    private TextView descripcion;
    /**
     * Reads 0 until setTipoItem is called.
     */
    private int tipoItem;
    private TextView obligatoria;

    public Envoltorio() {
    }

    public CheckBox getCheckBoxContestada() {
        return checkBoxContestada;
    }

    public void setCheckBoxContestada(CheckBox checkBoxContestada) {
        this.checkBoxContestada = checkBoxContestada;
    }

    public TextView getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(TextView descripcion) {
        this.descripcion = descripcion;
    }

    public int getTipoItem() {
        return tipoItem;
    }

    public void setTipoItem(int tipoItem) {
        this.tipoItem = tipoItem;
    }

    public TextView getObligatoria() {
        return obligatoria;
    }

    public void setObligatoria(TextView obligatoria) {
        this.obligatoria = obligatoria;
    }
}
