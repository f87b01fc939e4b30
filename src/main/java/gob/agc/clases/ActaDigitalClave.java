/*
 * Holds one entry of a digital record form: a name, an optional description, type and validation
 * codes, a grid position given by row and column, and a required flag. Fields are set either by
 * the seven-argument constructor or by setters after the empty constructor. getDescripcion falls
 * back to the name when no description is stored. esDocumento compares the name, ignoring case,
 * against four fixed field names.
 */
package gob.agc.clases;

public class ActaDigitalClave {

    private int tipo;
    private String nombre;
    private String descripcion;
    private int tipoValidacion;
    private int fila;
    private int columna;
    private boolean obligatoria;

    public boolean getObligatoria ()
    {
        return this.obligatoria;
    }

    public void setObligatoria (boolean obl)
    {
        this.obligatoria = obl;
    }

    public int getFila ()
    {
        return this.fila;
    }

    public void setFila (int fila)
    {
        this.fila = fila;
    }

    public int getColumna ()
    {
        return this.columna;
    }

    public void setColumna (int columna)
    {
        this.columna = columna;
    }

    public int getTipo()
    {
        return this.tipo;
    }

    public void setTipo (int tit)
    {
        this.tipo = tit;
    }

    public String getNombre()
    {
        return this.nombre;
    }

    public void setNombre (String nom)
    {
        this.nombre = nom;
    }

    public int getTipoValidacion ()
    {
        return this.tipoValidacion;
    }

    public void setTipoValidacion (int tit)
    {
        this.tipoValidacion = tit;
    }

    public String getDescripcion()
    {
        // Null and empty both count as missing, so a stored description of "" yields the name
        // instead, and that name may itself be null.
        if ((descripcion == null) || (this.descripcion.isEmpty()))
        {
            return this.getNombre();
        }
        else
        {
            return this.descripcion;
        }
    }

    public void setDescripcion (String desc) {
        this.descripcion = desc;
    }

    /**
     * The first argument, tit, goes to tipo, while the fourth argument, named tipo, goes to
     * tipoValidacion.
     */
    public ActaDigitalClave (int tit, String nom, String desc, int tipo, int fila, int columna,
                             boolean obl)
    {
        this.tipo = tit;
        this.nombre = nom;
        this.descripcion = desc;
        this.tipoValidacion = tipo;
        this.fila = fila;
        this.columna = columna;
        this.obligatoria = obl;
    }

    public ActaDigitalClave()
    {

    }

    public boolean esDocumento()
    {
        // getNombre() is called on each branch without a null check, so a null name throws
        // NullPointerException here.
        if (getNombre().equalsIgnoreCase("infraccion.infractor.identidad.documento.nroDocumento"))
        {
            return true;
        }
        else if (getNombre().equalsIgnoreCase("atendidoPorObject.identidad.documento.nroDocumento"))
        {
            return true;
        }
        else if (getNombre().equalsIgnoreCase("testigos1Documento"))
        {
            return true;
        }
        else if (getNombre().equalsIgnoreCase("testigos2Documento"))
        {
            return true;
        }
        // Matching ignores case, so "TESTIGOS1DOCUMENTO" also returns true; any name outside the
        // four listed returns false.
        return false;
    }

}
