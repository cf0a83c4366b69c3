/*
 * Lets the user build a face by choosing one element per category, shows it on a FaceStageView,
 * and saves, opens and deletes faces in the SQLite table "faces". Two horizontal lists work
 * together: choosing a category changes currentCatId, and the element adapter then reads that
 * index for its item count and preview paths. The element chosen in each category is kept in
 * currentIdArray, so it comes back when the category is chosen again. Save, Open and Delete are
 * started from the options menu by item title. Open and Delete map a dialog position back to a row
 * by running the same time-ordered query again.
 */
package de.brarenix.woman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.devsmart.android.ui.HorizontalListView;

import de.brarenix.woman.Tools.DataHolder;
import de.brarenix.woman.Tools.DatabaseHelper;
import de.brarenix.woman.Tools.Serializer;

public class Main extends Activity
{
	static final int NEW_TEXT_REQUEST = 1;
	public FaceStageView stage;
	private HorizontalListView elements;
	private HorizontalListView catview;
	protected SQLiteDatabase db;
	private Cursor cursor;
	/**
	 * Position of the row chosen in the delete dialog, or -1 when none is chosen; Dele matches it
	 * against row positions in a fresh run of the same query.
	 */
	private int buffkey = -1;
	/**
	 * Lets the anonymous dialog listeners call Dele on this activity, since inside them "this" is
	 * the listener.
	 */
	private Main main = this;
	
	/**
	 * currentId is the element index shown in the current category, and currentCatId is the index
	 * into catNamen; both start at 0 to match the stage setup below.
	 */
	int currentId=0;
	int currentCatId=0;
	
	/**
	 * These three arrays are parallel and indexed by category position: the name, the remembered
	 * element and the number of preview images.
	 */
	private String[] catNamen = new String[8];
	private int[] currentIdArray = new int[8];
	
	private int[] categoryContentLength  = new int[8];
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
		
			
		stage = (FaceStageView)findViewById(R.id.FaceStage);
		stage.setView(this);
		stage.SetCategory("hair");
		stage.SetElement(0);
		
			
		catNamen[0]="hair";
		catNamen[1]="head";
		catNamen[2]="eyebrows";
		catNamen[3]="glasses";
		catNamen[4]="eyes";
		catNamen[5]="nose";
		catNamen[6]="mouth";
		catNamen[7]="jaw";

		// The element adapter returns these as its count and loads
		// preview/<category>/<position>.png for each position, so for "head" (24) it requests
		// 0.png through 23.png.
		categoryContentLength[0]=101;
		categoryContentLength[1]=24;
		categoryContentLength[2]=176;
		categoryContentLength[3]=26;
		categoryContentLength[4]=182;
		categoryContentLength[5]=161;
		categoryContentLength[6]=172;
		categoryContentLength[7]=101;
		
		for(short i=0;i<categoryContentLength.length;i++)
		{
			currentIdArray[i]=0;
		}

		// The lists are set up after the arrays are filled, because both adapters read catNamen,
		// currentIdArray and categoryContentLength.
		initCategories();	
		initElements();
		
