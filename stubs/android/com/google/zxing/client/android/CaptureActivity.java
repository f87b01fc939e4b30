/*
 * Small stand-in written for this project from the app's calls, replacing the camera screen of the
 * Barcode Scanner app (com.google.zxing.client.android), which no reachable registry serves. It has
 * no camera: it returns the code given to it in its own "SCAN_RESULT" extra, or RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String codigo = getIntent().getStringExtra("SCAN_RESULT");
		if (codigo != null) {
			Intent resultado = new Intent();
			resultado.putExtra("SCAN_RESULT", codigo);
			setResult(RESULT_OK, resultado);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
