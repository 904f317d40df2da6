/*
 * Opens the local database "mola.db" at schema version 1 and creates four tables the first time it
 * is opened. It also provides insert helpers and two readers that return the first column of a
 * query's first row. GameActivity2 uses it to read the user ID from GameData.
 */
package com.zenmerex.Field;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SQLite extends SQLiteOpenHelper 
{
	public SQLite (Context context) 
	{ 
	    super(context, "mola.db", null, 1);
	}
	 
	public void onCreate(SQLiteDatabase db) { 
	    db.execSQL("CREATE TABLE GameData(_id INTEGER PRIMARY KEY, ID TEXT)");
	    db.execSQL("CREATE TABLE NewData(_id INTEGER PRIMARY KEY, Code TEXT)");
	    db.execSQL("CREATE TABLE IDData(_id INTEGER PRIMARY KEY, Nick TEXT)");
	    db.execSQL("CREATE TABLE ReplyOnOff(_id INTEGER PRIMARY KEY, OnOff INTEGER)");
	}
	 
	/**
	 * The null first value lets SQLite assign _id.
	 */
	public void PutData(SQLiteDatabase db,String m_Nick)
	{
	    String Query="INSERT INTO IDData values(null,?)";
	    db.execSQL(Query, new Object[]{m_Nick});
	}
	
	public void PutDataReply(SQLiteDatabase db)
	{
	    String Query="INSERT INTO ReplyOnOff values(null,1)";
	    db.execSQL(Query);
	}
	 
	/**
	 * No upgrade steps; the version stays 1.
	 */
	public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) { 
	    
	}
	 
	 
	 
	public int SelectIntQuery(SQLiteDatabase db,String Query)
	{
	    // 0 is returned when the query has no rows.
	    int Result=0;
	     
	    Cursor cur=db.rawQuery(Query, null);
	     
	    if(cur.getCount()==0)
	    {
	        cur.close();
	    }
	    else
	    {
	        cur.moveToFirst();
	        Result=cur.getInt(0);
	        cur.close();
	    }
	 
	    return Result;
	}
	 
	public String SelectStringQuery(SQLiteDatabase db,String Query)
	{
	    // " " is returned when the query has no rows.
	    String Result=" ";
	     
	    Cursor cur=db.rawQuery(Query, null);
	     
	    if(cur.getCount()==0)
	    {
	        cur.close();
	    }
	    else
	    {
	        cur.moveToFirst();
	        Result=cur.getString(0);
	        cur.close();
	    }
	 
	    return Result;
	}
	 
}
