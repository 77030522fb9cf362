/*
 * Shows the qrcode layout as a plain screen with no other behavior.
 */
package br.com.talsaren;

import android.app.Activity;
import android.os.Bundle;

public class qrcode extends Activity {
	@Override
	protected void onCreate(Bundle b ) {
		super.onCreate(b);
		setContentView(R.layout.qrcode);
	}
}
