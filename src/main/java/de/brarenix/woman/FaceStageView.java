/*
 * Hosts the face editor: eight part images (hair, head, eyebrows, glasses, eyes, nose, mouth, jaw)
 * are held in items and drawn in array order, so later slots paint over earlier ones. The owner
 * picks a part with SetCategory and a variant with SetElement, which loads
 * full/<category>/<id>.png. One-finger drags move the selected part and two-finger spreads scale
 * it. getDataForSaveInDB and setDataFromDB convert the parts to and from serialized holders, and
 * saveScreenshot writes them as a JPEG to the Downloads folder.
 */
package de.brarenix.woman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import de.brarenix.woman.Tools.Data;
import de.brarenix.woman.Tools.DataHolder;
import de.brarenix.woman.Tools.Serializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceStageView extends View {

	public Canvas c;
	public Canvas csale;

	/**
	 * One Data per face part, slots 0 to 7; getItemIdByName maps a category name to its slot.
	 */
	public Data[] items = new Data[8];
	public DataHolder[] dataholder = new DataHolder[8];

	public String currentCat = "hair";
	public int currentId 	= 0;

	/**
	 * Touch point and item position taken at ACTION_DOWN; each move offsets the item from these,
	 * not from the previous move.
	 */
	public int startY		= 0;
	public int startX		= 0;
	public int startItemY	= 0;
	public int startItemX	= 0;

	/**
	 * Pinch state: minusX and minusY hold the finger spread when the pinch began (0 means not yet
	 * taken), and scalX and scalY hold the change since then.
	 */
	public int scalX 		= 0;
	public int minusX 		= 0;
	public int scalY 		= 0;
	public int minusY 		= 0;

	/**
	 * Set during a pinch to stop dragging, so that ACTION_UP commits the scale through StopScale.
	 */
	public boolean lockMove = false;
	public boolean faceFromDB = false;

	public int pointerCount;

	public Bitmap mBitmap;

	public float stageWidth;
	public float stageHeight;

	private Display display;
	public Main view;

	private String mScreenshotPath = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS;
	private Paint paint = new Paint();


	public FaceStageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setTextSize(18);
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setAntiAlias( true );

		setFocusableInTouchMode(true);

		setDrawingCacheEnabled(true);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();

		// Screen size is read once here and is not updated later.
		stageWidth = display.getWidth();
		stageHeight = display.getHeight();

		Init();
	}

	public void Init()
	{
		// Top offset for the stacked parts, a tenth of the height left after 240 pixels: an
		// 800-pixel screen gives (800-240)/10 = 56, so hair sits at y 66 and mouth at 406.
		int sh = (int)(stageHeight - 240) / 10;

		// init Data Objects
		items[0] = new Data("hair", display);
		items[0].setElementId(0);
		items[0].setBitmap(getBitmapFromAsset("full/hair/0.png"), stageWidth);
		items[0].setyPos(sh+10);

		items[1] = new Data("head", display);
		items[1].setElementId(0);
		items[1].setBitmap(getBitmapFromAsset("full/head/0.png"), stageWidth);
		items[1].setyPos(sh+10);

		items[2] = new Data("eyebrows", display);
		items[2].setElementId(0);
		items[2].setBitmap(getBitmapFromAsset("full/eyebrows/0.png"), stageWidth);
		items[2].setyPos(sh+200);

		items[3] = new Data("glasses", display);
		items[3].setElementId(0);
		items[3].setBitmap(getBitmapFromAsset("full/glasses/0.png"), stageWidth);
		items[3].setyPos(sh+200);

		items[4] = new Data("eyes", display);
		items[4].setElementId(0);
		items[4].setBitmap(getBitmapFromAsset("full/eyes/0.png"), stageWidth);
		items[4].setyPos(sh+230);

		items[5] = new Data("nose", display);
		items[5].setElementId(0);
		items[5].setBitmap(getBitmapFromAsset("full/nose/0.png"), stageWidth);
		items[5].setyPos(sh+280);

		items[6] = new Data("mouth", display);
		items[6].setElementId(0);
		items[6].setBitmap(getBitmapFromAsset("full/mouth/0.png"), stageWidth);
		items[6].setyPos(sh+350);

		items[7] = new Data("jaw", display);
		items[7].setElementId(0);
		items[7].setBitmap(getBitmapFromAsset("full/jaw/0.png"), stageWidth);
		items[7].setyPos(sh+280);

		// Marks a fresh default face, so SetCategory keeps currentId instead of reading it from
		// the part.
		faceFromDB = false;
	}

	/*
	 * Returns DataHolder[] for Save in DB
	 */

	public DataHolder[] getDataForSaveInDB()
	{
		// make for each dataholder
		for(int i=0, len=items.length; i < len; i++)
		{
			// A new holder for each slot overwrites the shared dataholder array, and every items
			// entry must already exist.
			dataholder[i] = new DataHolder();
			dataholder[i]._catName 	    = Serializer.serializeObject(items[i].getCatName());
			dataholder[i]._elementId    = Serializer.serializeObject(items[i].getElementId());
			dataholder[i]._xPos			= Serializer.serializeObject(items[i].getxPos());
			dataholder[i]._yPos			= Serializer.serializeObject(items[i].getyPos());
			dataholder[i]._scaleX		= Serializer.serializeObject(items[i].getScaleX());
			dataholder[i]._scaleY		= Serializer.serializeObject(items[i].getScaleY());
			// temp Scale
			dataholder[i]._tempScaleX	= Serializer.serializeObject(items[i].tempScaleX);
			dataholder[i]._tempScaleY	= Serializer.serializeObject(items[i].tempScaleY);
			// end Scale
			dataholder[i]._endScaleX	= Serializer.serializeObject(items[i].endScaleX);
			dataholder[i]._endScaleY	= Serializer.serializeObject(items[i].endScaleY);

			// global data
			dataholder[i]._currentCat	= Serializer.serializeObject(currentCat);
			dataholder[i]._currentId	= Serializer.serializeObject(currentId);
		}
		// Every holder carries the same currentCat and currentId, and the returned array is the
		// field itself.
		return dataholder;
	}

	/*
	 * Gets DataHolder[] from Database
	 */
	public void setDataFromDB(DataHolder[] itemsFromDB)
	{
		// The input needs at least one entry, because slot 0 is read after the loop, and at most
		// eight, the size of items. Each cast expects the type getDataForSaveInDB stored: String
		// for the name, Integer for the id and positions, Float for the scales.
		for(int i=0, len=itemsFromDB.length; i < len; i++)
		{
			// get data from holder

			String categoryName 	= (String)Serializer.
			deserializeObject(itemsFromDB[i]._catName);

			// make Data objects
			items[i] = new Data(categoryName, display);

			int elementId 			= (Integer)Serializer.
			deserializeObject(itemsFromDB[i]._elementId);
			// Bitmap
			items[i].setElementId(elementId);

			// Loads the variant by path: category nose with id 3 reads full/nose/3.png, and a
			// missing file gives the empty drawable.
			items[i].setBitmapFromDB(getBitmapFromAsset("full/" +
					categoryName + "/" + elementId + ".png"));

			float scaleX 			= (Float)Serializer.
			deserializeObject(itemsFromDB[i]._scaleX);
			// Scale
			items[i].setScaleX(scaleX);

			float scaleY 			= (Float)Serializer.
			deserializeObject(itemsFromDB[i]._scaleY);
			// Scale
			items[i].setScaleY(scaleY);
			// temp Scale
			float tempScaleX 		= (Float)Serializer.
			deserializeObject(itemsFromDB[i]._endScaleX);
			items[i].tempScaleX = tempScaleX;

			float tempScaleY 		= (Float)Serializer.
			deserializeObject(itemsFromDB[i]._endScaleY);
			items[i].tempScaleY = tempScaleY;
			// end Scale
			float endScaleX 		= (Float)Serializer.
			deserializeObject(itemsFromDB[i]._endScaleX);
			items[i].endScaleX = endScaleX;

			float endScaleY 		= (Float)Serializer.
			deserializeObject(itemsFromDB[i]._endScaleY);
			items[i].endScaleY = endScaleY;

			// Pos
			int xPos				= (Integer)Serializer.
			deserializeObject(itemsFromDB[i]._xPos);
			items[i].setxPos(xPos);

			int yPos				= (Integer)Serializer.
			deserializeObject(itemsFromDB[i]._yPos);

			items[i].setyPos(yPos);
			// update size in Pixel
			items[i].Update();
		}

		// current id is taken from the first item's element id
		currentId = (Integer)Serializer.
		deserializeObject(itemsFromDB[0]._elementId);
		// always hair
		currentCat = "hair";
		// set from DB true
		faceFromDB = true;
	}

	public void CenterWidth() 
	{
		for(int i=0, len=items.length; i < len; i++)
		{
			items[i].CenterWidth(stageWidth);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// The framework canvas is kept in c. The invalidate call after the loop schedules the next
		// frame, so the view repaints continuously.
		c = canvas;

		// draw face
		for(int i=0, len=items.length; i < len; i++)
		{
			// draw Face
			canvas.drawBitmap( items[i].getBitmap(), items[i].getxPos(), items[i].getyPos(), null );
		}

		// Redraw
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// The switch compares getAction without masking, so a second finger's down and up events
		// match no case, and only ACTION_MOVE sees two pointers.
		pointerCount = event.getPointerCount();

		// touch action based on current category
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:

			if(pointerCount == 1)
			{
				// remember touch start for relative movement
				this.startX 	= (int) event.getX();
				this.startY 	= (int) event.getY();

				// remember current item position
				this.startItemY = items[getItemIdByName(currentCat)].getyPos();
				this.startItemX = items[getItemIdByName(currentCat)].getxPos();
			}

			break;
		case MotionEvent.ACTION_UP:

			// When the last finger lifts, the pinch state is cleared so that the next pinch
			// measures a new starting spread.
			if(pointerCount == 1)
			{
				pointerCount	= 0;
				scalX = 0;
				minusX = 0;

				scalY = 0;
				minusY = 0;

				if(lockMove)
				{
					// item has changed to current scale
					items[getItemIdByName(currentCat)].StopScale();
				}
				lockMove = false;
			}

			break;
		case MotionEvent.ACTION_MOVE:

			int newX = (int) event.getX();
			int newY = (int) event.getY();

			// item position moved by the distance from the touch start

			int newRelX = startItemX - (startX - newX);
			// The item moves by the finger's travel since ACTION_DOWN: with startItemX 100, startX
			// 200 and newX 230, newRelX = 100 - (200 - 230) = 130.
			int newRelY = startItemY - (startY - newY);


			// set position of image
			if(currentId > 0 && !lockMove)
			{
				// Only runs when currentId is above 0 and no pinch is locking movement, so element
				// 0 stays in place.
				items[getItemIdByName(currentCat)].setxPos(newRelX);
				items[getItemIdByName(currentCat)].setyPos(newRelY);
			}


			if(pointerCount == 2)
			{
				lockMove = true;

				// The first two-finger move records the starting spread, so scalX starts at 0.
				if(minusX == 0)
				{
					minusX	  = Math.abs((int)event.getX(1) - (int)event.getX(0));
				}
				scalX = Math.abs((int)event.getX(1) - (int)event.getX(0)) - minusX;

				if(minusY == 0)
				{
					minusY	  = Math.abs((int)event.getY(1) - (int)event.getY(0));
				}
				scalY = Math.abs((int)event.getY(1) - (int)event.getY(0)) - minusY;

				// Scale is the change in spread divided by 1000: fingers going from 200 to 300
				// pixels apart give scalX 100 and setScaleX(0.1), and closing them gives a
				// negative value.
				items[getItemIdByName(currentCat)].setScaleX((float)scalX / 1000 );
				items[getItemIdByName(currentCat)].setScaleY((float)scalY / 1000 );
			}

			break;
		}

		return true;
	}

	public void SetElement(int id)
	{
		// set current Id
		currentId = id;
		// Acts on the part of the current category; an id without an asset shows a toast and the
		// empty drawable.
		items[getItemIdByName(currentCat)].setElementId(id);
		items[getItemIdByName(currentCat)].setBitmap(getBitmapFromAsset(
				"full/" + currentCat + "/" + currentId + ".png"), stageWidth);
	}

	public void SetCategory(String category)
	{
		currentCat = category;

		// if face from db than calculate current id of
		// selected category
		if(faceFromDB)
		{
			// Only a face loaded by setDataFromDB syncs currentId to the part's stored element;
			// otherwise currentId keeps its last value.
			int id = items[getItemIdByName(currentCat)].getElementId();
			currentId = id;
		}
	}

	public void setView(Main v)
	{
		view = v;
	}

	/*
	 * Based on item name "Cat" in 
	 * Data[] returns number of element in data[]
	 */
	private int getItemIdByName(String name)
	{
		// Linear search over the slots; an unknown name returns 0 instead of failing.
		for(int i=0, len=items.length; i < len; i++)
		{
			if(name.equals(items[i].getCatName()))
			{
				return i;	
			}
		}
		return 0;
	}

	private Bitmap getBitmapFromAsset(String strName)
	{
		AssetManager assetManager = getResources().getAssets();
		Bitmap bitmap;

		try {
			// A missing asset shows a toast and falls back to the bundled empty drawable instead
			// of throwing.
			InputStream istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();

		} catch (IOException e) {
			Toast.makeText(this.getContext(), "not available in FREE version",Toast.LENGTH_SHORT).show();
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.empty);

			e.printStackTrace();
		}
		return bitmap;
	}

	public void ExportJPEG()
	{
		saveScreenshot();
	}

	public void saveScreenshot() 
	{
		// Returns early with a toast when external storage is not mounted or the folder cannot be
		// made.
		if(!this.ensureSDCardAccess())
		{
			Toast.makeText(this.getContext(), "Missing external storage access",Toast.LENGTH_SHORT).show();
			return;
		}

		// create bitmap screen capture
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight()+240, Bitmap.Config.ARGB_8888);
		// The bitmap is 240 pixels taller than the view, the same amount onMeasure takes off. The
		// logo goes 55 pixels above the bottom at x (width-320)/2, which is 80 for a 480-wide
		// view.
		Canvas canvas = new Canvas(bitmap);                 

		// fill with white
		canvas.drawColor(Color.WHITE);

		// draw face
		for(int i=0, len=items.length; i < len; i++)
		{
			// draw FlashFace Logo

			canvas.drawBitmap(this.getBitmapFromAsset("logo.png"), (this.getWidth()-320)/2, this.getHeight()+240-55, null);
			// draw face
			canvas.drawBitmap(items[i].getBitmap(), items[i].getxPos(), items[i].getyPos(), null);
		}

		// The millisecond timestamp gives each export its own file name.
		File file = new File(mScreenshotPath + "/flashface-" + System.currentTimeMillis() + ".jpg");

		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress( CompressFormat.JPEG, 100, fos);
			fos.close();
			showDialog("Export to /Download directory successful");
		}
		catch(FileNotFoundException ex) 
		{
			Toast.makeText(this.getContext(), "Export error : FileNotFoundException",Toast.LENGTH_SHORT).show();
		} 
		catch(IOException ex) 
		{
			Toast.makeText(this.getContext(), "Export error : IOException",Toast.LENGTH_SHORT).show();
		}
	}

	private boolean ensureSDCardAccess() 
	{
		// does external storage exist and is available for rw
		boolean canwrite = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if(canwrite)
		{
			// create directory
			File dir = new File(mScreenshotPath);

			if(dir.exists() || dir.mkdirs()) 
			{
				return true;
			} 
			return false;
		}
		else
		{
			return false;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// The view reports 240 pixels less than the height offered, so an 800-pixel spec gives
		// 560.
		int height 	= View.MeasureSpec.getSize(heightMeasureSpec) - 240;
		int width	= View.MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void showDialog(String str)
	{
		// The builder uses view as its context, so setView must have been called before an export
		// or any other dialog.
		AlertDialog.Builder alert_box = new AlertDialog.Builder(view);
		alert_box.setTitle("Information:");
		alert_box.setMessage("\n" + str + "\n");
		alert_box.setPositiveButton("ok",null);
		alert_box.show();

	}
}
