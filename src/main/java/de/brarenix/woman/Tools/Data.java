package de.brarenix.woman.Tools;

import android.graphics.Bitmap;
import android.view.Display;

/*
 * One part of the face on the stage: its picture,
 * position and scale
 */
public class Data {

	private String catName;
	private int elementId;
	private int xPos;
	private int yPos;

	// change of the current pinch
	private float scaleX = 0;
	private float scaleY = 0;

	// scale when the pinch began
	public float tempScaleX = 1;
	public float tempScaleY = 1;
	// scale now
	public float endScaleX = 1;
	public float endScaleY = 1;

	private Bitmap original;
	private Bitmap bitmap;

	public Data(String catName, Display display)
	{
		this.catName = catName;
	}

	public String getCatName()
	{
		return catName;
	}

	public int getElementId()
	{
		return elementId;
	}

	public void setElementId(int elementId)
	{
		this.elementId = elementId;
	}

	public int getxPos()
	{
		return xPos;
	}

	public void setxPos(int xPos)
	{
		this.xPos = xPos;
	}

	public int getyPos()
	{
		return yPos;
	}

	public void setyPos(int yPos)
	{
		this.yPos = yPos;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
		// The scale is the scale at the start of the pinch plus this pinch's change, e.g.
		// tempScaleX 1 and scaleX 0.1 give 1.1.
		endScaleX = tempScaleX + scaleX;
		// This needs a picture set first, because Update reads original.
		Update();
	}

	public float getScaleY()
	{
		return scaleY;
	}

	public void setScaleY(float scaleY)
	{
		this.scaleY = scaleY;
		endScaleY = tempScaleY + scaleY;
		Update();
	}

	/*
	 * finger lifted: the scale now starts the next pinch
	 */
	public void StopScale()
	{
		// The next pinch adds its change to this scale, so two pinches of 0.1 each end at 1.2.
		tempScaleX = endScaleX;
		tempScaleY = endScaleY;
		scaleX = 0;
		scaleY = 0;
	}

	/*
	 * new picture at the current scale, centred across the stage
	 */
	public void setBitmap(Bitmap bm, float stageWidth)
	{
		original = bm;
		// Update must run before CenterWidth, which centres by the width of the new bitmap.
		Update();
		CenterWidth(stageWidth);
	}

	public void setBitmapFromDB(Bitmap bm)
	{
		original = bm;
		Update();
	}

	/*
	 * remake the drawn bitmap from the picture at the scale now
	 */
	public void Update()
	{
		// The floor of 1 keeps createScaledBitmap from getting a zero size, which it rejects, e.g.
		// at a tiny scale.
		int width = Math.max(1, Math.round(original.getWidth() * endScaleX));
		int height = Math.max(1, Math.round(original.getHeight() * endScaleY));
		bitmap = Bitmap.createScaledBitmap(original, width, height, true);
	}

	public void CenterWidth(float stageWidth)
	{
		// The difference is cast before halving, so a stage 480 wide and a bitmap 300 wide give
		// 90.
		xPos = (int)(stageWidth - bitmap.getWidth()) / 2;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
