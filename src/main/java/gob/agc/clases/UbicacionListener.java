package gob.agc.clases;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import gob.agc.pantallaCheckList.CheckListLogica;

/**
 * Receives the device position while the checklist is open and hands it to the checklist logic,
 * which answers the geographic location questions with it. A position of 0,0 means no fix yet.
 */
public class UbicacionListener implements LocationListener
{
	private Activity context;
	private CheckListLogica logica;
	
	public UbicacionListener(Activity context, CheckListLogica logica)
	{
		this.context = context;
		this.logica = logica;
	}
	
	/**
	 * Returns null when no enabled provider meets the fine criteria, and then no updates are
	 * requested.
	 */
	public static String getBestProvider(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.getBestProvider(CheckListLogica.createFineCriteria(), true);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Every new position replaces the previous one.
		logica.setLatitud(location.getLatitude());
		logica.setLongitud(location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		
	}
}
