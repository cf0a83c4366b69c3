/*
 * Draws a fixed 100 by 120 pixel tile: an asset bitmap with a 20-pixel numeric label bar across
 * the top. The owner sets the picture with setBitmap, the number with setId and the state with
 * setActive. onDraw shows a light bar with dark text and a downward notch when active, and a dark
 * bar with white text otherwise. The picture must be set before the first draw.
 */
package de.brarenix.woman;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class ItemView extends View {

	/**
	 * Static and shared by every tile, and each constructor rebuilds them with the same settings.
	 */
	private static Paint paintWhite;
	private static Paint paintGray;
	private static Paint paint;
	
	private Bitmap bm;
	private String id;
	private boolean active;
	
	public ItemView(Context context, AttributeSet attrs) throws IOException {
		super(context, attrs);
		
		setActive(false);
		bm = null;
		// The label shows "0" until setId is called.
		id = "0"; 
		
		// text dark gray
		paint = new Paint();
		paint.setTextSize(15);
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias( true );
	    
		// rect gray
		paintGray = new Paint();
		paintGray.setTextSize(15);
		paintGray.setColor(Color.LTGRAY);
		paintGray.setStyle(Style.FILL);
		paintGray.setAntiAlias( true );
        
		// text white
	    paintWhite = new Paint();
	    paintWhite.setTextSize(14);
	    paintWhite.setColor(Color.WHITE);
	    paintWhite.setStyle(Style.FILL);
	    paintWhite.setAntiAlias( true );
	}
	
	@Override
	protected void onDraw(Canvas c) 
	{
		// Centres the bitmap horizontally and drops it 10 pixels below the vertical centre to
		// clear the label bar, so an 80 by 60 image lands at (10, 40).
		c.drawBitmap(bm, (100-bm.getWidth())/2, (120-bm.getHeight())/2 + 10, null);
		// right gray
		c.drawRect(99, 40, 100, 100, paintGray);
		
		if(this.active)
		{
			// light gray label
			c.drawRect(0, 0, 100, 20, paintGray);
			c.drawText( id, 5, 15, paint );
			
			// The notch runs from (40,20) down to (50,25) and back to (60,20), pointing into the
			// picture below the active label.
			Path path = new Path();
			path.moveTo(40, 20);
			path.lineTo(50, 25);
			path.lineTo(60, 20);
			path.close();
			
			path.offset(0, 0);
			
			c.drawPath(path, paintGray);
		}
		else
		{
			// dark gray label
			c.drawRect(0, 0, 100, 20, paint);
			c.drawText( id, 5, 15, paintWhite );
		}
		c.drawRect(99, 20, 100, 0, paintGray);

		// redraw
		invalidate();
	}
	
	public void setBitmap(String name)	
	{
		// A failed load is only logged, so bm keeps its previous value, which is null until a load
		// succeeds.
		try {
			bm = getBitmapFromAsset(name);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	public void setActive(boolean param) 
	{
		active = param;
	}
	
	public boolean getActive() 
	{
		return active;
	}
	
	/**
	 * Overrides View.setId to keep the number only as label text, so setId(7) shows "7". Because
	 * super.setId is never called, the view's framework id stays as it was.
	 */
	@Override
	public void setId(int myid)
	{
		id = String.valueOf(myid);	
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height 	= 120;
		int width 	= 100;
		setMeasuredDimension(width, height);
	}
	
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = this.getResources().getAssets();
		InputStream istr = assetManager.open(strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}
	
}
