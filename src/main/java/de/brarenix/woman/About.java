/*
 * Shows a title-less, portrait-locked screen of fixed about text with a back button whose click
 * finishes the activity, returning to the screen that started it.
 */
package de.brarenix.woman;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {
	public TextView tv;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes ahead
		// of the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// no rotation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.about);

		Button button	= (Button) this.findViewById(R.id.ButtonBack);  
		button.setOnClickListener(mBackListener); 

		tv = (TextView)findViewById(R.id.textView1);

		String t1 = "FlashFace Woman Android App v. 2.0";
		String t2 = "\nby Jane Roe\n\n";
		String t3 = "android@app-maker.example\n";
		String t4 = "www.app-maker.example\n\n\n";
		String t5 = "copyright Jane Roe\nBerlin 2011\n\n";

		// The five parts are joined in order into one block, and their newlines set the blank
		// lines between them.
		tv.setText(t1+t2+t3+t4+t5);
	}

	private OnClickListener mBackListener = new OnClickListener() {
		public void onClick(View v) {
			GoBack();
		}
	};

	private void GoBack()
	{
		this.finish();
	}
	
}
