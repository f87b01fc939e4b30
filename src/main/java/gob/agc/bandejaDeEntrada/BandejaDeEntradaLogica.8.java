package gob.agc.bandejaDeEntrada;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.DataSender;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Downloader;
import gob.agc.clases.Falta;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoActa;
import gob.agc.clases.Token;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.threads.IniciarServicioThread;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen logic for the inbox: uploads drafts and their photos, downloads per-inspection data, and
 * handles camera and attachment results. Network work runs off the UI thread, and UI changes go
 * through runOnUiThread.
 */
public class BandejaDeEntradaLogica extends PantallaLogica {

	private Inspeccion inspeccion;
	private IniciarServicioThread threadServicios;
	private GridInspeccionAdapter adapter;
	private AlertDialog dialogListadoZonales;
	private List<Inspeccion> listaInspecciones = new ArrayList<Inspeccion>();
	private Activity activity;
	private CustomProgressDialog progress;
	private Foto fotoSacada;
	private File archivofoto;
	private InspeccionDAO inspeccionDAO;
	private FotoDAO fotoDAO;
	private BandejaDeEntradaLogica logica;
	/**
	 * Starts at 200. It is set to 500 only when the server ticket id in a postZonal reply cannot
	 * be parsed.
	 */
	private int resultadoTransmision = 200;
	private boolean cerroSesion;
	/**
	 * Static, so every instance of this logic shares the same manager.
	 */
	private static BandejaDeEntradaManager manager;
	/**
	 * Cleared on the 502 path, which already shows its own notice for untransmitted images.
	 */
	boolean mostrarCartelImagenesSinTransmitir = true;

	private void cerrarDialogoZonales() {
		if (dialogListadoZonales != null)
			dialogListadoZonales.dismiss();
	}

