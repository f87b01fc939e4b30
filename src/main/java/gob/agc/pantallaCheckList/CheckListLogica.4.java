package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gob.agc.R;
import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.Categoria;
import gob.agc.clases.CondicionMostrado;
import gob.agc.clases.Constantes;
import gob.agc.clases.Envoltorio;
import gob.agc.clases.Falta;
import gob.agc.clases.Falta_Regla;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.PreguntaRelacionada;
import gob.agc.clases.Regla;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoActa;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class CheckListLogica extends PantallaLogica {

	private Categoria categoriaenPantalla;
	private CategoriaDAO categoriaDAO;
	private PreguntaDAO preguntaDAO;
	private Inspeccion inspeccion;
	private ListView preguntaListView;

    private int cantidadObligatorias;
    private int cantidadObligatoriasRespondidas = 0;
    
    private PreguntaAdapter preguntaAdapter;
    private List<Categoria> listaCategoriasTreeView = new ArrayList<Categoria>();
    
    private InspeccionDAO inspeccionDAO;
	private FaltaDAO faltaDAO;
	private FotoDAO fotoDAO;

    
    /**
     * These are static, so they are shared by every instance of this screen.
     */
    public static boolean notifyLlamado;
    private boolean cargarListViewCategoria;
	
	public static Pregunta preguntaEnPantalla;
	/**
	 * Starts at -1, before any row has been selected.
	 */
	public static int preguntaSeleccionada = -1;
	
	private static CheckListManager pantallaManager;
	private static Activity context;
	
	private static int indexSeleccionadoStatic;

	/**
	 * The view removed sits two positions before the current question's index. Any failure is
	 * printed and ignored, so the new question may not be set.
	 */
	private void adaptarFlipper (Pregunta pregunta, boolean isMostrado)
	{

		int indexPictogramaAEliminar = getIndexPreguntaById(categoriaenPantalla.getListaPreguntas(), preguntaEnPantalla.getIdPregunta(), preguntaEnPantalla.getIdCategoriaSecuencial(),0);

		try
		{
			pantallaManager.eliminarView(indexPictogramaAEliminar-2);
			
			setearPregunta(pregunta, categoriaenPantalla);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void evaluarFalta (Pregunta pregunta) throws TipoRespuestaInvalidoException
	{
		if (!pregunta.getListaReglas().isEmpty())
		{
			boolean isFaltaReservada = false;
			boolean huboFaltasAutomaticas = false;
			boolean guardarFalta = false;
			
			String idCategoriaSecuencial = getValueReemplazo(pregunta.getIdOriginal(), categoriaenPantalla);
			 
			for (Regla regla : pregunta.getListaReglas())
			{
				// This is recomputed for every rule, so faltas saved or deleted for earlier rules
				// in this loop affect the later ones.
				huboFaltasAutomaticas = faltaDAO.getCantidadDeFaltasAutomaticas(inspeccion, regla.getTipoActa()) > 0;
				
				if (generarFalta(regla, idCategoriaSecuencial))
				{
					if (regla.getTipoActa() == 2)
					{
						isFaltaReservada = esFaltaDgHysa(regla.getIdFalta());
						
						if (huboFaltasAutomaticas && !isFaltaReservada)
						{
							// When exactly one type 2 falta exists, a new one is saved only if
							// that one comes from either of these two fixed rules. Otherwise this
							// rule is attached to an existing falta below.
							if (faltaDAO.getCantidadDeFaltasPorTipo(new TipoActa(2),inspeccion) == 1)
							{
								Regla reglaAux = new Regla("", 497,0,2);
								Regla reglaAux2 = new Regla("", 539,0,2);
								
								guardarFalta = faltaDAO.existeFaltaRegla(inspeccion,reglaAux) || faltaDAO.existeFaltaRegla(inspeccion,reglaAux2);
							}
							else
							{
								guardarFalta = false;
							}
						}
						else
						{
							guardarFalta = true;
						}
						
						if (guardarFalta)
						{
							Falta falta = new Falta(inspeccion.getId(), new TipoActa(regla.getTipoActa()));
							falta.setId(regla.getIdFalta());
							falta.setDescripcionDeLaFalta("");
							
							List<Integer> listaPreguntas = new ArrayList<Integer>();
							List<Falta_Regla> listaFaltaRegla = new ArrayList<Falta_Regla>();
							
							listaPreguntas.add(pregunta.getIdOriginal());
							listaFaltaRegla.add(new Falta_Regla(regla.getIdFalta(),false));
							
							falta.setListaPreguntasRelacionadas(listaPreguntas);
							falta.setListaFaltaRegla(listaFaltaRegla);
							
							faltaDAO.guardarFalta(falta);
						}
						else
						{
							// Como la falta es automatica, inserto las preguntas relacionadas y falta_regla necesarias
							List<Falta> listaFalta = faltaDAO.getListaFaltas(inspeccion,regla.getTipoActa());
							
							// The rule and the question are attached only to the first falta whose
							// first Falta_Regla is not reserved. If no falta qualifies, nothing is
							// stored.
							for (Falta faux : listaFalta )
							{
								if (faux.getListaFaltaRegla() != null)
								{
									if (!faux.getListaFaltaRegla().isEmpty())
									{
										if (!esFaltaReservada(faux.getListaFaltaRegla().get(0).getIdFaltaLiza()))
										{
											Falta_Regla faux_regla = new Falta_Regla(regla.getIdFalta(),false);
											faux.getListaFaltaRegla().add(faux_regla);
											faux.getListaPreguntasRelacionadas().add(pregunta.getIdOriginal());
												
											faltaDAO.insertarFaltaRegla(faux);
											faltaDAO.insertarFaltaPregunta(faux);
											
											break;
										}
									}
								}
							}	
						}
					}
					else
					{
						// Other acta types use one falta per question. The existence check keeps a
						// repeated evaluation from saving a duplicate.
						Falta falta = new Falta(regla.getIdFalta(), inspeccion.getId(), regla.getIdAccion(), pregunta.getIdOriginal(), new TipoActa(regla.getTipoActa()));
						falta.setDescripcionDeLaFalta("");
						
						List<Integer> listaPreguntas = new ArrayList<Integer>();
						listaPreguntas.add(pregunta.getIdOriginal());
						falta.setListaPreguntasRelacionadas(listaPreguntas);
						
						List<Falta_Regla> listaFaltaRegla = new ArrayList<Falta_Regla>();
						listaFaltaRegla.add(new Falta_Regla(regla.getIdFalta(),false));

						falta.setListaFaltaRegla(listaFaltaRegla);

						if (!faltaDAO.existeFaltaPreguntaByTipo(falta, pregunta.getIdOriginal()))
						{
							faltaDAO.guardarFalta(falta);
							inspeccion.agregarFalta(falta);
						}
					}
				}
				else
				{
					if (regla.getTipoActa() == 2)
					{
						// Only faltas in the same reserved or non-reserved group as this rule are
						// touched. A falta is deleted only once it has no related questions left.
						if (huboFaltasAutomaticas)
						{
							isFaltaReservada = esFaltaDgHysa(regla.getIdFalta());
							
							List<Falta> listaFalta = faltaDAO.getListaFaltas(inspeccion,regla.getTipoActa());
							
							for (Falta faux : listaFalta )
							{
								boolean modificarEstaFalta = false;
								
								// Faltas with a null or empty rule list are never modified.
								if (faux.getListaFaltaRegla() != null)
									if (!faux.getListaFaltaRegla().isEmpty())
									{
										if (isFaltaReservada)
										{
											  modificarEstaFalta = esFaltaReservada(faux.getListaFaltaRegla().get(0).getIdFaltaLiza());
										}
										else
										{
											modificarEstaFalta = !esFaltaReservada(faux.getListaFaltaRegla().get(0).getIdFaltaLiza());
										}
									}
								
								if (modificarEstaFalta)
								{
									faltaDAO.borrarFaltaPregunta(faux, pregunta.getIdOriginal());
									faltaDAO.borrarFaltaReglaByIdFaltaLiza(regla.getIdFalta(), inspeccion.getId(), faux.getId());
									faltaDAO.borrarFaltaReglaByIdFaltaOriginal(faux.getId(),inspeccion.getId());
									
									if(!faltaDAO.tieneFaltaPregunta(faux))
										faltaDAO.borrarFalta(faux);
								}
							}	
						}
					}
					else
					{
						Falta falta = new Falta(regla.getIdFalta(), inspeccion.getId(), regla.getIdAccion(), pregunta.getIdOriginal(), new TipoActa(regla.getTipoActa()));
						
						// The id is looked up by question before that question's link is deleted.
						// Afterwards the lookup by question might no longer find it.
						int idFaltaLiza = faltaDAO.getIdFalta(inspeccion.getId(), pregunta.getIdOriginal(), regla.getTipoActa());

						faltaDAO.borrarFaltaPreguntaByTipo(falta, pregunta.getIdOriginal());

						falta.setId(idFaltaLiza);

						// An id of 0 means no falta was found, and then nothing is deleted. The
						// falta and its photos go only when no question still refers to it.
						if (!faltaDAO.tieneFaltaPregunta(falta) && falta.getId() != 0)
						{
							faltaDAO.borrarFaltaReglaByIdFaltaLiza(regla.getIdFalta(), inspeccion.getId(), idFaltaLiza);
							faltaDAO.borrarFaltaReglaByIdFaltaOriginal(falta.getId(),inspeccion.getId());
							faltaDAO.borrarFalta(falta);
							fotoDAO.borrarFotos(falta,inspeccion);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Any exception, including a missing or non-numeric AreaId, gives false.
	 */
	private boolean  esFaltaDgHysa(int idFaltaLiza)
	{
		try {
			if (esFaltaReservada(idFaltaLiza))
			{
				if (Constantes.esDgHysa(Integer.parseInt(inspeccionDAO.getDatoEncabezado(inspeccion.getId(), "AreaId"))))
				{
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private boolean generarFalta(Regla regla, String idCategoriaSecuencial)
	{
		String respuestaValor = regla.getRespuestaValor();
		
		// The bracketed text in the rule's answer value is replaced with the sequential category
		// id before the condition is evaluated.
		respuestaValor = StringManager.replaceTextoEntreCorchetes(respuestaValor, idCategoriaSecuencial);

		return evaluarCondicion(respuestaValor);
	}
	
	/**
	 * Finds p by id, original id and sequential category, where a null category on either side
	 * counts as a match. Then returns true if no later item is shown. If p is not found, the index
	 * runs past the end and the result is true.
	 */
	private boolean esUltimaPregunta(Pregunta p)
	{
		int i = 0;
    	while (i < preguntaAdapter.getCount())
		{
    		Pregunta pregAux = preguntaAdapter.getItem(i);
			
			if (pregAux.getIdPregunta() == p.getIdPregunta() && pregAux.getIdOriginal() == p.getIdOriginal())
			{
				String cateSecDePreg = p.getIdCategoriaSecuencial();
				String cateSecAux = pregAux.getIdCategoriaSecuencial();
				
				if (cateSecDePreg == null || cateSecAux == null || cateSecDePreg.equalsIgnoreCase(cateSecAux))
					break;
			}
			
			i++;
		}
    	
    	i++;
    	
    	while (i < preguntaAdapter.getCount())
		{
			if (preguntaAdapter.getItem(i).mostrar())
				return false;
			
			i++;
		}
    	
		return true;
	}
	
	/**
	 * Searches only the categories held directly in listaCategoriasTreeView, not nested ones, and
	 * returns the first match or null.
	 */
	private Pregunta getPreguntaEnCheckListById(int idPregunta)
	{
		boolean preguntaEncontrada = false;
		Pregunta preg = null;
		for (Categoria cat : listaCategoriasTreeView)
		{
			for (Pregunta p : cat.getListaPreguntas())
			{
				if (p.getIdPregunta() == idPregunta)
				{
					preg = p;
					
					preguntaEncontrada = true;
					
					break;
				}
			}
			
			if (preguntaEncontrada)
				break;
		}
		
		return preg;
	}

	
	/**
	 * Returns true if any related question meets its display condition. Both flags are reset
	 * first, so afterwards they reflect only this call.
	 */
	private boolean actualizarCondicionMostrado(Pregunta p, boolean isPreguntaMostrada, int cantPreguntasSaltadas)
	{
		 boolean preguntaMostrada = false;
		 List<PreguntaRelacionada> preguntaRelacionadaList;
		 
		 preguntaRelacionadaList = preguntaDAO.getPreguntasRelacionadasByIdPreguntaRelacionada(p, inspeccion);

    	 notifyLlamado = false;
	     cargarListViewCategoria = false; 

    	 for (PreguntaRelacionada pr: preguntaRelacionadaList)
		 {
			 int idPregunta = pr.getIdPregunta();
			 
			 boolean cargarCondicionOtravez = false;

			 Pregunta preg = getPreguntaEnCheckListById(idPregunta);
			 
			 if (preg == null)
			 {
				 // SI ES NULO, QUIERE DECIR QUE HAY QUE VUELVA A LEER LA PREGUNTA DESDE LA BASE..
				 preg = preguntaDAO.getPregunta(idPregunta, inspeccion);
				 cargarCondicionOtravez = true;
			 }
			 
			 boolean cumpleCondicion = evaluarCondicionMostradoPregunta(preg,cargarCondicionOtravez);
			 
			 if (!preguntaMostrada)
				 preguntaMostrada = cumpleCondicion;
		 }
		 
    	 // Agrego lo demas xq las preguntas mandan sobre la categoria. Entonces agrego primero las preguntas, despues las categorias con sus preguntas.
    	 evaluarCondicionMostradoCategorias(inspeccion.getCheckList().getListaCategorias(), p, true, isPreguntaMostrada,cantPreguntasSaltadas);
    	 
    	 if (cargarListViewCategoria)
    	 {
    		cargarListViewCategoria(false);
    	 }
    	 
    	 return preguntaMostrada;
	}
	
	/**
	 * Category counters change only when the persisted shown state changes, so evaluating the same
	 * category again does not count it twice. For example, cantidadObligatorias 5 plus a category
	 * with 3 required and 1 answered gives 8, and respondidas goes up by 1. Hiding the category
	 * reverses this. Recursion only goes into categories that are shown.
	 */
	private void evaluarCondicionMostradoCategorias (List<Categoria> listaCategoria, Pregunta p, boolean forzarCargaDeRelas, boolean isPreguntaMostrada,  int cantPreguntasSaltadas)
	{
		// Solo se evaluan las categorias relacionadas con la pregunta y cuya categoria padre esta mostrada
		for (Categoria cat : listaCategoria)
		{
			CondicionMostrado cm = cat.getCondicionMostrado();
		
			if (cm != null)
			{
				if (categoriaDAO.getListaPreguntasRelacionadas(cat, inspeccion, p.getIdOriginal()).size() != 0)
				{
					String condicion = cm.getCondicion();
					
					condicion = reemplazarValoresCondicion(condicion, cat);
					
					Categoria categoriaPadre = categoriaDAO.getCategoriaPadre(cat, inspeccion, false, false);
					
					if (categoriaPadre.isMostrar())
					{
						if (evaluarCondicion(condicion))
						{
							if (!categoriaDAO.isMostrar(cat, inspeccion))
							{
								notifyLlamado = true;
							
								cantidadObligatorias += cat.getCantidadObligatorias();
								cantidadObligatoriasRespondidas += cat.getCantidadObligatoriasContestadas();
								
								pantallaManager.setCantidadObligatorias(cantidadObligatorias);

								pantallaManager.setProgress(cantidadObligatoriasRespondidas);

								categoriaDAO.setMostrar(cat, inspeccion, true);
							
								cargarListViewCategoria = true;
							
								evaluarContenidoCategoria(cat);
							}
							
							cat.setMostrar(true);

							// A header is only added when the category's parent is the category on
							// screen.
							if (categoriaDAO.getIdCategoriaPadre(cat, inspeccion) == categoriaenPantalla.getIdCategoria())
							{
								int indexPosicionRelativa = getIndexByOrdenPosicion(cat.getOrdenPosicion());
												
								if (indexPosicionRelativa != -1)
								{
									agregarNotificacionCategoria(cat,indexPosicionRelativa);
								}
							}
						}
						else
						{
							if(categoriaDAO.isMostrar(cat, inspeccion))
							{
								cantidadObligatorias -= cat.getCantidadObligatorias();
	
								pantallaManager.setCantidadObligatorias(cantidadObligatorias);
								
								cantidadObligatoriasRespondidas -= cat.getCantidadObligatoriasContestadas();
	
								pantallaManager.setProgress(cantidadObligatoriasRespondidas);
								
								categoriaDAO.setMostrar(cat, inspeccion, false);
								
								ocultarHijosCategoria(cat);
	
								// Moves the stored selected index back by one when a shown
								// question had skipped rows and its category is now hidden.
								if (isPreguntaMostrada && cantPreguntasSaltadas != 0)
									indexSeleccionadoStatic--;
								
								cargarListViewCategoria= true;
							}

							cat.setMostrar(false);
	
							// The header is removed and notifyLlamado is set even when the
							// category was already hidden.
							sacarNotificacionCategoria(cat);
							
							notifyLlamado = true;
						}
					}		
				}
			}

			if (cat.isMostrar())
				 evaluarCondicionMostradoCategorias (cat.getListaCategorias(), p, forzarCargaDeRelas, isPreguntaMostrada, cantPreguntasSaltadas );		
		}
	}
	
	/**
	 * A question without a condition is always shown. A condition that evaluates to false never
	 * hides a question here.
	 */
	private void evaluarPreguntasCategoria (Categoria categoria)
	{
		for (Pregunta preg : categoria.getListaPreguntas())
		{
			CondicionMostrado cm = preg.getCondicionMostrado();
			
			if (cm != null)
			{
				String condicion = cm.getCondicion();

				condicion = reemplazarValoresCondicion(condicion, categoria);
				
				if (evaluarCondicion(condicion))
				{
					preg.setMostrar(true);

					preguntaDAO.setMostrar(preg, inspeccion,true);
				}
			}		
			else
			{
				preg.setMostrar(true);

				preguntaDAO.setMostrar(preg, inspeccion,true);
			}
		}
	}
	
	private void evaluarContenidoCategoria (Categoria categoria)
	{
		//Agrego las preguntas
		evaluarPreguntasCategoria(categoria);

		//Agrego las categorias
		 for (Categoria cat : categoria.getListaCategorias())
		 {
			 CondicionMostrado cm = cat.getCondicionMostrado();

			 if (cm != null)
			 {
				String condicion = cm.getCondicion();
				
				condicion = reemplazarValoresCondicion(condicion, categoria);
				 
				if (evaluarCondicion(condicion))
				{
					cat.setMostrar(true);
					categoriaDAO.setMostrar(cat, inspeccion, true);
				}
			 }
			 else
			 {
				cat.setMostrar(true);
				categoriaDAO.setMostrar(cat, inspeccion, true);
			 }
			 
			 if (cat.isMostrar())
			 {
				evaluarPreguntasCategoria(cat);
				evaluarContenidoCategoria(cat);
			 }
		 }
	}
	
	/**
	 * Hides and persists every descendant category and question, depth first.
	 */
	private void ocultarHijosCategoria (Categoria categoria)
	{
		List<Categoria> listaCategorias;

		ocultarPreguntasHijas(categoria);
		
		listaCategorias = categoria.getListaCategorias();

		for (Categoria aux : listaCategorias)
		{
			aux.setMostrar(false);
			
			categoriaDAO.setMostrar(aux, inspeccion, false);
			
			ocultarHijosCategoria(aux);
		}
	}
	
	private void ocultarPreguntasHijas(Categoria cat)
	{
		List<Pregunta> listaPreguntas = null;

		listaPreguntas = cat.getListaPreguntas();

		for (Pregunta aux : listaPreguntas)
		{
			aux.setMostrar(false);

			preguntaDAO.setMostrar(aux, inspeccion, false);
		}
	}
	
	/**
	 * Returns the adapter index where a header with this ordenPosicion should go. For example,
	 * with positions [1, 3, 5], 4 gives 2 and 0.5-style values below 1 give 0. An equal position
	 * gives the index just after it, and later equal matches overwrite earlier ones. With no match
	 * the result is list.size().
	 */
	private int getIndexByOrdenPosicion (int ordenPosicion)
	{
		int result = -1;
		List<Object> list = preguntaAdapter.getmData();

		for (int i = 0; i < list.size() ; i++)
		{
			int posicionActual = ((Pregunta)list.get(i)).getOrdenPosicion();

			if (ordenPosicion < posicionActual && i == 0)
			{
				// Si es menor a la posicion actual y es la primera meto en primera pos y no busco mas
				result = 0;
				break;
			}
			else if (ordenPosicion == posicionActual)
			{
				result = i+1; // me posiciono debajo del header
			}
			else if (ordenPosicion != 0)
			{
				// When i is 0 this line is never reached with a lookup of i-1, because the
				// branches above already handle ordenPosicion at or below the first position.
				if (ordenPosicion < posicionActual && ordenPosicion > ((Pregunta)list.get(i-1)).getOrdenPosicion())
				{	
					result = i;
					break;
				}
			}// el orden 0 queda en la ultima posicion xq aunque se agregue otra aparece en ultimo.
		}
		
		if (result == -1)
			result = list.size();

		return result;
	}
	
	/**
	 * Counts headers at or before index. For example, headers {0, 4} and index 4 give 2.
	 */
	private int getCantidadDeHeadersSaltados (int index)
	{
		int result = 0;
		TreeSet<Integer> listNotificaciones = preguntaAdapter.getSectionHeader(); 
		for (Integer i : listNotificaciones)
		{
			if (index >= i)
				result ++;
		}
		return result;
	}
	
	/**
	 * Counts headers in the range from min to max, excluding max, so the argument order does not
	 * matter. For example, headers {2, 5} with 6 and 1 give 2.
	 */
	private int getCantidadDeHeadersSaltados (int position,int index)
	{
		int result = 0;
		TreeSet<Integer> listNotificaciones = preguntaAdapter.getSectionHeader(); 		
		
		int init = Math.min(position, index);
		int end= Math.max(position, index); 
		
		for (int i = init; i < end ; i++)
		{
			if (listNotificaciones.contains(i))
				result++;
		}
		
		return result;
	}
	
	/**
	 * Removes the header row for a category and then moves every later header position down by
	 * one, so the section set keeps matching the adapter data. For example, headers {0, 3, 7} with
	 * the header at 3 removed become {0, 6}. The set is rebuilt through listAux because TreeSet
	 * elements cannot be changed in place.
	 */
	private void sacarNotificacionCategoria (Categoria cat)
	{
		TreeSet<Integer> listNotificaciones;

		listNotificaciones = preguntaAdapter.getSectionHeader(); 
		TreeSet<Integer> listAux = new TreeSet<Integer>();
		
		List<Object> list = preguntaAdapter.getmData();
		
		int deltaPos = 0;
		boolean isBorrado = false;
		
		for (int i = 0; i < list.size() ; i++)
		{
			Pregunta p = (Pregunta) list.get(i);

			// Header rows are Pregunta objects that carry the category id as their question id.
			// View type 1 is what tells a header apart from a real question that has the same id.
			if (p.getIdPregunta() == cat.getIdCategoria())
			{
				if (preguntaAdapter.getItemViewType(i) == 1)
				{
					preguntaAdapter.remove(p);
					preguntaAdapter.getmData().remove(p);
					preguntaAdapter.getSectionHeader().remove(i);
					deltaPos = i;
					isBorrado = true;
					break;
				}
			}
		}
		
		if (isBorrado)
		{
			// Corro una posicion los headers que estaban despues del eliminado
			for (Iterator<Integer> it = listNotificaciones.iterator();it.hasNext();)
			{
				
				int posicionHeader = it.next();
				
				if (posicionHeader > deltaPos)
					posicionHeader--;
				
				listAux.add(posicionHeader);
			}
		
			listNotificaciones.clear();
			listNotificaciones.addAll(listAux);
		}
	}
	
	private void agregarNotificacionCategoria (Categoria cat, int positionInMultiplicidad)
	{
		// Ya tiene una notificacion agregada, no la agrego denuevo
		if (!preguntaAdapter.existeHeader(cat))
		{
			Pregunta p = new Pregunta(cat.getIdCategoria(), cat.getDescripcion(),cat.getOrdenMultiplicidad());

			p.setOrdenPosicion(cat.getOrdenPosicion());

			preguntaAdapter.addSectionHeaderItem(p, positionInMultiplicidad);
		}
	}

	/**
	 * Child indices are relative to the first visible row, and off-screen rows are null and
	 * skipped. When the row to select is a header, the selection moves one row forward for dir 1
	 * or backward for dir 0, and the method runs again.
	 */
	public void actualizarListViewPregunta(int indexPregunta, int indexPreguntaEnPantalla, int dir, boolean setSeleccionada)
	{
		int indexDesde = indexPreguntaEnPantalla - this.preguntaListView.getFirstVisiblePosition();
	    int indexHasta = indexPregunta - this.preguntaListView.getFirstVisiblePosition();
	    View viewDesde = this.preguntaListView.getChildAt(indexDesde);
	    View viewHasta = this.preguntaListView.getChildAt(indexHasta);
	    
	    if (setSeleccionada)
	    {
			if (viewHasta != null)
			{
				try 
				{
					CheckListLogica.setViewDeseleccionada(viewHasta);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
		    if (viewDesde != null)
		    {
		    	try 
		    	{
		    		// Si seleccione un header evaluo el item siguiente o el anterior segun la direccion
		    		if (((Envoltorio)viewDesde.getTag()).getTipoItem() == 1)
		    		{
		    			if (dir == 1)
		    			{
		    				indexPreguntaEnPantalla++;
		    				indexPregunta++;
		    			}
		    			else if (dir == 0)
		    			{
		    				indexPreguntaEnPantalla--;
		    				indexPregunta--;
		    			}
		    			preguntaSeleccionada = indexPreguntaEnPantalla;
		    			
		    			actualizarListViewPregunta(indexPregunta, indexPreguntaEnPantalla, dir, setSeleccionada);
		    		}
		    		else
		    		{
		    			setViewSeleccionada(viewDesde);
		    		}
		    	}
		    	catch (Exception e) 
		    	{
		    		e.printStackTrace();
		    	}
		    }
	    }
	    else 
	    {
			if (viewHasta != null)
			{
				try 
				{
					CheckListLogica.setViewDeseleccionada(viewHasta);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
		    if (viewDesde != null)
		    {
		    	try 
		    	{
		    		setViewSeleccionada(viewDesde);
		    	}
		    	catch (Exception e) 
		    	{
		    		e.printStackTrace();
		    	}
		    }
	    }
	}
	public static void setViewDeseleccionada (View v) throws Exception
	{
		v.setBackgroundColor(v.getResources().getColor(R.color.transparente));

	    TextView tv = (TextView)v.findViewById(R.id.textoPreguntaListView);
	    tv.setTextColor(Color.BLACK); 
	    
	    tv.setTypeface(null, Typeface.NORMAL);
	}
	
	/**
	 * Uses the static context, which has to be set before this is called.
	 */
	public static void setViewSeleccionada (View v) throws Exception
	{
		TextView tv = (TextView)v.findViewById(R.id.textoPreguntaListView);
		tv.setTextColor(context.getResources().getColor(android.R.color.black)); 
		 
		tv.setTypeface(null, Typeface.BOLD); 
		
		v.setBackgroundResource(R.drawable.listview_background);
	}
	/**
	 * These overloads take the text view from the Envoltorio instead of looking it up in the view.
	 */
	public static void setViewSeleccionada (View view, Envoltorio e)
	{
 
		e.getDescripcion().setTextColor(context.getResources().getColor(android.R.color.black)); 
		 
		e.getDescripcion().setTypeface(null, Typeface.BOLD); 
		
		view.setBackgroundResource(R.drawable.listview_background);
	}
	public static void setViewDeseleccionada (View view, Envoltorio e)
	{
		view.setBackgroundColor(view.getResources().getColor(R.color.transparente));

		e.getDescripcion().setTextColor(Color.BLACK); 
		 
		e.getDescripcion().setTypeface(null, Typeface.NORMAL);
	}

    
}
