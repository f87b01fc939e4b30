/*
 * Plain value holder for an activity with an integer id, a name and a description, filled through
 * the setters by its only constructor.
 */
package gob.agc.clases;

public class ActividadComercial {

    private String descripcion;
    private int idActividadComercial;
    private String nombre;

    /**
     * Arguments arrive in id, name, description order and are stored in another order, which has
     * no effect because no setter depends on another field.
     */
    public ActividadComercial (int idAct, String nom, String desc)
    {
        this.setIdActividadComercial(idAct);
        this.setDescripcion(desc);
        this.setNombre(nom);
    }

    public String getDescripcion ()
    {
        return this.descripcion;
    }

    public void setDescripcion (String desc)
    {
        this.descripcion = desc;
    }

    public int getIdActividadComercial ()
    {
        return this.idActividadComercial;
    }

    public void setIdActividadComercial (int idAct)
    {
        this.idActividadComercial = idAct;
    }

    public String getNombre ()
    {
        return this.nombre;
    }

    public void setNombre (String nom)
    {
        this.nombre = nom;
    }
}
