/*
 * Holds the top-level categories of a checklist and offers navigation over a category list: next
 * and previous visible category, whether one is last or first, and walking parent links. Most
 * methods take the list as a parameter instead of reading the stored field, so they work on
 * whatever list the caller passes. Visibility comes from Categoria.isMostrar;
 * getSiguienteCategoria, getAnteriorCategoria and esPrimeraCategoria use Categoria.equals, while
 * esUltimaCategoria and getCategoriaPadre compare ids.
 */
package gob.agc.clases;

import gob.agc.sql.CategoriaDAO;

import java.util.ArrayList;
import java.util.List;

public class CheckList {
    private List<Categoria> listaCategorias;


    public List<Categoria> getListaCategorias() {
        return listaCategorias;
    }


    public void setListaCategorias(List<Categoria> listaCategorias) {
        this.listaCategorias = listaCategorias;
    }

    public CheckList(List<Categoria> listaCategorias) {
        this.listaCategorias = listaCategorias;
    }

    public CheckList() {
        this.listaCategorias = new ArrayList<Categoria>();
    }


    public void agregarCategoria(Categoria categoria) {
        this.listaCategorias.add(categoria);

    }

    /**
     * Counts required, shown questions over the categories of the given list, not the stored
     * field; each category needs a non-null question list.
     */
    public int getCantidadObligatorias(List<Categoria> listaCategorias) {
        int cantidadObligatorias = 0;
        for (int i = 0; i < listaCategorias.size(); i++) {
            Categoria c = listaCategorias.get(i);
            for (int j = 0; j < c.getListaPreguntas().size(); j++) {
                Pregunta p = c.getListaPreguntas().get(j);
                if (p.esObligatoria() && p.mostrar()) {
                    cantidadObligatorias++;
                }
            }
        }
        return cantidadObligatorias;
    }

    /**
     * Finds the category by id only, then scans forward for any visible one. With [A, B hidden, C
     * hidden] and A the result is true; with [A, B visible] it is false. If the id is absent the
     * index runs past the end and true is returned.
     */
    public boolean esUltimaCategoria(Categoria category, List<Categoria> categoryList) {
        int indice = 0;
        while (indice < categoryList.size()) {
            if (categoryList.get(indice).getIdCategoria() == category.getIdCategoria()) {
                break;
            }
            indice++;
        }
        indice++;
        while (indice < categoryList.size()) {

            if (!categoryList.get(indice).isMostrar()) {
                indice++;
            } else {
                return false;
            }

        }

        return true;

    }


    /**
     * Finds the match with equals and returns null when it is absent, otherwise the first visible
     * category after it; it relies on one existing, which esUltimaCategoria reports. Trace for [A,
     * B hidden, C] from A: i=1 gives B, hidden, so B is read again and i becomes 2, then C is read
     * and returned.
     */
    public Categoria getSiguienteCategoria(Categoria categoriaActual, List<Categoria> listaCategorias) {
        int i = 0;
        while (i < listaCategorias.size()) {
            if (categoriaActual.equals(listaCategorias.get(i))) {
                break;
            }
            i++;
        }
        if (i == listaCategorias.size()) {
            return null;
        }
        i++;
        Categoria siguienteCategoria = listaCategorias.get(i);
        while (!siguienteCategoria.isMostrar()) {
            siguienteCategoria = getSiguienteCategoria(listaCategorias, i);
            i++;

        }
        return siguienteCategoria;
    }

    private Categoria getSiguienteCategoria(List<Categoria> series, int j) {
        return series.get(j);


    }

    /**
     * Returns null when the match is the first element or absent, otherwise the nearest visible
     * category before it, relying on one existing. Trace for [A, B hidden, C] from C: i=1 gives B,
     * hidden, so B is read again and i becomes 0, then A is read and returned.
     */
    public Categoria getAnteriorCategoria(Categoria categoriaActual, List<Categoria> listaCategorias) {
        int i = 0;
        while (i < listaCategorias.size()) {
            if (categoriaActual.equals(listaCategorias.get(i))) {
                break;

            }
            i++;
        }
        if (i != 0 && i < listaCategorias.size()) {
            i--;
            Categoria siguienteCategoria = listaCategorias.get(i);
            while (!siguienteCategoria.isMostrar()) {
                if (i >= 0) {
                    siguienteCategoria = getAnteriorCategoria(listaCategorias, i);
                    i--;
                }

            }
            return siguienteCategoria;
        }
        return null;
    }

    private Categoria getAnteriorCategoria(List<Categoria> series, int j) {
        return series.get(j);


    }

    /**
     * A category counts as first when it heads the list, or when no ancestor up its parent chain
     * holds questions, so a subcategory under question-less parents is also first.
     */
    public boolean esPrimeraCategoria(Categoria primeraCategoria, List<Categoria> categoryList, CategoriaDAO categoryDao, Inspeccion inspection) {


        return (categoryList.get(0).equals(primeraCategoria)) || (!(poseeAntecesorConPreguntas(primeraCategoria, categoryDao, inspection, categoryList)));
    }

    /**
     * Returns the first category whose id equals the child's idCategoriaPadre and whose
     * ordenMultiplicidad equals its idCategoriaPadreSecuencial ignoring case, or null when none
     * matches, as for a top-level category.
     */
    public static Categoria getCategoriaPadre(Categoria categoryWrapper, List<Categoria> categoryList) {
        Categoria categoryWrapperCandidata = null;
        for (Categoria category : categoryList) {
            if (category.getIdCategoria() == categoryWrapper.getIdCategoriaPadre()) {
                if (category.getOrdenMultiplicidad().equalsIgnoreCase(categoryWrapper.getIdCategoriaPadreSecuencial())) {
                    categoryWrapperCandidata = category;
                    return  categoryWrapperCandidata ;
                }
            }
        }
        return categoryWrapperCandidata;

    }


    /**
     * Walks up the parent chain and stops at the first ancestor with at least one question; false
     * once the chain ends with no parent found.
     */
    public boolean poseeAntecesorConPreguntas(Categoria hijo, CategoriaDAO categoriaDAO, Inspeccion inspeccion, List<Categoria> list) {

        Categoria categoryPadre = getCategoriaPadre(hijo, list);
        while (categoryPadre != null) {
            if (categoryPadre.getListaPreguntas() != null && !categoryPadre.getListaPreguntas().isEmpty()) {
                return true;

            }
            categoryPadre = getCategoriaPadre(categoryPadre, list);

        }
        return false;


    }
}
