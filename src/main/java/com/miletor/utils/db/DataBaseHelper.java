/*
 * Makes sure a prebuilt SQLite file exists at the platform database path before it is opened.
 * manageDatabase runs its steps in order: it handles matching files in a fixed legacy folder,
 * clears other prefix-and-suffix matches next to the target, prepares the parent folder, and, if
 * the target is absent, concatenates the asset parts into it. The file name embeds DB_VERSION, so
 * the constructor, openDataBase and databaseFileExists all point at the same file. openDataBase
 * needs manageDatabase to have produced that file first.
 */
package com.miletor.utils.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper { 
     
    public static final String DATABSE_FILE_FOLDER_NAME="db/";
    private static final String DATABSE_FILE_PREFIX="lln";
    private static final String DATABSE_FILE_POSTFIX=".db";
    /**
     * This number is part of the file name: with 109 the file is lln109.db, so changing it makes
     * the previous file count as an old match that manageDatabase removes.
     */
    private static final int DB_VERSION=109;
   
    private Context context; 
    private SQLiteDatabase myDataBase; 
    
    public DataBaseHelper(Context context) { 
    	super(context, context.getDatabasePath(getDBName(context)).getAbsolutePath(), null, getVersionNo(context)); 
    	this.context = context;
    }
    /**
     * The twelve asset parts are appended in array order, so their order here is the byte order of
     * the rebuilt file.
     */
    private static final String[] FILE_PARTS=new String[]{
    	"db.db.001",
        "db.db.002", 
        "db.db.003", 
        "db.db.004", 
        "db.db.005", 
        "db.db.006", 
        "db.db.007", 
        "db.db.008", 
        "db.db.009", 
        "db.db.010", 
        "db.db.011", 
        "db.db.012", 
    };
    private static String getDBName(Context context){
    	String ret="";
    	try{
    		ret=DATABSE_FILE_PREFIX+getVersionNo(context)+DATABSE_FILE_POSTFIX;
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return ret;
    }
    private static int getVersionNo(Context context){
    	return DB_VERSION;
    }
    public void openDataBase() throws SQLException{
    	String myPath = context.getDatabasePath(getDBName(context)).getAbsolutePath();
    	// Opens the existing file read-write without localized collator support; nothing is
    	// created here, so a missing file makes the open fail with an SQLException.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
	@Override
	public synchronized void close() {
    	// The handle from openDataBase is separate from the helper's own, so both are closed.
    	if(myDataBase != null)
    		myDataBase.close();
    	super.close();
	}
    //onCreate and onUpgrade are not needed; the database file is handled by manageDatabase.
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Fixed legacy location built from the package name; manageDatabase compares it canonically
	 * with the platform path.
	 */
	private static String getDatabasePreviousDir(Context context){
		return "/data/data/"+context.getPackageName()+"/databases/";
	}
	public static boolean databaseFileExists(Context context){
		boolean ret=false;
		try{
			ret =context.getDatabasePath(getDBName(context)).exists();
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	public static void manageDatabase(Context context){
		try{
			String databaseFileName = getDBName(context);
			File pFile=new File(getDatabasePreviousDir(context));
			File dbFile=new File(pFile,databaseFileName);
			File databaseFile = context.getDatabasePath(databaseFileName);
			File parentFile = databaseFile.getParentFile();
			// This block runs only when the fixed legacy path resolves to another file than the
			// platform database file, links included.
			if(!dbFile.getCanonicalPath().equals(databaseFile.getCanonicalPath()) && pFile.exists() && pFile.isDirectory()){
				File[] files = pFile.listFiles();
				if(files!=null && files.length>0){
					for(int i=0;i<files.length;i++){
						// For each matching legacy file, the content is copied over the target,
						// and then both the target and the legacy file are deleted, so the asset
						// rebuild below recreates the target.
						if(files[i].isFile() && files[i].getName().endsWith(DATABSE_FILE_POSTFIX) && files[i].getName().startsWith(DATABSE_FILE_PREFIX)){
							OutputStream myOutput = null;
							FileInputStream myInput = null;
							try{
								myOutput = new FileOutputStream(databaseFile);
								byte[] buffer = new byte[1024];
								int length;
								myInput = new FileInputStream(files[i]);
							 
								while ((length = myInput.read(buffer))>0){
									myOutput.write(buffer, 0, length);
									}
							 
								//Close the streams
								myInput.close();
								myOutput.flush();
								myOutput.close();
							}catch(Exception ex){
								ex.printStackTrace();
							}finally{
								if(myInput!=null)
									myInput.close();
								if(myOutput!=null)
									myOutput.close();
							}
								
							databaseFile.delete();
							files[i].delete();
						}
					}
				}
			}
			if(parentFile.exists()){
				if(parentFile.isDirectory()){
					File[] files =parentFile.listFiles();
					if(files!=null && files.length>0){
						for(int i=0;i<files.length;i++){
							if(files[i].isFile() && (!files[i].getName().equals(databaseFileName))){
								try{
									// Any file matching the prefix and suffix, other than the
									// current name, is removed, and the current file is deleted in
									// the same pass. A leftover such as lln108.db therefore leads
									// to a rebuild from assets, while names like lln109.db-journal
									// do not end in .db and stay.
									if(files[i].getName().endsWith(DATABSE_FILE_POSTFIX) && files[i].getName().startsWith(DATABSE_FILE_PREFIX)){
										files[i].renameTo(databaseFile);
										databaseFile.delete();
										files[i].delete();
									}
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}
					}
				}else{
					// A non-directory sitting at the folder path is deleted and replaced by a
					// directory.
					parentFile.delete();
					parentFile.mkdirs();
				}
				
			}else{
				parentFile.mkdirs();
			}
			if(!databaseFile.exists()){
				// rebuild the database file from its parts in the assets
				OutputStream myOutput = new FileOutputStream(databaseFile);
				InputStream myInput = null;
				try{
			        byte[] buffer = new byte[1024];
			        int length;
			        // The single output stream stays open across all parts; each part's input
			        // stream is closed once it has been copied.
			        for(int i=0;i<FILE_PARTS.length;i++){
			        	myInput = context.getAssets().open(DATABSE_FILE_FOLDER_NAME+FILE_PARTS[i]);
					    while ((length = myInput.read(buffer))>0){
					    	myOutput.write(buffer, 0, length);
					    }
					    //Close the streams
					    myInput.close();
			        }
		     
			        myOutput.flush();
			        myOutput.close();
				}catch(Exception e){
					// A partial file would be reused by later starts, so it is removed and the error
					// passed on.
					if(myInput!=null)
						myInput.close();
					myOutput.close();
					databaseFile.delete();
					throw e;
				}
			}
		}catch(Exception e){
			// Every error, including the one rethrown above, ends here and is only printed, so
			// callers get no exception; databaseFileExists reports whether a file resulted.
			e.printStackTrace();
		}
	}
}