		DatabaseHelper helper = new DatabaseHelper(this);
        db = helper.getWritableDatabase();
        // "face" holds the serialized DataHolder array from the stage, and "time" holds a
        // serialized java.sql.Date rather than a number; id is assigned by AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS faces (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT  NOT NULL, face BLOB, time BLOB);");
	}
	
	@Override
	protected void onDestroy()
	{
		// Closes the database opened in onCreate.
		db.close();
		super.onDestroy();
	}
	
	/**
	 * Attaching the adapter again makes the list rebuild with the count and highlight for the
	 * current category.
	 */
	private void initElements()
	{
		elements = (HorizontalListView) findViewById(R.id.listview);
		elements.setAdapter(mAdapterElements);
		elements.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
			{
				ItemView item = (ItemView) view.findViewById(R.id.item);
				currentId=position;
				// Storing the element per category lets a later category switch restore this
				// choice.
				currentIdArray[currentCatId]=currentId;
				stage.SetElement(currentId);

				// Only the visible children exist as views, so the highlight is cleared on them
				// here; items scrolled into view later get their highlight from getView's
				// currentId check.
				for (int i=0 ; i<elements.getChildCount(); i++)
				{
		            View lv = elements.getChildAt( i );
		            ItemView item2 = (ItemView) lv.findViewById(R.id.item);
		            item2.setActive(false);                
		        }

				item.setActive(true);
				
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
			
		});
	}
	
	private void initCategories()
	{
		catview = (HorizontalListView) findViewById(R.id.categories);
		catview.setAdapter(mAdapterCategory);
		catview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapter,View view, int position, long id)
			{
				CategoryView item = (CategoryView) view.findViewById(R.id.categoryitem);
				currentCatId=position;
				// The remembered element is restored before the element list is rebuilt, so
				// getView highlights the right item.
				currentId=currentIdArray[currentCatId];

				stage.SetCategory(catNamen[currentCatId]);

				for (int i=0 ; i<catview.getChildCount(); i++)
				{
		            View lv = catview.getChildAt( i );
		            CategoryView item2 = (CategoryView) lv.findViewById(R.id.categoryitem);
		            item2.setActive(false);

		            // Attaching the element adapter again makes it read the new currentCatId for
		            // its count and image paths.
		            initElements();
		        }

				item.setActive(true);
				
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
			
		});
	}
	
	public void ShowInput()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Save face");
		alert.setMessage("Name :");
		// Set an EditText view to get user input 
		
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("OK", 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// The save time is stored as a serialized java.sql.Date object, and Dele,
						// ShowDeleteList and ShowList order rows by this column.
						long dtMili = System.currentTimeMillis();
						java.sql.Date d = new java.sql.Date(dtMili);
						
						// The stage's current data and the name typed in the box are written
						// together as one new row when OK is pressed.
						byte[] serilisierteItemsArray = Serializer.serializeObject(stage.getDataForSaveInDB());
						byte[] datum = Serializer.serializeObject(d);
						String faceName = input.getText().toString();
						
						ContentValues values = new ContentValues();
						 
					    values.put("name", faceName);
					    values.put("face", serilisierteItemsArray);
					    values.put("time", datum);
					    
					    db.insert("faces", null, values);
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Canceled.
					}
				});
		
		alert.show();
	}
	
	
	/**
	 * Labels are built as "id : name - date" in the same row order that Dele queries later, so the
	 * chosen position maps back to the same row. For example, choosing the third label sets
	 * buffkey to 2, and Dele deletes the third row.
	 */
	public void ShowDeleteList()
	{
		buffkey=-1;
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC",null);
		
    	String nameDB;
    	String strDB;
    	
    	// The array is sized to the row count, so each row fills one slot in query order.
    	String[] items = new String[cursor.getCount()];
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Select face");
		
		int selected = -1; // no item preselected


		if(cursor.moveToFirst())
		{
			int nameColumn = cursor.getColumnIndex("name");
			int timeColumn = cursor.getColumnIndex("time");
			int id = cursor.getColumnIndex("id");
			int i=0;
			
			do
			{
				nameDB = cursor.getString(nameColumn);
				java.sql.Date tempDate = (java.sql.Date)Serializer.deserializeObject(cursor.getBlob(timeColumn));
				int faceID = cursor.getInt(id);
				
				String ausgabeDatum = (String)android.text.format.DateFormat.format("d MMMM, yyyy ", tempDate.getTime());
				
				String IDstring = Integer.toString(faceID);
				strDB = IDstring + " : " + nameDB + " - " + ausgabeDatum;
				items[i] = strDB;
				
				i++;
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		
		// The -1 means no item is chosen at first; a click only stores the position, and nothing
		// is deleted until the Delete button is pressed.
		builder.setSingleChoiceItems(items, selected,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						buffkey=item;
						
						Log.i("Lorin", "Selected " + Integer.toString(item));
					}
				});
			    
		builder.setPositiveButton("Delete",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int selected)
					{
						Log.i("Lorin", "Loeschen "+buffkey);
						main.Dele();
					}
				});
		
		builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Clearing buffkey on Cancel keeps an earlier choice from being used
						// later.
						buffkey=-1;
					}
				});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Runs the ordered query again, counts rows up to position buffkey and deletes that row by its
	 * id. If buffkey is -1, for example because Delete was pressed without a choice, no position
	 * matches and nothing is deleted.
	 */
	public void Dele()
	{
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC",null);
		int faceID=0;
		int i=0;
		int idCol = cursor.getColumnIndex("id");
		
		if(cursor.moveToFirst())
		{
			do
			{

				if(i==buffkey)
				{	
					faceID = cursor.getInt(idCol);
					// The id comes from the cursor as an int, so the clause reads, for example,
					// "id=7".
					db.delete("faces", "id="+faceID, null);
					break;
				
				}
				i++;
			}           
			while (cursor.moveToNext());
		}
		cursor.close();
		
		// Reset, so a later call without a new choice deletes nothing.
		buffkey=-1;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retval = true;
		
		CharSequence cs = item.getTitle();
		String s = cs.toString();
		// Items are dispatched by title text, so the titles in game_menu must match these strings
		// exactly; any other item goes to the superclass.
		if(s.equals("Export image"))
		{
			stage.ExportJPEG();
		}
		else if(s.equals("Imprint"))
		{
			Intent intentAbout = new Intent(this, About.class);
			startActivity(intentAbout);
		}
		else if(s.equals("New face"))
		{
			// A new face resets the stage and all selection state to the first category and
			// element 0, then rebuilds both lists so their highlights follow.
			stage.Init();
			stage.SetCategory(catNamen[0]);
			
			currentCatId=0;
			currentId=0;
			currentIdArray = new int[8];
			
			initElements();
			initCategories();
			
		}
		else if(s.equals("Save"))
		{
			ShowInput();
		}
		else if(s.equals("Open"))
		{
			ShowList();
		}
		else if(s.equals("Delete"))
		{
			ShowDeleteList();
		}
		else
		{
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}
	
	/**
	 * Shows the same labels as the delete dialog; tapping one runs the query again and loads the
	 * row at that position.
	 */
	public void ShowList()
	{
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC",null);
		
    	String nameDB;
    	String strDB;
    	
    	String[] items = new String[cursor.getCount()];
    	
    	if(cursor.moveToFirst())
		{
			int nameColumn = cursor.getColumnIndex("name");
			int timeColumn = cursor.getColumnIndex("time");
			int id = cursor.getColumnIndex("id");
			int i=0;
			
			do
			{
				nameDB = cursor.getString(nameColumn);
				java.sql.Date tempDate = (java.sql.Date)Serializer.deserializeObject(cursor.getBlob(timeColumn));
				int faceID = cursor.getInt(id);
				
				String ausgabeDatum = (String)android.text.format.DateFormat.format("d MMMM, yyyy ", tempDate.getTime());
				
				String IDstring = Integer.toString(faceID);
				strDB = IDstring + " : " + nameDB + " - " + ausgabeDatum;
				items[i] = strDB;
				i++;
			}
			while (cursor.moveToNext());
		}
		cursor.close();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select face");
		builder.setItems( items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						// The same query and order make position "item" refer to the row whose
						// label was tapped.
						Cursor c = db.rawQuery("SELECT * FROM faces ORDER by time DESC",null);

						int faceColumn = c.getColumnIndex("face");
						
						int i=0;
						
						if(c.moveToFirst())
						{
							do
							{
								if(i==item)
								{
									// The face blob holds a DataHolder array, and each entry's
									// _elementId is itself a serialized Integer; entry k is
									// written to category slot k.
									DataHolder[] tempData = (DataHolder[])Serializer.deserializeObject(c.getBlob(faceColumn));
									stage.setDataFromDB(tempData);
									
									for(int k=0; k<tempData.length; k++)
									{
										int elementId = (Integer)Serializer.deserializeObject(tempData[k]._elementId);
										
										currentIdArray[k]=elementId;
									}
									// After loading, the selection goes back to the first category
									// and shows its loaded element.
									currentCatId=0;
									currentId=(Integer)Serializer.deserializeObject(tempData[0]._elementId);
									
									initElements();
									initCategories();
								
									
									c.close();
									return;
								}
							
								i++;
								
							}
							while (c.moveToNext());
						}
						c.close();
					}
				});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Canceled.
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Because the count depends on currentCatId, this adapter must be attached again after a
	 * category change. Each getView inflates a new view, and for category 2 at position 5 it loads
	 * "preview/eyebrows/5.png", highlighting the item equal to currentId.
	 */
	private BaseAdapter mAdapterElements = new BaseAdapter()
	{
		public int getCount()
		{
			return categoryContentLength[currentCatId];
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
			ItemView item = (ItemView)retval.findViewById(R.id.item);
			item.setBitmap("preview/" + catNamen[currentCatId] + "/" + position + ".png");
			item.setId(position);
			
			if(currentId==position)
			{
				item.setActive(true);
			}
			
			return retval;
		}
	};
	
	/**
	 * Shows one item per entry in catNamen, with the icon kategorien100/<name>.png, and highlights
	 * the item at currentCatId.
	 */
	private BaseAdapter mAdapterCategory = new BaseAdapter()
	{
		public int getCount()
		{
			return catNamen.length;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.categorytem, null);
			CategoryView item = (CategoryView)retval.findViewById(R.id.categoryitem);
			item.setBitmap("kategorien100/" + catNamen[position] + ".png");
			item.setText(catNamen[position]);
			
			if(currentCatId==position)
			{
				item.setActive(true);
			}

			return retval;
		}
	};
}
