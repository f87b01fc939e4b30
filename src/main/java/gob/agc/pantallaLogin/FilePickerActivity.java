package gob.agc.pantallaLogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import gob.agc.clases.CustomToast;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.FileManager;
import gob.agc.pantallaCheckList.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick the key file of the digital signature and keeps a copy where
 * FileManager.getClaveFirmaDigital reads it. It has no layout: it only opens the system file
 * chooser and finishes with its answer.
 */
public class FilePickerActivity extends Activity
{
	private static final int SELECCION_ARCHIVO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On a re-creation the chooser is already open.
		if (savedInstanceState == null)
		{
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, SELECCION_ARCHIVO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == SELECCION_ARCHIVO && resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			if (guardarClave(data.getData()))
			{
				new CustomToast(this, getString(R.string.copiadoExitoso), Toast.LENGTH_SHORT, TipoMensaje.OK).show();
				setResult(RESULT_OK);
			}
			else
			{
				new CustomToast(this, getString(R.string.errorLecturaArchivo), Toast.LENGTH_SHORT, TipoMensaje.ERROR).show();
				setResult(RESULT_CANCELED);
			}
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Copies the picked file over the stored key. False when it could not be read or written.
	 */
	private boolean guardarClave(Uri uri)
	{
		try
		{
			File destino = FileManager.getArchivoClaveFirma();
			destino.getParentFile().mkdirs();
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(destino);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
