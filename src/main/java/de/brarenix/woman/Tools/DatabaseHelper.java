package de.brarenix.woman.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Opens the app's database; Main creates its table faces itself
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context)
	{
		// This is version 1 and onUpgrade is empty, so raising the version would change nothing in
		// an existing file.
		super(context, "flashface.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
