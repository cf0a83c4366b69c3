/*
 * Draws a fixed 100 by 120 pixel tile: an asset bitmap roughly centred above a 20-pixel label bar
 * along the bottom. The owner loads the picture with setBitmap, sets the label with setText and
 * toggles setActive. onDraw reads these fields and draws either a light bar with dark text and an
 * upward notch, or a dark bar with white text. The picture must be set before the first draw,
 * since onDraw reads its size.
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

public class CategoryView extends View {
	private String txt = "";
	/**
	 * Static, so all tiles share these paints, and each new instance rebuilds them with the same
	 * settings.
	 */
	private static Paint paintWhite;
	private static Paint paintGray;
	private static Paint paint;
	private boolean active;
	private Bitmap bm;

	public CategoryView(Context context, AttributeSet attrs) throws IOException {
		super(context, attrs);

		setActive(false);
		bm = null;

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
	protected void onDraw(Canvas c) {
		// Centres the bitmap in the 100-wide tile and lifts it 10 pixels above the vertical
		// centre, so an 80 by 60 image lands at (10, 20).
		c.drawBitmap(bm, (100-bm.getWidth())/2, (120-bm.getHeight())/2 - 10, null);
		c.drawRect(99, 20, 100, 80, paintGray);

		if(this.active)
		{
			c.drawRect(0, 100, 100, 120, paintGray);
			c.drawText( txt, 5, 115, paint );
			
			// The triangle from (40,100) up to (50,95) and back to (60,100) marks the active tile
			// just above its bar.
			Path path = new Path();
			path.moveTo(40, 100);
			path.lineTo(50, 95);
			path.lineTo(60, 100);
			path.close();
			
			path.offset(0, 0);
			
			c.drawPath(path, paintGray);
		}
		else
		{
			c.drawRect(0, 100, 100, 120, paint);
			c.drawText( txt, 5, 115, paintWhite );
		}
		
		c.drawRect(99, 100, 100, 120, paintGray);
		
		// redraw
		invalidate();
	}

	public void setBitmap(String name)	
	{
		// A failed load is only logged, so bm keeps its previous bitmap, which is null until a
		// load succeeds.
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

	public void setText(String mytxt)
	{
		txt = mytxt; 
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