	public void omitirArchivosInspeccionWs(final Inspeccion inspeccion,
			final List<Foto> listaFotosSinEnviar, JSONArray tickets) {
		final StringBuilder mensaje = new StringBuilder("");
		boolean hayError = false;
		try {
			Token token = AccountUtils.getToken(activity);
			DataSender sender = new DataSender(token, activity);
			int idTicket = inspeccion.getId();
			// A server id of 0 means the ticket has no server copy yet, so the local id is sent
			// instead.
			final JsonRespuesta respuesta = sender.omitirArchivos(inspeccion.getIdInspeccionServer() != 0 ? inspeccion
					.getIdInspeccionServer() : idTicket);
			int statusCode = respuesta.getStatusCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				// With a server id, the inspection is only marked as sent. Without one, the
				// tickets JSON is saved and the local inspection is deleted.
				if (inspeccion.getIdInspeccionServer() != 0) {
					inspeccionDAO.setEnviada(inspeccion.getId(), true);
					inspeccion.setEnviada(true);
				} else {
					guardarJson(tickets);
					eliminarInspeccion(inspeccion);
				}
				iniciarThreadSincronizacion(false);
			} else if (statusCode == 500) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("errorOmitiendo", respuesta.getRespuesta());
						manager.crearToast(
								activity.getString(R.string.errorProcesando),
								TipoMensaje.ERROR);
					}
				});
				return;
			}
		} catch (UnknownHostException e) {
			mensaje.append(this.activity.getString(R.string.sinConexionReintente));
			hayError = true;
		} catch (Exception e) {
			mensaje.append(this.activity.getString(R.string.errorOmitir));
			hayError = true;
		}
		// Only exceptions reach this point. The progress bar is closed and the omit dialog is
		// shown again so the user can retry.
		if (hayError) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressBar(activity);
					manager.crearToast(mensaje.toString(), TipoMensaje.WARN);
					crearDialogoOmitirArchivos(inspeccion, listaFotosSinEnviar);
				}
			});
		}
	}

	public void guardarBorradorZonalWs(int idTicket) {
		Inspeccion inspeccion = new Inspeccion(idTicket);
		inspeccion = inspeccionDAO.getInspeccionSinListas(inspeccion);
		try {
			// Returned inspections are skipped entirely, including the guardarBorradorWs call
			// below.
			if (!inspeccionDAO.esDevuelta(inspeccion)) {
				List<Inspeccion> listaCompletaZonales = inspeccionDAO
						.getListaInspeccionesZonales();
				getJsonArrayInspeccion(inspeccion, true, true);
				List<Foto> listaFotosSinEnviar = fotoDAO
						.getFotosSinEnviar(inspeccion);
				validarFotos(listaFotosSinEnviar);
				Token token = AccountUtils.getToken(activity);
				JsonRespuesta respuesta = null;
				int statusCode;
				DataSender sender = new DataSender(token, activity);
				// True only when the ticket still needs a postZonal. If a server id is found
				// locally, it is stored instead and no request is made.
				boolean debeEjecutarse = evaluarCrearZonalEnServer(
						listaCompletaZonales, inspeccion);
				if (debeEjecutarse) {
					respuesta = sender.enviarJson(
							getJsonArrayInspeccion(inspeccion, true, true),
							Constantes.ambiente + "/api/ticket/postZonal");
					statusCode = respuesta.getStatusCode();
					// A rejected status closes the session. guardarBorradorWs below still runs.
					if (!AccountUtils.validarStatusCode(statusCode)) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								accesoDenegado();
							}
						});
						cerroSesion = true;
					} else if (statusCode == HttpURLConnection.HTTP_OK
							&& inspeccion.getIdInspeccionServer() == 0) {
						try {
							inspeccion
									.setIdInspeccionServer(JsonParser
											.parsearTicketId(respuesta
													.getRespuesta()));
							inspeccionDAO.setIdInspeccionServer(inspeccion);
						} catch (JSONException e) {
							e.printStackTrace();
							resultadoTransmision = 500;
						}
					}
				}
				// Runs whether or not postZonal was sent or succeeded.
				guardarBorradorWs(inspeccion.getId(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false when the ticket already has a server id, or when evaluarCrearInspeccion finds
	 * one. A found id is written to the object and the DAO.
	 */
	private boolean evaluarCrearZonalEnServer(List<Inspeccion> listaCompleta,
			Inspeccion inspeccion) {
		boolean resultado = false;
		if (inspeccion.getIdInspeccionServer() == 0) {
			int idTicketServidor = evaluarCrearInspeccion(listaCompleta,
					inspeccion);
			if (idTicketServidor == 0)
				resultado = true;
			else {
				inspeccion.setIdInspeccionServer(idTicketServidor);
				inspeccionDAO.setIdInspeccionServer(inspeccion);
			}
		}
		return resultado;
	}

	public void cargarVersion() {
		try {
			String area = "versión "
					+ activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionName;
			manager.setVersion(area);
		} catch (Exception e) {
			Log.e("liza",
					"Error al obtener la version de liza en Bandeja de Entrada.");
		}
	}

	/**
	 * Returns 500 on a server error or any exception, 502 on a bad gateway, and 200 otherwise. The
	 * 401 and 404 breaks also end with 200.
	 */
	private int transmitirImagenesBorrador(final Inspeccion inspeccion,
			List<Foto> listaFotosSinEnviar) {
		Token token = AccountUtils.getToken(activity);
		int resultado;
		if (inspeccion.esDuplicada()) {
			evaluarIdTicketServidor(listaFotosSinEnviar);
		}
		try {
			for (int i = 0; i < listaFotosSinEnviar.size(); i++) {
				Foto foto = listaFotosSinEnviar.get(i);
				// A missing or empty GUID is loaded from the DAO before upload.
				if (foto.getGUID() == null || foto.getGUID().isEmpty())
					foto.setGUID(fotoDAO.getGUID(foto));
				DataSender sender = new DataSender(token, activity);
				// The server id replaces the local id so the upload is attached to the server-side
				// ticket.
				if (foto.getIdInspeccionServer() != 0) {
					foto.setIdInspeccion(foto.getIdInspeccionServer());
				}
				JsonRespuesta respuesta = sender.subirArchivoFoto(foto,
						this.activity);
				int statusCode = respuesta.getStatusCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					JSONArray json = new JSONArray(respuesta.getRespuesta());
					// With an empty reply array the photo is not marked as sent and stays pending.
					if (json.length() > 0) {
						JSONObject objJson = json.getJSONObject(0);
						foto.setIdArchivo(objJson.getInt("IdArchivo"));
						fotoDAO.setEnviada(foto, true);
					}
				} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Set on the UI thread after the loop has already broken, so it may
							// still be false when this method returns.
							cerroSesion = true;
							accesoDenegado();
						}
					});
					// stops the upload; the remaining images are left pending
					break;
				} else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
					break;
				} else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.errorProcesandoDatos),
									TipoMensaje.ERROR);
						}
					});
					return 500;
				} else if (statusCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
					mostrarCartelImagenesSinTransmitir = false;
					Log.e("ErrorEvaluandoResultado", respuesta.getRespuesta());
					// Falls back to the generic message when the reply body is null or empty.
					final String mensajeError = (respuesta.getRespuesta() != null
							&& !respuesta.getRespuesta().isEmpty() ? respuesta
							.getRespuesta() : activity
							.getString(R.string.errorProcesando));
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressBar(activity);
							mostrarImagesSinTransmitir(inspeccion,
									mensajeError);
						}
					});
					return 502;
				}
			}
			resultado = 200;

		} catch (Exception e) {
			resultado = 500;
		}

		return resultado;
	}

	/**
	 * Downloads data for each inspection whose download is not finished and that has an
	 * installations URL. Connectivity is checked before each download.
	 */
	public void descargarInstalacionesJSON() {
		Token token = AccountUtils.getToken(activity);
		try {
			if (!this.listaInspecciones.isEmpty()) {
				for (Inspeccion inspeccion : this.listaInspecciones) {
					if (inspeccionDAO.descargaFinalizada(inspeccion)
							|| inspeccion.getUrlInstalaciones() == null
							|| inspeccion.getUrlInstalaciones().isEmpty())
						continue;
					else {
						if (!HttpConnection.estaConectado(activity)) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									manager.dismissProgressBar(activity,
											progress);
									crearDialogoReintentarAccion(
											66,
											0, 0, false, null, false, null,
											false, null);
								}
							});
							break;
						}
						Downloader d = new Downloader(this, token, activity,
								17, null, null,
								null);
						d.setInspeccion(inspeccion);
						d.descargarDatos();
					}
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						threadServicios = new IniciarServicioThread(logica,
								8);
						threadServicios.execute();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						crearDialogoSinTickets();
					}
				});

			}
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							66, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							66, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							66, 0,
							0, false, null, false, null, false, null);
				}
			});
		}
	}

	/**
	 * Same flow as descargarInstalacionesJSON, with different Downloader and service codes.
	 */
	public void descargarDirectorObraJSON() {
		Token token = AccountUtils.getToken(activity);
		try {
			if (!this.listaInspecciones.isEmpty()) {
				for (Inspeccion inspeccion : this.listaInspecciones) {
					if (inspeccionDAO.descargaFinalizada(inspeccion)
							|| inspeccion.getUrlInstalaciones() == null
							|| inspeccion.getUrlInstalaciones().isEmpty())
						continue;
					else {
						if (!HttpConnection.estaConectado(activity)) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									manager.dismissProgressBar(activity,
											progress);
									crearDialogoReintentarAccion(
											65,
											0, 0, false, null, false, null,
											false, null);
								}
							});
							break;
						}
						Downloader d = new Downloader(this, token, activity,
								16, null, null,
								null);
						d.setInspeccion(inspeccion);
						d.descargarDatos();
					}
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						threadServicios = new IniciarServicioThread(logica,
								17);
						threadServicios.execute();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						crearDialogoSinTickets();
					}
				});

			}
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							65, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							65, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							65, 0,
							0, false, null, false, null, false, null);
				}
			});
		}
	}

	/**
	 * Unlike the other download methods, there is no URL filter and no connectivity check before
	 * each download.
	 */
	public void descargarAntecedentesJSON() {
		Token token = AccountUtils.getToken(activity);
		try {
			if (listaInspecciones.isEmpty()) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						crearDialogoSinTickets();
					}
				});
			} else {
				for (Inspeccion inspeccion : listaInspecciones) {
					if (inspeccionDAO.descargaFinalizada(inspeccion))
						continue;
					else {
						Downloader d = new Downloader(this, token, activity,
								8, null, null,
								null);
						d.setInspeccion(inspeccion);
						d.descargarDatos();
					}
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						threadServicios = new IniciarServicioThread(logica,
								2);
						threadServicios.execute();
					}
				});
			}
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							36, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							36, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							36, 0,
							0, false, null, false, null, false, null);
				}
			});
		}

	}

	private void crearDialogoSinTickets() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));
		builder.setMessage(activity.getString(R.string.ustedNoPoseeTickets));
		DialogoListener dl = new DialogoListener(
				0, activity.getString(R.string.aceptar));
		builder.setPositiveButton(activity.getString(R.string.aceptar), dl);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setUsuario() {
		String area = activity.getTitle().toString() + ", ["
				+ AccountUtils.getUserName(activity) + "]";
		manager.setTitulo(area);
	}

	public void cancelarEnvioTickets() {
		fotoDAO.cancelarEnvioImagenes();
		dismissProgressBar(activity);
	}

	/**
	 * 18f by default. Diagonals of 8 or less get 14f: 7 gives 14f, 8 gives 14f, 10 gives 18f.
	 */
	public float getTamanioLetraDescripcion() {
		double diagonal = new Generales().tabletSize(activity);
		float tamanio = 18f;
		if (diagonal <= 8)
			tamanio = 14f;
		return tamanio;
	}

	public void adjuntarArchivo() {
		boolean esEvidencia = false;
		adjuntarArchivo(activity, esEvidencia);
	}
	
	public void procesarRequest(int requestCode, int resultCode, Intent data){
		procesarArchivo(requestCode, resultCode, data);
	}

	/**
	 * requestCode 1 reads the file in archivofoto. requestCode 2 reads the document in data's URI.
	 * Other codes and non-OK results are ignored.
	 */
	public void procesarArchivo(int requestCode, int resultCode, Intent data) {
		Falta falta = new Falta();
		falta.setTipoActa(new TipoActa(0));
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {
			byte[] _byteArray = new byte[(int) archivofoto.length()];
			InputStream inputStream;
			try {
				Uri uri = FileManager.getUri(archivoFoto, this.activity);
				inputStream = this.activity.getContentResolver()
						.openInputStream(uri);
				inputStream.read(_byteArray);
				inputStream.close();
				CameraUtil.storeByteImage(_byteArray, 75, archivofoto);
				CameraUtil.storeByteImageThumb(_byteArray, 75,
						archivofoto);
				fotoSacada.setFalta(falta);
				fotoDAO.guardarFoto(fotoSacada);
				manager.crearToast(activity.getString(R.string.exitoFotografia),
						TipoMensaje.OK);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 2) {
			try {
				Uri uri = data.getData();
				String nombre = FileManager.getPathFromURI(uri, this.activity);
				// An unresolvable path only warns, and nothing is saved.
				if (nombre == null || nombre.isEmpty()) {
					manager.crearToast(
							activity.getString(R.string.elArchivoNoSePuedeAdjuntar),
							TipoMensaje.WARN);
				} else {
					// Dots are stripped and the text is lowercased, so ".PDF" and "pdf" validate
					// the same.
					String extension = StringManager.getExtension(nombre)
							.replace(".", "").toLowerCase();
					if (!Constantes.validarTipoDeDato(extension))
						manager.crearToast(
								activity.getString(R.string.tipoDeDatoInvalido),
								TipoMensaje.WARN);
					else {
						File file = new File(
								FileManager.getPathFromURI(uri, this.activity));
						byte[] bytes = new byte[(int) file.length()];
						Uri archivo = FileManager.getUri(file, this.activity);
						InputStream inputStream = this.activity
								.getContentResolver().openInputStream(archivo);
						inputStream.read(bytes);
						inputStream.close();
						Foto image = CameraUtil.crearImagen(inspeccionAdjuntado,
								0, 3, "0", "Ticket");
						image.setFalta(falta);
						File destino = FileManager.moverImagen(file.getName(),
								this.activity, file,
								CameraUtil.getDirectorioImagenes(), false);
						// Only images get a thumbnail. Other attachments are saved without one.
						if (FileManager.esImagen(destino))
							CameraUtil.storeByteImageThumb(bytes, 75, destino);
						image.setAsociadaA("Ticket");
						// The stored path points to the moved copy in the image directory, not the
						// picked file.
						image.setPath(CameraUtil.getDirectorioImagenes() + "/"
								+ destino.getName());
						fotoDAO.guardarFoto(image);
						manager.crearToast(activity.getString(R.string.exitoAdjuntandoArchivo),
								TipoMensaje.OK);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
