/*
 * Posts a status-bar notification with the given title and message that opens
 * BandejaDeEntradaActivity when tapped. lanzarNotificacion first builds the PendingIntent for that
 * activity, then passes it to crearNotificacion to build the Notification, and finally gives the
 * result to the system NotificationManager.
 */
package gob.agc.notificaciones;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.pantallaCheckList.R;

public class Notificacion
{
	private static int iconoDrawable = R.drawable.ic_launcher; //resource ID
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void lanzarNotificacion(Activity pantalla, CharSequence titulo, CharSequence mensaje) {
		 PendingIntent pendingIntent = crearPendingIntent(pantalla, BandejaDeEntradaActivity.class);
		 Notification notification = crearNotificacion(pantalla, titulo, mensaje, pendingIntent);

		 //Obtenemos una instancia del Administrador de notificaciones (notificacion)
		 NotificationManager notificationManager = (NotificationManager)pantalla.getSystemService(Context.NOTIFICATION_SERVICE);
		 // Every call uses notification id 0, so a new notification replaces one from an earlier
		 // call that is still showing instead of adding a second one.
		 notificationManager.notify(0, notification);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static Notification crearNotificacion(Activity pantalla, CharSequence titulo,
			CharSequence mensaje, PendingIntent pendingIntent) {
		Notification.Builder builder = new Notification.Builder(pantalla);
		 builder.setContentTitle(titulo);
		 builder.setContentText(mensaje);
		 builder.setSmallIcon(pl.polidea.treeview.R.drawable.icon);
		 builder.setContentIntent(pendingIntent);
		 // Auto-cancel removes the notification once the user taps it and the content intent
		 // fires.
		 builder.setAutoCancel(true);

		return builder.build();
	}

	private static PendingIntent crearPendingIntent(Activity pantalla, Class<BandejaDeEntradaActivity> clase) {
		// AQUI VA LA ACTIVITY CON LA QUE QUEREMOS QUE SE RELACIONE LA NOTIFICACION
		Intent intent = new Intent(pantalla, clase);
		 // With request code 0 and no flags, getActivity hands back the existing token for an
		 // equal intent, so repeated calls reuse one PendingIntent.
		 PendingIntent pendingIntent = PendingIntent.getActivity(pantalla, 0, intent, 0);
		return pendingIntent;
	} 
}
