/*
 * Reads and writes the app's SQLite database through two static handles, rdb for SELECT queries
 * and wdb for inserts, deletes and schema changes. initDB opens both once and closeDB releases
 * them, so the query methods assume initDB has already run. Lesson methods read tblLessonData rows
 * by language id and lesson sortNo, split each stored value with the Utils helpers and return
 * String arrays whose slot layout callers depend on. When two languages are shown side by side, a
 * method runs one query per language and pairs the rows either by position or by a shared id.
 * Texts in AR, FA, HE, HI, BN, MR and TE go through the matching handler from
 * com.miletor.utils.lang, and other codes are returned as stored. Apart from initDB, failures are
 * printed and swallowed, so callers get null, an empty result or a partly filled one instead of an
 * exception.
 */
package com.miletor.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import com.miletor.ui.WordCircle;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.lang.ArabicHandler;
import com.miletor.utils.lang.BanglaHandler;
import com.miletor.utils.lang.HebrewHandler;
import com.miletor.utils.lang.HindiHandler;
import com.miletor.utils.lang.MarathiHandler;
import com.miletor.utils.lang.TeluguHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this is the file for getting information stored in the database.
 * 
 * This is the file where most of the sql queries will be done.
 */

public class DatabaseAccessor {
   /**
    * Quoted SQL list of language codes that getLanguageList leaves out. It is pasted as is inside
    * NOT IN (...), so any extra code needs its own quotes and a comma between entries.
    */
   public static final String      LANG                         = "'ABC'";
   /**
    * Marker that markAsNotFirstTime writes to the languageCode column of tblLicenses. isFirstTime
    * looks only for this exact text, so changing it makes an install that already holds the old
    * marker count as a first run again.
    */
   private static final String     NOT_FIRSTTIME_INDICATOR_VALUE = "NOT_FRIST_TIME";
   /**
    * Helper that owns the database file; initDB and closeDB use it as their open flag.
    */
   public static DataBaseHelper    myDbHelper                   = null;
   /**
    * Handle used by the SELECT queries; it is null before initDB and after closeDB.
    */
   public static SQLiteDatabase    rdb                          = null;
   /**
    * Handle for inserts, deletes and the CREATE TABLE in createTabeIfDoesNotExists; it is null
    * outside initDB/closeDB like rdb.
    */
   public static SQLiteDatabase    wdb                          = null;
   /**
    * Fields are zero-padded from year down to minute, so these strings sort in time order, which
    * getScore's ORDER BY dateTime DESC depends on. Seconds are dropped, so scores saved within the
    * same minute compare as equal.
    */
   private static final SimpleDateFormat SCORE_DATE_FORMAT      = new SimpleDateFormat("yyyy-MM-dd HH:mm");

   /**
	 * initialises the database.
	 */
   public final static synchronized void initDB(Context context)
         throws Exception {
      // The method is synchronized and guarded by myDbHelper, so only the first call opens
      // anything. Later calls keep the existing handles and the application context of the first
      // caller.
      if (myDbHelper == null) {
         // The application context lives as long as the process, so keeping it in a static field
         // does not hold on to the caller's own context. getAlphabetInfo reads assets through it.
         appContext = context.getApplicationContext();
         myDbHelper = new DataBaseHelper(context);

         // openDataBase runs before either handle is requested. If it throws, the exception leaves
         // initDB and rdb and wdb stay null.
         myDbHelper.openDataBase();

         rdb = myDbHelper.getReadableDatabase();
         wdb = myDbHelper.getWritableDatabase();
      }
   }

   /**
	 * closes the database.
	 */
   public final static synchronized void closeDB() {
      // Does nothing when the database was never opened or is already closed, so a second call is
      // harmless.
      if (myDbHelper != null) {
         myDbHelper.close();
         rdb.close();
         wdb.close();

         // Resetting all three to null lets a later initDB open them again. Until then, query
         // methods hit null handles and their catch blocks print the error.
         myDbHelper = null;
         rdb = null;
         wdb = null;
      }
   }

   /**
    * it will check whether a table exists or not.
    * 
    */
   public final static boolean doesExistsTable(String tableName) {
      // Looks the name up in sqlite_master, where SQLite lists its tables. COUNT(*) always gives
      // exactly one row, so the loop runs once and ret becomes true when the count is above zero.
      // Any error leaves the result false.
      boolean ret = false;
      try {
         String qry = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name='"
               + tableName + "')ORDER BY name;";
         Cursor cursor = rdb.rawQuery(qry, null);

         while (cursor.moveToNext()) {
            int value = Integer.parseInt(cursor.getString(0));
            if (value > 0) {
               ret = true;
            }
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * it will create a table if it does not exists already.
    */
   public final static void createTabeIfDoesNotExists(String tableName) {
      // IF NOT EXISTS makes repeated calls a no-op. A table that already exists keeps its own
      // columns, even if they differ from the id and name pair given here.
      try {
         String qry = "create table if not exists " + tableName
               + "(id INTEGER PRIMARY KEY, name TEXT)";
         // Runs on the write handle because CREATE changes the schema.
         wdb.execSQL(qry);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * gets the languageId, language Name and Language code for each language.
    * 
    * @return a list of languages.
    */
   public static List<String[]> getLanguageList() {
      // Each entry is {languageId, languageName, languageCode} in the column order below. There is
      // no ORDER BY, so entries come in storage order. On failure an empty list is returned, not
      // null.
      List<String[]> ret = new ArrayList<String[]>();
      try {
         String columns[] = { "languageId", "languageName", "languageCode" };
         String tableName = "tblLanguage";
         String selection = "languageCode NOT IN (" + LANG + ")";
         // The trailing nulls leave out grouping, having and ordering, so the selection against
         // LANG is the only filter.
         Cursor cursor = rdb.query(tableName, columns, selection, null, null,
               null, null);
         while (cursor.moveToNext()) {
            String[] data = { cursor.getString(0), cursor.getString(1),
                  cursor.getString(2) };
            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets a particlar languageId based on the language code.
    * 
    * @param languageCode
    *           the 2 letter code of the language.
    * @return the languageId of the language if the language exists, otherwise
    *         return null.
    */
   public static String getLanguageId(String languageCode) {
      // If several rows share the code, the loop leaves ret on the last one read. With no match,
      // or on failure, null is returned.
      String ret = null;
      try {
         String columns[] = { "languageId" };
         String tableName = "tblLanguage";
         // The code is matched exactly, so its case must agree with the stored codes.
         String selection = "languageCode = '" + languageCode + "'";
         Cursor cursor = rdb.query(tableName, columns, selection, null, null,
               null, null);
         while (cursor.moveToNext()) {
            ret = cursor.getString(0);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * 
    * @param contex
    *           the android context
    * @param targetCode
    *           the 2 letter learning language code
    * @param nativeCode
    *           the 2 letter native language code
    * @return the language names and the lesson file url of the language pair
    *         uniquely identifiable by the language codes.
    */
   public static String[] getLessonFileInfo(Context contex, String targetCode,
         String nativeCode) {
      // Only the first matching row is used. The array is {targetLanName, nativeLanName, url} and
      // stays null when the pair has no row or the query fails.
      String[] ret = null;
      try {
         String columns[] = { "targetLanName", "nativeLanName", "url" };
         String tableName = "tblLessonFileUrls";
         // Each code is matched against its own column, so swapping target and native selects a
         // different pair or none.
         String selection = "targetLanCode = '" + targetCode
               + "' AND nativeLanCode = '" + nativeCode + "'";
         Cursor cursor = rdb.query(tableName, columns, selection, null, null,
               null, null);

         if (cursor.moveToNext()) {
            ret = new String[3];

            ret[0] = cursor.getString(0);
            ret[1] = cursor.getString(1);
            ret[2] = cursor.getString(2);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * @param languageId
    *           the languageId for a particular language.
    * @param languageCode
    *           the language code.
    * @param sIndex
    *           the starting sortNo (the textbook lesson no)
    * @param eIndex
    *           the ending sortNo (the textbook lesson no)
    * @return the name and lessonid for the lessons having sortNo betwen sIndex
    *         and eIndex of the language having languageId.
    */
   public static Vector<String[]> getLessonInfos(String languageId,
         String languageCode, int sIndex, int eIndex) {
      // sIndex and eIndex are both inclusive, and rows come sorted by sortNo. For example, 3 and 5
      // return the lessons with sortNo 3, 4 and 5.
      Vector<String[]> ret = null;
      try {
         String columns[] = { "lessonId", "lessonNo", "lessonName", "sortNo",
               "languageId" };
         String tableName = "tblLesson";
         // languageId is written into the SQL without quotes, so it has to be numeric text.
         String selection = "tblLesson.languageId=" + languageId
               + " and tblLesson.sortNo>=" + sIndex + " and tblLesson.sortNo<="
               + eIndex;
         String orderBy = "sortNo";

         Cursor cursor = rdb.query(tableName, columns, selection, null, null,
               null, orderBy);

         // ret is created only after the query succeeds, so null signals a failed query and an
         // empty Vector means no lesson matched.
         ret = new Vector<String[]>();
         while (cursor.moveToNext()) {
            // Entry layout is {lessonId, lessonNo, lessonName, sortNo, languageId}. languageCode
            // plays no part in the query; it only decides how lessonName is shaped.
            String[] data = new String[5];
            data[0] = cursor.getString(0);
            data[1] = cursor.getString(1);
            data[2] = cursor.getString(2);
            // AR and FA share the Arabic handler, and codes other than the seven listed keep the
            // name as stored. The same dispatch recurs throughout this class.
            if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
               data[2] = ArabicHandler.formatArabic(data[2]);
            } else if ("HE".equals(languageCode)) {
               data[2] = HebrewHandler.formatHebrew(data[2]);
            } else if ("HI".equals(languageCode)) {
               data[2] = HindiHandler.formatHindi(data[2]);
            } else if ("BN".equals(languageCode)) {
               data[2] = BanglaHandler.formatBangla(data[2]);
            } else if ("MR".equals(languageCode)) {
               data[2] = MarathiHandler.formatMarathi(data[2]);
            } else if ("TE".equals(languageCode)) {
               data[2] = TeluguHandler.format(data[2]);
            }
            data[3] = cursor.getString(3);
            data[4] = cursor.getString(4);

            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get the data for the flash card lesson.
    * 
    * @param nativeLanguageId
    * @param targetLanguageId
    * @param sortNo
    * @return
    */
   public static Vector<String[]> getFlashCardData(String nativeLanguageId,
         String targetLanguageId, String sortNo,
         String nativeLanguageCode,
         String targetLanguageCode) {
      // Builds one entry per text of the native lesson with this sortNo, then fills the target
      // columns from the target lesson with the same sortNo. Entry layout is {native lessonDataId,
      // native first part, target first part, target second part, "0"}. Native entries beyond the
      // target's row count keep null in slots 2 and 3.
      Vector<String[]> ret = null;
      try {
         // native lesson card data.
         String selectionArgs[] = { nativeLanguageId, sortNo };
         // The subquery finds the lessonId for the language and sortNo. If no lesson exists it
         // yields NULL, nothing matches, and the result is an empty Vector.
         String qry = "SELECT tblLessonData.lessonDataId, "
               + "tblLessonData.value " + "FROM tblLessonData "
               + "WHERE tblLessonData.lessonId =  "
               + "(SELECT lessonId FROM tblLesson "
               + "WHERE languageId= ? AND sortNo= ? )";
         Cursor cursor = rdb.rawQuery(qry, selectionArgs);
         ret = new Vector<String[]>();
         while (cursor.moveToNext()) {
            String st = cursor.getString(1);
            // Only the first part of the split native value is kept; the target side below keeps
            // two parts.
            String[] tStrings = Utils.getTrancatedStings(st);
            String[] data = new String[5];
            data[0] = cursor.getString(0);
            data[1] = tStrings[0];
            // Slot 4 starts as the text "0" for every card, and nothing in this method changes it.
            data[4] = "0";

            if ("AR".equals(nativeLanguageCode)
                  || "FA".equals(nativeLanguageCode)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(nativeLanguageCode)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(nativeLanguageCode)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(nativeLanguageCode)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(nativeLanguageCode)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(nativeLanguageCode)) {
               data[1] = TeluguHandler.format(data[1]);
            }

            ret.add(data);
         }
         // The native cursor is closed before the cursor variable is reused for the target query.
         cursor.close();

         // learning language card data.
         String selectionArgs1[] = { targetLanguageId, sortNo };
         qry = "SELECT tblLessonData.value " + "FROM tblLessonData "
               + "WHERE tblLessonData.lessonId = "
               + "(SELECT lessonId FROM tblLesson "
               + "WHERE languageId= ? AND sortNo= ? )";
         // The target query selects only values, so the id in slot 0 is always the native row's
         // id.
         cursor = rdb.rawQuery(qry, selectionArgs1);
         int count = 0;
         // The size check comes first, so no target row is read once every native entry has a
         // partner.
         while (count < ret.size() && cursor.moveToNext()) {
            String st = cursor.getString(0);
            String[] tStrings = Utils.getTrancatedStings(st);
            // Target rows are matched to native rows by position only. Neither query orders its
            // rows, so both lessons must hold the same texts in the same storage order. If the
            // target has more rows than the native lesson, the extra target rows are left out.
            String[] data = ret.get(count);
            data[2] = tStrings[0];
            data[3] = tStrings[1];
            if ("AR".equals(targetLanguageCode)
                  || "FA".equals(targetLanguageCode)) {
               data[2] = ArabicHandler.formatArabic(data[2]);
            } else if ("HE".equals(targetLanguageCode)) {
               data[2] = HebrewHandler.formatHebrew(data[2]);
            } else if ("HI".equals(targetLanguageCode)) {
               data[2] = HindiHandler.formatHindi(data[2]);
            } else if ("BN".equals(targetLanguageCode)) {
               data[2] = BanglaHandler.formatBangla(data[2]);
            } else if ("MR".equals(targetLanguageCode)) {
               data[2] = MarathiHandler.formatMarathi(data[2]);
            } else if ("TE".equals(targetLanguageCode)) {
               data[2] = TeluguHandler.format(data[2]);
            }
            count++;
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get the data for the word list lesson.
    * 
    * @param nativeLanguageId
    * @param targetLanguageId
    * @param sortNo
    * @param targetLanguageCode
    * @param nativeLanguageCode
    * @return
    */
   public static Vector<String[]> getWordListData(String nativeLanguageId,
         String targetLanguageId, String sortNo,
         String nativeLanguageCode, String targetLanguageCode) {
      // Uses the same two-pass positional pairing as getFlashCardData, without ids. Entry layout
      // is {native first part, target first part, target second part, "H"}, and the native value's
      // second part is dropped.
      Vector<String[]> ret = null;
      try {
         // native lesson card data.
         String selectionArgs[] = { nativeLanguageId, sortNo };
         String qry = "SELECT tblLessonData.value "
               + "FROM tblLessonData "
               + "WHERE tblLessonData.lessonId =  "
               + "(SELECT lessonId FROM tblLesson "
               + "WHERE languageId= ? AND sortNo= ? )";
         Cursor cursor = rdb.rawQuery(qry, selectionArgs);
         ret = new Vector<String[]>();
         while (cursor.moveToNext()) {
            String st = cursor.getString(0);
            String[] tStrings = Utils.getTrancatedStings(st);
            String[] data = new String[4];
            data[0] = tStrings[0];
            // Slot 3 is preset to "H" for every row and is not read here.
            data[3] = "H";
            if ("AR".equals(nativeLanguageCode)
                  || "FA".equals(nativeLanguageCode)) {
               data[0] = ArabicHandler.formatArabic(data[0]);
            } else if ("HE".equals(nativeLanguageCode)) {
               data[0] = HebrewHandler.formatHebrew(data[0]);
            } else if ("HI".equals(nativeLanguageCode)) {
               data[0] = HindiHandler.formatHindi(data[0]);
            } else if ("BN".equals(nativeLanguageCode)) {
               data[0] = BanglaHandler.formatBangla(data[0]);
            } else if ("MR".equals(nativeLanguageCode)) {
               data[0] = MarathiHandler.formatMarathi(data[0]);
            } else if ("TE".equals(nativeLanguageCode)) {
               data[0] = TeluguHandler.format(data[0]);
            }
            ret.add(data);
         }
         cursor.close();

         // learning language card data.
         String selectionArgs1[] = { targetLanguageId, sortNo };
         qry = "SELECT tblLessonData.value " + "FROM tblLessonData "
               + "WHERE tblLessonData.lessonId =  "
               + "(SELECT lessonId FROM tblLesson "
               + "WHERE languageId= ? AND sortNo= ? )";
         cursor = rdb.rawQuery(qry, selectionArgs1);
         int count = 0;
         while (count < ret.size() && cursor.moveToNext()) {
            String st = cursor.getString(0);
            String[] tStrings = Utils.getTrancatedStings(st);
            // As in getFlashCardData, target rows are paired with native rows by position only.
            // Extra target rows are left out.
            String[] data = ret.get(count);
            data[1] = tStrings[0];
            data[2] = tStrings[1];
            if ("AR".equals(targetLanguageCode)
                  || "FA".equals(targetLanguageCode)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(targetLanguageCode)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(targetLanguageCode)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(targetLanguageCode)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(targetLanguageCode)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(targetLanguageCode)) {
               data[1] = TeluguHandler.format(data[1]);
            }
            count++;
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets up to 4 random (native, learning) text pairs which fit in a bubble.
    * 
    * @param nativeLanguageId
    * @param targetLanguageId
    * @param sortNo
    * @param nativeLanguageCode
    * @param targetLanguageCode
    * @param dpiFactor
    * @return
    */
   public static Vector<String[]> getBubbleData(String nativeLanguageId,
         String targetLanguageId, String sortNo,
         String nativeLanguageCode,
         String targetLanguageCode,
         Typeface ntf,
         Typeface ttf,
         float fontSizeNative,
         float fontSizeLeatning,
         float dpiFactor) {
      // ret is created up front, so callers get an empty Vector rather than null when anything
      // fails.
      Vector<String[]> ret = new Vector<String[]>();
      try {
         // A sortNo that is not a number throws here, and the empty ret is returned.
         int sNum = Integer.parseInt(sortNo);

         // Rounds the lesson down to the start of its block of five. sortNo 7 gives (6 / 5) * 5 +
         // 1 = 6 and rEnd 10, so lessons 6 to 10 are read. Integer division truncates, so sortNo 1
         // to 5 all give 1.
         int rLesson = ((sNum - 1) / 5) * 5 + 1;
         int rEnd = rLesson + 4;
         // The first block starts at 2 instead of 1, so sortNo 3 reads lessons 2 to 5. sortNo 0
         // also lands here: (-1 / 5) truncates to 0, which gives 1, so it reads 2 to 5.
         if (rLesson <= 1) {
            rLesson = 2;
         }
         // Rows whose lessonDataId leaves remainder 1 or 2 when divided by 20 are excluded. ORDER
         // BY lessonDataId makes the native and target runs of this same text line up row for row.
         String qry = "SELECT tblLessonData.lessonDataId, "
               + "tblLessonData.value"
               + " FROM tblLessonData "
               + " WHERE tblLessonData.lessonId IN (SELECT lessonId FROM tblLesson "
               + "WHERE "
               + " languageId= ?"
               + " AND sortNo >= ?"
               + " AND sortNo <= ?)"
               + " AND "
               + "(tblLessonData.lessonDataId%20 !=1) "
               + " AND "
               + "(tblLessonData.lessonDataId%20 !=2) "
               + "ORDER BY tblLessonData.lessonDataId";

         String[] selectionArgs = { nativeLanguageId,
               Integer.toString(rLesson), // start
               Integer.toString(rEnd), // end
         };
         Cursor cursor = rdb.rawQuery(qry, selectionArgs);
         Vector<String[]> temp = new Vector<String[]>();

         // Each temp entry is {native value, target value}. Only the native slot is set here, and
         // both values are still unsplit.
         while (cursor.moveToNext()) {
            String[] data = new String[2];
            data[0] = cursor.getString(1);
            temp.add(data);
         }
         cursor.close();

         String[] selectionArg1s = { targetLanguageId,
               Integer.toString(rLesson), // start
               Integer.toString(rEnd), // end
         };
         // This is the same query on the target language. Both queries are ordered by
         // lessonDataId, so position count pairs each target text with its native one. If the
         // target has fewer rows, the remaining temp entries keep a null second slot; extra
         // target rows are left out.
         cursor = rdb.rawQuery(qry, selectionArg1s);
         int count = 0;
         while (count < temp.size() && cursor.moveToNext()) {
            String[] data = temp.get(count);
            data[1] = cursor.getString(1);
            count++;
         }
         cursor.close();

         // Draws random entries until 4 pairs are kept or temp is empty. Each draw removes its
         // entry, so the loop runs at most once per row and a rejected pair is never drawn again.
         while (ret.size() < 4) {
            int tempSize = temp.size();
            if (tempSize <= 0) {
               break;
            }

            // Math.random() is in [0, 1), so the index lies between 0 and tempSize - 1. With
            // tempSize 7 and a draw of 0.99 it is (int) 6.93 = 6.
            int ranIndex = (int) (tempSize * Math.random());
            if (ranIndex < tempSize) {
               String[] data = temp.remove(ranIndex);
               // Both stored values are split, and only their first parts are tested and returned.
               String[] data1 = Utils.getTrancatedStings(data[0]);
               String[] data2 = Utils.getTrancatedStings(data[1]);
               // A pair is kept only when WordCircle.isFitable accepts the native text with the
               // native typeface and size, and the target text with the target ones, both at
               // dpiFactor. Otherwise the pair is dropped for good.
               if (WordCircle
                     .isFitable(data1[0], ntf, fontSizeNative, dpiFactor)) {
                  if (WordCircle.isFitable(data2[0], ttf, fontSizeLeatning,
                        dpiFactor)) {
                     // Shaping runs after the fit test, so the test sees the text as stored, not
                     // the handler's output.
                     if ("AR".equals(nativeLanguageCode)
                           || "FA".equals(nativeLanguageCode)) {
                        data1[0] = ArabicHandler.formatArabic(data1[0]);
                     } else if ("HE".equals(nativeLanguageCode)) {
                        data1[0] = HebrewHandler.formatHebrew(data1[0]);
                     } else if ("HI".equals(nativeLanguageCode)) {
                        data1[0] = HindiHandler.formatHindi(data1[0]);
                     } else if ("BN".equals(nativeLanguageCode)) {
                        data1[0] = BanglaHandler.formatBangla(data1[0]);
                     } else if ("MR".equals(nativeLanguageCode)) {
                        data1[0] = MarathiHandler.formatMarathi(data1[0]);
                     } else if ("TE".equals(nativeLanguageCode)) {
                        data1[0] = TeluguHandler.format(data1[0]);
                     }

                     if ("AR".equals(targetLanguageCode)
                           || "FA".equals(targetLanguageCode)) {
                        data2[0] = ArabicHandler.formatArabic(data2[0]);
                     } else if ("HE".equals(targetLanguageCode)) {
                        data2[0] = HebrewHandler.formatHebrew(data2[0]);
                     } else if ("HI".equals(targetLanguageCode)) {
                        data2[0] = HindiHandler.formatHindi(data2[0]);
                     } else if ("BN".equals(targetLanguageCode)) {
                        data2[0] = BanglaHandler.formatBangla(data2[0]);
                     } else if ("MR".equals(targetLanguageCode)) {
                        data2[0] = MarathiHandler.formatMarathi(data2[0]);
                     } else if ("TE".equals(targetLanguageCode)) {
                        data2[0] = TeluguHandler.format(data2[0]);
                     }
                     // Returned entries are {native text, target text}, at most 4 of them.
                     String[] dataTot = { data1[0], data2[0] };
                     ret.add(dataTot);
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get the data for the word order lesson.
    * 
    * @param languageId
    * @param key
    *           the sortNo of the lesson
    * @param languageCode
    * @return
    */
   public static Vector<String[]> getWordOrderData(String languageId,
         String key, String languageCode) {
         // Returns up to 10 random sentences from the block of five lessons around key, each as a
         // 13-slot array. Slots 0 to 4 hold lessonDataId, lessonId, key, first part of the value
         // and sortNo; slot 10 holds the second part and slot 12 "H". Slots 5 to 9 and 11 stay
         // null; loadCorrespondingString fills them from another language's row.
         Vector<String[]> ret = null;
      try {
         String qry = "SELECT tblLessonData.lessonDataId, tblLessonData.lessonId,"
               + " tblLessonData.key, tblLessonData.value,"
               + " tblLesson.sortNo FROM tblLessonData,tblLesson "
               + "WHERE "
               + " (tblLessonData.lessonId = tblLesson.lessonId) "
               + "AND"
               + " (tblLesson.languageId= ? ) "
               + " AND ( tblLesson.sortNo >= ? )"
               + " AND ( tblLesson.sortNo <= ? )"
               + " AND "
               + " (tblLessonData.lessonDataId%20 !=1)"
               + " AND"
               + " (tblLessonData.lessonDataId%20 !=2) "
               + "ORDER BY RANDOM()";

         // Same block-of-five window as getBubbleData: key 12 reads lessons 11 to 15, and key 2
         // reads 2 to 5.
         int sNum = Integer.parseInt(key);
         int rLesson = ((sNum - 1) / 5) * 5 + 1;
         int rEnd = rLesson + 4;
         if (rLesson <= 1) {
            rLesson = 2;
         }

         String[] selectionArgs = new String[] {
               languageId,
               Integer.toString(rLesson),
               Integer.toString(rEnd)
         };

         Cursor cursor = rdb.rawQuery(qry, selectionArgs);

         ret = new Vector<String[]>();
         // moveToNext runs before the size check, so one more row is read after the tenth is kept,
         // and that row is discarded.
         while (cursor.moveToNext() && ret.size() < 10) {
            String[] data = new String[13];
            String st = cursor.getString(3);

            String[] tSta = Utils.getTrancatedStings(st);
            // Values whose first part is null or contains a slash are skipped. For JA and ZH,
            // length is counted in characters, and 3 or fewer is too short. For other codes the
            // text must split into more than 3 space-separated words, so "one two three" is
            // skipped and "one two three four" is kept.
            if (tSta[0] != null && tSta[0].indexOf('/') == -1 && ( "JA".equals( languageCode ) 
            		|| "ZH".equals( languageCode ) ) ) {
               if( tSta[0].length() <= 3 ) {
            	   continue;
               }

            } else if (tSta[0] != null && tSta[0].indexOf('/') == -1) {
               String[] ss = tSta[0].split(" ");
               if (ss.length <= 3) {
            	   continue;
               }
            } else {
            	continue;
            }
            data[0] = cursor.getString(0);
            data[1] = cursor.getString(1);
            data[2] = cursor.getString(2);
            data[3] = tSta[0];
            data[4] = cursor.getString(4);
            data[10] = tSta[1];
            data[12] = "H";

            // Only the sentence in slot 3 is shaped; the key and the second part in slot 10 stay
            // as stored.
            if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
               data[3] = ArabicHandler.formatArabic(data[3]);
            } else if ("HE".equals(languageCode)) {
               data[3] = HebrewHandler.formatHebrew(data[3]);
            } else if ("HI".equals(languageCode)) {
               data[3] = HindiHandler.formatHindi(data[3]);
            } else if ("BN".equals(languageCode)) {
               data[3] = BanglaHandler.formatBangla(data[3]);
            } else if ("MR".equals(languageCode)) {
               data[3] = MarathiHandler.formatMarathi(data[3]);
            } else if ("TE".equals(languageCode)) {
               data[3] = TeluguHandler.format(data[3]);
            }
            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get the data for the fill in the blank lesson.
    * 
    * @param languageId
    * @param key
    *           the sortNo of the lesson
    * @param languageCode
    * @return
    */
   public static Vector<String[]> getFillInTheBlankData(String languageId,
         String key, String languageCode) {
      // Returns up to 10 random sentences from the same block-of-five window, in
      // getWordOrderData's 13-slot layout, preferring long ones. A first pass takes sentences of
      // more than 5 words (more than 5 characters for JA, ZH and TH). Two fill passes then take
      // sentences of more than 4 and then more than 3 words from those the first pass set aside.
      Vector<String[]> ret = null;
      try {
         String qry = "SELECT tblLessonData.lessonDataId, tblLessonData.lessonId,"
               + " tblLessonData.key, tblLessonData.value,"
               + " tblLesson.sortNo FROM tblLessonData,tblLesson "
               + "WHERE "
               + " (tblLessonData.lessonId = tblLesson.lessonId) "
               + "AND"
               + " (tblLesson.languageId= ? ) "
               + " AND ( tblLesson.sortNo >= ? )"
               + " AND ( tblLesson.sortNo <= ? )"
               + " AND "
               + " (tblLessonData.lessonDataId%20 !=1)"
               + " AND"
               + " (tblLessonData.lessonDataId%20 !=2) "
               + "ORDER BY RANDOM()";

         // Window as in getBubbleData: key 5 reads lessons 2 to 5, and key 6 reads 6 to 10.
         int sNum = Integer.parseInt(key);
         int rLesson = ((sNum - 1) / 5) * 5 + 1;
         int rEnd = rLesson + 4;
         if (rLesson <= 1) {
            rLesson = 2;
         }

         String[] selectionArgs = new String[] {
               languageId,
               Integer.toString(rLesson),
               Integer.toString(rEnd)
         };

         Cursor cursor = rdb.rawQuery(qry, selectionArgs);

         ret = new Vector<String[]>();

         Vector<String[]> tempData = new Vector<String[]>();
         // Rows after ret reaches 10 are never examined, so tempData holds only the shorter
         // sentences seen before that point. RANDOM() ordering makes the choice vary from call to
         // call.
         while (cursor.moveToNext() && ret.size() < 10) {
            String[] data = new String[13];
            String st = cursor.getString(3);
            String[] tSta = Utils.getTrancatedStings(st);
            // Null first parts and texts containing a slash are dropped entirely, not kept for the
            // fill passes.
            if (tSta[0] == null || tSta[0].indexOf('/') != -1) {
               continue;
            }
            data[0] = cursor.getString(0);
            data[1] = cursor.getString(1);
            data[2] = cursor.getString(2);
            data[3] = tSta[0];
            data[4] = cursor.getString(4);
            data[10] = tSta[1];
            data[12] = "H";

            // JA, ZH and TH are measured in characters: a six-character text is taken now, and a
            // five-character one goes to tempData. None of these codes has a shaping handler, so
            // the text is added unchanged.
            if (("JA".equals(languageCode) || "ZH".equals(languageCode) || "TH"
                  .equals(languageCode)) && data[3].length() > 5) {
               ret.add(data);
            } else if (data[3].split(" ").length > 5) {
               if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
                  data[3] = ArabicHandler.formatArabic(data[3]);
               } else if ("HE".equals(languageCode)) {
                  data[3] = HebrewHandler.formatHebrew(data[3]);
               } else if ("HI".equals(languageCode)) {
                  data[3] = HindiHandler.formatHindi(data[3]);
               } else if ("BN".equals(languageCode)) {
                  data[3] = BanglaHandler.formatBangla(data[3]);
               } else if ("MR".equals(languageCode)) {
                  data[3] = MarathiHandler.formatMarathi(data[3]);
               } else if ("TE".equals(languageCode)) {
                  data[3] = TeluguHandler.format(data[3]);
               }
               ret.add(data);
            } else {
               // Set-aside rows are not shaped yet. Shaping happens only when a fill pass picks a
               // row, so no text is shaped twice.
               tempData.add(data);
            }
         }
         cursor.close();

         // fill up with the shorter sentences, longest first.
         mainLoop: {
            // Removing an entry shifts the next one into position count, so count advances only
            // when the current entry is skipped.
            int count = 0;
            while (count < tempData.size() && ret.size() < 10) {
               String[] data = tempData.get(count);
               // Word counts use split(" "), so text written without spaces counts as 1 word and
               // is never taken by either fill pass. A five-word leftover such as "a b c d e"
               // passes here.
               if (data[3].split(" ").length > 4) {
                  if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
                     data[3] = ArabicHandler.formatArabic(data[3]);
                  } else if ("HE".equals(languageCode)) {
                     data[3] = HebrewHandler.formatHebrew(data[3]);
                  } else if ("HI".equals(languageCode)) {
                     data[3] = HindiHandler.formatHindi(data[3]);
                  } else if ("BN".equals(languageCode)) {
                     data[3] = BanglaHandler.formatBangla(data[3]);
                  } else if ("MR".equals(languageCode)) {
                     data[3] = MarathiHandler.formatMarathi(data[3]);
                  } else if ("TE".equals(languageCode)) {
                     data[3] = TeluguHandler.format(data[3]);
                  }
                  tempData.remove(count);
                  ret.add(data);
               } else {
                  count++;
               }
            }

            // The second pass over the leftovers lowers the bar to more than 3 words. Sentences of
            // 3 or fewer words are never returned.
            count = 0;
            while (count < tempData.size()) {
               // Breaking out of the labelled block stops all filling once 10 entries are held.
               if (ret.size() >= 10) {
                  break mainLoop;
               }
               String[] data = tempData.get(count);
               if (data[3].split(" ").length > 3) {
                  if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
                     data[3] = ArabicHandler.formatArabic(data[3]);
                  } else if ("HE".equals(languageCode)) {
                     data[3] = HebrewHandler.formatHebrew(data[3]);
                  } else if ("HI".equals(languageCode)) {
                     data[3] = HindiHandler.formatHindi(data[3]);
                  } else if ("BN".equals(languageCode)) {
                     data[3] = BanglaHandler.formatBangla(data[3]);
                  } else if ("MR".equals(languageCode)) {
                     data[3] = MarathiHandler.formatMarathi(data[3]);
                  } else if ("TE".equals(languageCode)) {
                     data[3] = TeluguHandler.format(data[3]);
                  }
                  tempData.remove(count);
                  ret.add(data);
               } else {
                  count++;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets the split texts of the learning language around the given lesson.
    * 
    * @param targetLanguageId
    * @param key
    *           the sortNo of the lesson
    * @param languageCode
    * @return
    */
   public static Vector<String[]> getTargetLanguageData(String targetLanguageId,
         String key, String languageCode) {
      // Returns one split array per sentence of the target language in the block-of-five window
      // around key, computed as in getBubbleData. The query has no ORDER BY, so the order is
      // whatever SQLite returns.
      Vector<String[]> ret = null;
      try {
         String qry = "SELECT tblLessonData.lessonDataId, tblLessonData.lessonId,"
               + " tblLessonData.key, tblLessonData.value,"
               + " tblLesson.sortNo FROM tblLessonData,tblLesson "
               + "WHERE "
               + " (tblLessonData.lessonId = tblLesson.lessonId) "
               + "AND"
               + " (tblLesson.languageId= ? ) "
               + " AND ( tblLesson.sortNo >= ? )"
               + " AND ( tblLesson.sortNo <= ? )"
               + " AND "
               + " (tblLessonData.lessonDataId%20 !=1)"
               + " AND"
               + " (tblLessonData.lessonDataId%20 !=2)";

         int sNum = Integer.parseInt(key);
         int rLesson = ((sNum - 1) / 5) * 5 + 1;
         int rEnd = rLesson + 4;
         if (rLesson <= 1) {
            rLesson = 2;
         }

         String[] selectionArgs = new String[] {
               targetLanguageId,
               Integer.toString(rLesson),
               Integer.toString(rEnd)
         };

         Cursor cursor = rdb.rawQuery(qry, selectionArgs);

         ret = new Vector<String[]>();

         // Every row adds exactly one entry. Unlike the other window queries, this one does not
         // filter by length or slash.
         while (cursor.moveToNext()) {
            String st = cursor.getString(3);
            String[] tSta = Utils.getTrancatedStings(st);

            // For JA and ZH, a space goes between every pair of characters, so a stored "XYZ"
            // becomes "X Y Z" before splitting. No space is added after the last character.
            if ("JA".equals(languageCode) || "ZH".equals(languageCode)) {
               StringBuffer stBuf = new StringBuffer();
               String data = tSta[0];
               for (int i = 0; i < data.length(); i++) {
                  stBuf.append(data.charAt(i));
                  if (i != data.length() - 1) {
                     stBuf.append(" ");
                  }
               }
               tSta[0] = stBuf.toString();
            }

            // The text is not shaped by a language handler here; it goes straight to
            // StringUtils.getSplittedStrings with the code.
            ret.add(StringUtils.getSplittedStrings(tSta[0], languageCode));
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * constructs a string to contain the key and corresponding strings of the
    * other language with same lesson No(sortNo).
    * 
    * @param tempStrings
    * @param targetCode
    */
   public static void loadCorrespondingString(String[] tempStrings,
         String targetCode, String languageCode) {
      // Fills slots 5 to 9 and 11 of a 13-slot entry from getWordOrderData or
      // getFillInTheBlankData. It uses the row with the same key (slot 2) in the lesson with the
      // same sortNo (slot 4) in another language. targetCode is bound as the languageId, so it
      // must be an id rather than a code; languageCode only chooses the shaping.
      try {
         // A filled slot 8 marks the entry as loaded, so repeat calls do not query again. If no
         // row matches, slot 8 stays null and the next call tries again.
         if (tempStrings[8] == null) {
            String params[] = { tempStrings[2], targetCode, tempStrings[4] }; // key, language id, sortNo
            
            String qry = "SELECT tblLessonData.lessonDataId, tblLessonData.lessonId, tblLessonData.key, "
                  + "tblLessonData.value, "
                  + "tblLessonData.isStored "
                  + "FROM tblLessonData "
                  + "WHERE "
                  + "tblLessonData.key = ? "
                  + "AND "
                  + "tblLessonData.lessonId = "
                  + "(SELECT lessonId FROM tblLesson "
                  + "WHERE languageId= ? AND sortNo= ? )";
            // All three values are bound as arguments, so the key from slot 2 is compared exactly
            // as given.
            Cursor cursor = rdb.rawQuery(qry, params);
            if (cursor.moveToNext()) {
               String st = cursor.getString(3);
               String[] tSta = Utils.getTrancatedStings(st);
               // The layout mirrors slots 0 to 4 and 10 of the entry: lessonDataId, lessonId, key,
               // first part of the value and isStored, with the second part in slot 11.
               tempStrings[5] = cursor.getString(0);
               tempStrings[6] = cursor.getString(1);
               tempStrings[7] = cursor.getString(2);
               tempStrings[8] = tSta[0];
               tempStrings[9] = cursor.getString(4);
               tempStrings[11] = tSta[1];
               if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
                  tempStrings[8] = ArabicHandler.formatArabic(tempStrings[8]);
               } else if ("HE".equals(languageCode)) {
                  tempStrings[8] = HebrewHandler.formatHebrew(tempStrings[8]);
               } else if ("HI".equals(languageCode)) {
                  tempStrings[8] = HindiHandler.formatHindi(tempStrings[8]);
               } else if ("BN".equals(languageCode)) {
                  tempStrings[8] = BanglaHandler.formatBangla(tempStrings[8]);
               } else if ("MR".equals(languageCode)) {
                  tempStrings[8] = MarathiHandler.formatMarathi(tempStrings[8]);
               } else if ("TE".equals(languageCode)) {
                  tempStrings[8] = TeluguHandler.format(tempStrings[8]);
               } else if ("JA".equals(languageCode) || "ZH".equals(languageCode)) {
                  StringBuffer stBuf = new StringBuffer();
                  String data = tempStrings[8];
                  for (int i = 0; i < data.length(); i++) {
                     stBuf.append(data.charAt(i));
                     if (i != data.length() - 1) {
                        stBuf.append(" ");
                     }
                  }
                  tempStrings[8] = stBuf.toString();
               }
            }
            cursor.close();
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * saves a vocabulary list data to the study plan.
    * 
    * @param targetCode
    * @param nativeCode
    * @param targetData
    * @param nativeData
    * @param lessonDataId
    */
   public static void addToStudyPlan(String targetCode, String nativeCode,
         String targetData, String nativeData, String lessonDataId) {

      // Inserts one tblStudyPlan row. insertOrThrow raises when the row is rejected, the catch
      // prints it, and the caller is not told.
      try {
         ContentValues initialValues = new ContentValues();
         initialValues.put("targetCode", targetCode);
         initialValues.put("nativeCode", nativeCode);
         initialValues.put("targetData", targetData);
         initialValues.put("nativeData", nativeData);
         initialValues.put("lessonDataId", lessonDataId);

         // Insert it into the database.
         wdb.insertOrThrow("tblStudyPlan", null, initialValues);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * gets the lessonDataIds saved in the study plan.
    * 
    * @param targetCode
    * @param nativeCode
    */
   public static Vector<String> getStudyPlanLessonDataIds(String targetCode,
         String nativeCode) {
      // The Vector is created before the query, so a failure yields an empty result. Rows come in
      // storage order because there is no ORDER BY.
      Vector<String> ret = null;
      try {
         ret = new Vector<String>();
         String[] params = null;
         String qry = "SELECT lessonDataId from tblStudyPlan "
                     + "WHERE targetCode = '" + targetCode + "' AND "
                     + "nativeCode = '" + nativeCode + "'";
         Cursor cursor = rdb.rawQuery( qry , params  );

         while (cursor.moveToNext()) {
            ret.add(cursor.getString(0));
         }

         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }
   
   /**
    * Returns an empty map when no row matches; otherwise it holds GRAMMAR_TITLE and GRAMMAR_URL
    * from the first matching row only. Callers look the values up under these fixed key strings.
    */
   public static Map<String, String> getGrammarData(String targetCode,
           String nativeCode) {
       Map<String, String> ret = new HashMap<String, String>();
       String[] params = null; 
       try {
           String qry = "SELECT grammar_title,grammar_url FROM tblGrammarData "
                   + "WHERE native_lan_code = '" + nativeCode + 
                   "' AND target_lan_code = '" + targetCode + "'";
           Cursor cursor =rdb.rawQuery( qry , params  ); 
          
           if ( cursor.moveToNext() ) {
               ret.put("GRAMMAR_TITLE", cursor.getString( 0 ) ); 
               ret.put("GRAMMAR_URL", cursor.getString( 1 ) ); 
           }
          
           cursor.close();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return ret;
   }

   /**
    * gets the entries of the study plan, newest first.
    * 
    * @param targetCode
    * @param nativeCode
    */
   public static Vector<String[]> getStudyPlan(String targetCode,
         String nativeCode) {
      // Entries are {target text, lessonDataId, native text, lessonDataId}, newest insert first by
      // id. Both texts are reduced with Utils.getTrancatedSting.
      Vector<String[]> ret = null;
      try {
         ret = new Vector<String[]>();
         String[] params = null;
         String qry = "SELECT "
                     + " targetData , "
                     + "nativeData , "
                     + "lessonDataId " + "from tblStudyPlan "
                     + "WHERE targetCode = '%s' AND " + "nativeCode = '%s' "
                     + "ORDER BY id DESC";
         // String.format fills the two %s slots in order, targetCode first and then nativeCode.
         qry = String.format( qry , targetCode, nativeCode );
         Cursor cursor = rdb.rawQuery( qry , params  );

         while (cursor.moveToNext()) {
            String text1 = cursor.getString(0);
            text1 = Utils.getTrancatedSting(text1);
            String text2 = cursor.getString(1);
            text2 = Utils.getTrancatedSting(text2);
            String[] data = new String[4];
            data[0] = text1;
            data[1] = cursor.getString(2);
            data[2] = text2;
            // Slot 3 repeats lessonDataId, so slots 0-1 and 2-3 form two (text, id) pairs.
            data[3] = cursor.getString(2);
            ret.add(data);
         }

         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * deletes data from the study plan.
    * 
    * @param targetCode
    * @param nativeCode
    * @param lessonDataId
    *           if null then all data is deleted.
    */
   public static void deleteFromStudyPlan(String targetCode,
         String nativeCode, String lessonDataId) {
      try {
         // lessonDataId is written into the clause without quotes, so it must be numeric text.
         // With null, every row of the language pair is deleted.
         if (lessonDataId != null) {
            wdb.delete("tblStudyPlan", " targetCode = '" + targetCode
                  + "' AND " + "nativeCode = '" + nativeCode + "' AND "
                  + "lessonDataId = " + lessonDataId, null);
         } else {
            wdb.delete("tblStudyPlan", " targetCode = '" + targetCode
                  + "' AND " + "nativeCode = '" + nativeCode + "'", null);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * get the data for a test.
    * 
    * @param nativeLanguageId
    * @param targetLanguageId
    * @param index
    * @param subIndex
    * @return
    */
   public static Vector<String[]> getTestData(String nativeLanguageId,
         String targetLanguageId, int index, int subIndex,
         String nativeLanguageCode,
         String targetLanguageCode) {
      // Picks up to 10 random (key, text) rows from one target-language lesson whose lessonId is
      // computed rather than looked up: languageId + index * 500 + subIndex * 50. For languageId
      // 3, index 2 and subIndex 1, that is 3 + 1000 + 50 = 1053. The subquery also requires that
      // lesson to belong to the language, otherwise no rows come back.
      Vector<String[]> ret = null;
      try {
         String qry = "SELECT "
               + " tblLessonData.key, tblLessonData.value"
               + " FROM tblLessonData WHERE tblLessonData.lessonId = "
               + "("
               + " SELECT lessonId FROM tblLesson"
               + " WHERE lessonId="
               + Integer.toString(Integer.parseInt(targetLanguageId)
                     + index * 500 + subIndex * 50)
               + " AND languageId=" + targetLanguageId + ""
               + " ) ORDER BY RANDOM() LIMIT 10";
         Cursor cursor = rdb.rawQuery(qry, null);

         ret = new Vector<String[]>();
         while (cursor.moveToNext()) {
            // Only slots 0 and 1 are set; slots 2 to 5 stay null.
            String[] data = new String[6];
            data[0] = cursor.getString(0);
            data[1] = Utils.getTrancatedSting(cursor.getString(1));

            if ("AR".equals(targetLanguageCode)
                  || "FA".equals(targetLanguageCode)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(targetLanguageCode)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(targetLanguageCode)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(targetLanguageCode)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(targetLanguageCode)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(targetLanguageCode)) {
               data[1] = TeluguHandler.format(data[1]);
            }
            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get the query string as per parameters.
    * 
    * @param lastChar
    * @param nativeLanguageId
    * @param key
    * @param min
    * @param max
    * @return
    */
   private static String getTestMCQQry(String lastChar,
         String nativeLanguageId,
         String key,
         int min,
         int max) {
      // Builds a query for up to 3 random native-language texts whose key differs from the
      // question's and whose raw stored length lies in [min, max]. The length is that of the
      // unsplit value, so the text shown after splitting may be shorter.
      return
            " SELECT value FROM tblLessonData WHERE "
                  + "(lessonId IN ("
                  + " SELECT lessonId FROM tblLesson WHERE languageId="
                  + nativeLanguageId + ")) AND tblLessonData.key != '" + key
                  + "' AND length(value)>=" + min + " AND"
                  + " length(value)<=" + max + " ORDER BY RANDOM() LIMIT 3";
   }

   /**
    * gets the correct answer and 3 other options for a test question.
    * 
    * @param nativeLanguageId
    * @param key
    * @param lessonId
    * @param nativeLanguageCode
    * @param targetLanguageCode
    * @return
    */
   public static String[] getTestMCQ(String nativeLanguageId,
         String key,
         String lessonId,
         String nativeLanguageCode,
         String targetLanguageCode) {
      // Slot 0 holds the correct text and slots 1 to 3 the distractors; any slot no query reaches
      // stays null.
      String[] ret = new String[4];
      Cursor cursor = null;
      try {
         String qry =
               "SELECT   tblLessonData.value"
                     + " FROM tblLessonData" + " WHERE"
                     + " (tblLessonData.key ='" + key + "'"
                     + ") AND (tblLessonData.lessonId=" + lessonId + " ) ";

         cursor = rdb.rawQuery(qry, null);
         // Only the first match is read. If the lesson has no row with this key, getString throws,
         // the exception is printed, and ret comes back all null.
         cursor.moveToNext(); // first entry is for correct answer.
         String correctText =
               Utils.getTrancatedSting(cursor.getString(0));
         ret[0] = correctText;
         cursor.close();

         int count = 1;
         int min = 10;
         int max = 20;
         String lastChar = null;
         // Distractors are sought within 5 characters of the correct text's length, so a
         // 12-character answer asks for 7 to 17. Without a correct text the range stays 10 to 20.
         if (correctText != null) {
            min = correctText.length() - 5;
            max = correctText.length() + 5;
            lastChar = correctText.substring(correctText.length() - 1);
         }

         qry =
               getTestMCQQry(lastChar, nativeLanguageId, key, min, max);
         // The first pass fills slots from 1 upward; with LIMIT 3, count ends between 1 and 4.
         cursor = rdb.rawQuery(qry, null);
         while (cursor.moveToNext() ) {
            ret[count] = cursor.getString(0);
            ret[count] = Utils.getTrancatedSting(ret[count]);
        	count++;
         }
         cursor.close();

         // With fewer than 3 distractors, the query is rerun over lengths 1 to 200 and writes
         // again from slot 1. Slots it does not reach keep the first pass's texts.
         if (count < 4) {
            min = 1;
            max = 200;
            qry = getTestMCQQry(lastChar, nativeLanguageId, key, min, max);
            cursor = rdb.rawQuery(qry, null);
            count = 1;
            while (cursor.moveToNext()) {
               ret[count] = cursor.getString(0);
               ret[count] = Utils.getTrancatedSting(ret[count]);
           	   count++;
            }
            cursor.close();
         }

         // All four slots, the correct answer included, are shaped with the native code's handler.
         if ("AR".equals(nativeLanguageCode)
               || "FA".equals(nativeLanguageCode)) {
            for (int i = 0; i < ret.length; i++) {
               ret[i] = ArabicHandler.formatArabic(ret[i]);
            }
         } else if ("HE".equals(nativeLanguageCode)) {
            for (int i = 0; i < ret.length; i++) {
               ret[i] = HebrewHandler.formatHebrew(ret[i]);
            }
         } else if ("HI".equals(nativeLanguageCode)) {
            for (int i = 0; i < ret.length; i++) {
               ret[i] = HindiHandler.formatHindi(ret[i]);
            }
         } else if ("BN".equals(nativeLanguageCode)) {
            for (int i = 0; i < ret.length; i++) {
               ret[i] = BanglaHandler.formatBangla(ret[i]);
            }
         } else if ("MR".equals(nativeLanguageCode)) {
            for (int i = 0; i < ret.length; i++) {
               ret[i] = MarathiHandler.formatMarathi(ret[i]);
            }
         } else if ("TE".equals(nativeLanguageCode)) {
            for (int i = 0; i < ret.length; i++) {
               ret[i] = TeluguHandler.format(ret[i]);
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Closes whichever cursor an exception left open; cursors already closed above are closed
         // again here.
         if (cursor != null) {
            cursor.close();
         }
      }
      return ret;
   }

   /**
    * mark that the installed is already opened.
    */
   public static void markAsNotFirstTime() {
      // Checking first means repeated calls add no further marker rows.
      try {
         if (isFirstTime()) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("languageCode",
                  NOT_FIRSTTIME_INDICATOR_VALUE);

            // Insert it into the database.
            wdb.insertOrThrow("tblLicenses", null, initialValues);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * checks if the installation is opened first time.
    */
   public static boolean isFirstTime() {
      // Defaults to true, so a failed query reports a first run.
      boolean ret = true;
      try {
         String qry = "SELECT COUNT(*) FROM tblLicenses "
               + "WHERE " + " languageCode='"
               + NOT_FIRSTTIME_INDICATOR_VALUE + "';";
         Cursor cursor = rdb.rawQuery(qry, null);

         if (cursor.moveToNext()) {
            // getInt reads the single COUNT(*) value, and any marker row makes the result false.
            if (cursor.getInt(0) > 0) {
               ret = false;
            }
         }

         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * saves a user score related to a particular lesson in a language.
    * 
    * @param userName
    * @param userScore
    */
   public static void saveScore(String userName,
         String userScore,
         String languageId,
         String lessonindex) {
      try {
         Log.i("DREG", userName + "," + userScore + "," 
         			 + languageId + "," + lessonindex);
         ContentValues initialValues = new ContentValues();
         initialValues.put("userName", userName);

         initialValues.put("userScore", userScore);
         // dateTime is stamped with the device's local time at save, not passed in.
         initialValues.put("dateTime",
               SCORE_DATE_FORMAT.format(new Date()));
         initialValues.put("languageId", languageId);
         initialValues.put("lessonindex", lessonindex);

         // insertOrThrow raises on rejection and the catch prints it, so callers cannot tell
         // whether the score was stored.
         wdb.insertOrThrow("tblScore", null, initialValues);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * gets all the scores related to a particular language in which learning
    * happens.
    */
   public static Vector<String[]> getScore(String learningLanguageId) {
      // Entries are {scoreId, userName, userScore, dateTime, languageId, lessonindex}, newest
      // first by the dateTime text.
      Vector<String[]> ret = null;
      String[] params = null;
      String qry = "SELECT "
            + "scoreId, "
            + "userName, "
            + "userScore, "
            + "dateTime, "
            + "languageId, "
            + "lessonindex "
            + "FROM tblScore "
            + "WHERE tblScore.languageId = %s "
            + "ORDER BY dateTime DESC";

      try {
    	 // learningLanguageId replaces %s without quotes, so it must be numeric text.
    	 qry = String.format( qry , learningLanguageId );
         Cursor cursor = rdb.rawQuery( qry , params  );

         ret = new Vector<String[]>();
         while (cursor.moveToNext()) {
            String[] data = {
                  cursor.getString(0), cursor.getString(1),
                  cursor.getString(2), cursor.getString(3),
                  cursor.getString(4), cursor.getString(5)
            };
            ret.add(data);
         }

         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * deletes the score related to a particulal score id, or all scores if the
    * id is null.
    */
   public static void deleteScore(String scoreId) {
      try {
         // null clears the whole table. Otherwise scoreId is used without quotes and must be a
         // number.
         if (scoreId == null) {
            wdb.delete("tblScore", null, null);
         } else {
            wdb.delete("tblScore", "scoreId = " + scoreId, null);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * gets 3 wrong answers.
    * 
    * @return
    */
   public static List<String[]> getLanguageQuizTestData(boolean isGroupBy,
         String corretCountryId,
         String correctLanguageCode, String continent) {
      // Returns up to 3 other countries as {id, countryName, mainLanguageCode, allLanguageDesc,
      // capital, mainLanguageName} to serve as wrong answers. In both branches the correct country
      // and the countries listed by the filter subquery are excluded.
      List< String[] > ret = null;
      String[] params = null;
      try {
         // ids of the countries filtered out for the languages PT, FR, EN, ES and IT, all but the
         // main countries named for each.
         String filter =
               "(SELECT id FROM tblCountryLanguages WHERE "
                     + "("
                     + " mainLanguageCode = 'PT'"
                     + " AND "
                     + "("
                     + " countryName != 'Portugal'"
                     + " AND "
                     + " countryName != 'Brazil'"
                     + " )"
                     + " )"
                     + " OR "
                     + "( mainLanguageCode = 'FR' AND countryName != 'France')"
                     + " OR "
                     + "("
                     + " mainLanguageCode = 'EN'"
                     + " AND "
                     + "("
                     + " countryName != 'United Kingdom'"
                     + " AND "
                     + " countryName != 'United States of America'"
                     + " )"
                     + ")"
                     + " OR "
                     + "("
                     + " mainLanguageCode = 'ES'"
                     + " AND "
                     + "("
                     + " countryName != 'Spain'"
                     + " AND "
                     + " countryName != 'Argentina'"
                     + " )"
                     + ")"
                     + " OR "
                     + "( mainLanguageCode = 'IT' AND countryName != 'Italy')"
                     + ")";
         String qry;
         // The inner query shuffles the candidates, and GROUP BY mainLanguageCode keeps one row
         // per language, so no two wrong answers share a language. The outer RANDOM() and LIMIT 3
         // then choose which languages appear.
         if (isGroupBy) {
            // one country per language, none with the correct language.
            qry = "SELECT "
                  + "T.id,"
                  + "T.countryName,"
                  + "T.mainLanguageCode,"
                  + "T.allLanguageDesc,"
                  + "T.capital,"
                  + "T.mainLanguageName "
                  + " FROM "
                  + " ( "
                  + " SELECT "
                  + "id,"
                  + "countryName,"
                  + "mainLanguageCode,"
                  + "allLanguageDesc,"
                  + "capital,"
                  + "mainLanguageName "
                  + "FROM "
                  + "tblCountryLanguages "
                  + "WHERE " + "(" + " ( id != " + corretCountryId
                  + " )"
                  + " AND "
                  + " ( id NOT IN "
                  + filter
                  + " )"
                  + " AND " + " ( mainLanguageCode != '" + correctLanguageCode
                  + "' )"
                  + ")"
                  + " ORDER BY RANDOM()"
                  + ") "
                  + " T GROUP BY T. mainLanguageCode ORDER BY RANDOM() LIMIT 3";
         } else {
            // Without grouping, the correct language is not excluded and two picks may share a
            // language; only the correct country and the filtered ones are left out.
            qry = "SELECT "
                  + "id,"
                  + "countryName,"
                  + "mainLanguageCode,"
                  + "allLanguageDesc,"
                  + "capital,"
                  + "mainLanguageName "
                  + "FROM "
                  + "tblCountryLanguages "
                  + "WHERE "
                  + "( id != " + corretCountryId + " )"
                  + " AND ( id NOT IN " + filter + " )"
                  + " ORDER BY RANDOM() LIMIT 3";
         }

         Cursor cursor = rdb.rawQuery( qry , params  );

         ret = new ArrayList< String[] >();
         while (cursor.moveToNext()) {
            String[] data = {
                  cursor.getString(0),
                  cursor.getString(1),
                  cursor.getString(2),
                  cursor.getString(3),
                  cursor.getString(4),
                  cursor.getString(5)
            };

            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets a randomly arranged set of questions for the country language pair in
    * the continent specified.
    * 
    * @param continent
    * @return
    */
   public static List<String[]> getLanguageQuizData(String continent) {
      // Picks 10 random countries from the whole table when continent is "ALL". Otherwise
      // continent is matched as a substring with LIKE, so a stored "Europe, Asia" matches both
      // "Europe" and "Asia". Entries use getLanguageQuizTestData's six-column layout.
      List<String[]> ret = null;
      String[] params = null;
      try {
         String qry =
               "SELECT "
                     + "id,"
                     + "countryName,"
                     + "mainLanguageCode,"
                     + "allLanguageDesc,"
                     + "capital,"
                     + "mainLanguageName "
                     + "FROM "
                     + "tblCountryLanguages "
                     + (("ALL".equals(continent)) ? ""
                           : ( "WHERE " + 
                               "continent LIKE '%" + continent + "%'" ) )
                     + " ORDER BY RANDOM()"
                     + " LIMIT 10";

         Cursor cursor = rdb.rawQuery( qry , params  );

         ret = new ArrayList< String[] >();
         while (cursor.moveToNext()) {
            String[] data = {
                  cursor.getString(0),
                  cursor.getString(1),
                  cursor.getString(2),
                  cursor.getString(3),
                  cursor.getString(4),
                  cursor.getString(5)
            };
            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets text content of a language whose language code has been provided.
    * 
    * @param languageCode
    * @return
    */
   public static String getTextOfLanguage(String languageCode) {
      // Returns one random stored sentence of the language, or null if there is none.
      // MAX(languageId) picks the highest id when several tblLanguage rows share the code, and the
      // same remainder-by-20 exclusions as the lesson queries apply.
      String ret = null;
      try {
         String qry =
               "SELECT tblLessonData.value"
                     + " FROM tblLessonData,tblLesson"
                     + " WHERE"
                     + " (tblLessonData.lessonId = tblLesson.lessonId)"
                     + " AND" + " (tblLesson.languageId = (SELECT MAX(languageId)" +
                     		" FROM tblLanguage WHERE languageCode = '"
                     + languageCode + "' ))" + " AND"
                     + " (tblLessonData.lessonDataId%20 !=1)" + " AND"
                     + " (tblLessonData.lessonDataId%20 !=2)"
                     + " ORDER BY RANDOM() LIMIT 1";
         Cursor cursor = rdb.rawQuery(qry, null);

         if (cursor.moveToNext()) {
            // Only the first part of the value is kept, then shaped by the same code that chose
            // the language.
            ret = Utils.getTrancatedSting(cursor.getString(0));

            if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
               ret = ArabicHandler.formatArabic(ret);
            } else if ("HE".equals(languageCode)) {
               ret = HebrewHandler.formatHebrew(ret);
            } else if ("HI".equals(languageCode)) {
               ret = HindiHandler.formatHindi(ret);
            } else if ("BN".equals(languageCode)) {
               ret = BanglaHandler.formatBangla(ret);
            } else if ("MR".equals(languageCode)) {
               ret = MarathiHandler.formatMarathi(ret);
            } else if ("TE".equals(languageCode)) {
               ret = TeluguHandler.format(ret);
            }
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets a randomly arranged set of questions for the country language pair in
    * the continent specified which has a content (atleast 1 sentence) for the
    * language of the country.
    * 
    * @param continent
    * @return
    */
   public static List<String[]> getLanguageQuizDataWithSentence(
         String continent) {
      // Works like getLanguageQuizData, but only for countries whose mainLanguageCode is listed in
      // tblLanguage. Entries have 7 slots, and slot 6 is left null.
      List<String[]> ret = null;
      String[] params = null;
      try {
         String qry =
               "SELECT "
                     + "id,"
                     + "countryName,"
                     + "mainLanguageCode,"
                     + "allLanguageDesc,"
                     + "capital,"
                     + "mainLanguageName "
                     + "FROM "
                     + "tblCountryLanguages "
                     + "WHERE ("
                     + "mainLanguageCode IN ( SELECT "
                     + " languageCode FROM tblLanguage" + ")" + ") "
                     + (("ALL".equals(continent)) ? ""
                           : ("AND (continent LIKE '%" + continent + "%')"))
                     + " ORDER BY RANDOM() LIMIT 10";

         Cursor cursor = rdb.rawQuery( qry , params );

         ret = new ArrayList<String[]>();
         while (cursor.moveToNext()) {
            String[] data = new String[7];
            data[0] = cursor.getString(0);
            data[1] = cursor.getString(1);
            data[2] = cursor.getString(2);
            data[3] = cursor.getString(3);
            data[4] = cursor.getString(4);
            data[5] = cursor.getString(5);
            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get name of language keyed by language code.
    * 
    * @return
    */
   public static Map< String, String > getLanKey( ) {
      // Maps each mainLanguageCode to its mainLanguageName. Countries sharing a code overwrite
      // each other, so the last row read wins, and null is returned only if the query fails.
      Map< String , String > ret = null;
      String[] params = null;
      String qry ="SELECT mainLanguageCode,mainLanguageName FROM " +
             		"tblCountryLanguages";
      try {
    	  Cursor cursor = rdb.rawQuery( qry , params );

          ret = new HashMap< String , String >();
          while (cursor.moveToNext()) {
        	  ret.put( 
        			  cursor.getString(0) ,
        			  cursor.getString(1) 
        	  );
          }
	      cursor.close();
      } catch (Exception e) {
    	  e.printStackTrace();
      }
      return ret;
   }
   
   /**
    * gets the data of the countries in the continent specified.
    * 
    * @param continent
    * @return
    */
   public static List<String[]> getCountryData(String continent) {
      // The code-to-name map is built first so each country's allLanguageDesc can be turned into
      // extra names by Utils.getLanguages. When that returns non-null, the result is appended to
      // mainLanguageName after a space. Entries hold all 13 selected columns in select order.
      List<String[]> ret = null;
      try {
    	 Map< String , String > lanCodes = getLanKey( );
    	  
    	 String params[] = null;
         String qry =
               "SELECT "
                     + "id,"
                     + "countryName,"
                     + "mainLanguageCode,"
                     + "allLanguageDesc,"
                     + "capital,"
                     + "mainLanguageName,"
                     + "latitude,"
                     + "longitude,"
                     + "utc,"
                     + "daylightSavingTime,"
                     + "anthem,"
                     + "anthem_format,"
                     + "continent "
                     + "FROM "
                     + "tblCountryLanguages "
                     + ("ALL".equals(continent) ? ""
                           : ("WHERE (continent LIKE '%" + continent + "%')"));

         Cursor cursor = rdb.rawQuery( qry , params );

         ret = new ArrayList<String[]>();
         while (cursor.moveToNext()) {
            String[] data = new String[13];
            data[0] = cursor.getString(0);
            data[1] = cursor.getString(1);
            data[2] = cursor.getString(2);
            data[3] = cursor.getString(3);
            data[4] = cursor.getString(4);
            data[5] = cursor.getString(5);
            String langs = Utils.getLanguages( cursor.getString(3) , lanCodes );
            if( langs != null ) {
            	data[5] += " " + langs;
            }
            data[6] = cursor.getString(6);
            data[7] = cursor.getString(7);
            data[8] = cursor.getString(8);
            data[9] = cursor.getString(9);
            data[10] = cursor.getString(10);
            data[11] = cursor.getString(11);
            data[12] = cursor.getString(12);
            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets information about anthems.
    * 
    * @return
    */
   public static List< String[] > getAnthemData() {
      // Returns every country row as {id, anthem, anthem_format}, with no continent filter and no
      // ORDER BY.
      List< String[] > ret = null;
      String[] params = null; 
      String qry ="SELECT id,anthem,anthem_format FROM tblCountryLanguages ";
      try {
    	  Cursor cursor = rdb.rawQuery( qry , params );

          ret = new ArrayList< String[] >();
          while (cursor.moveToNext()) {
             String[] data = new String[3];
             data[0] = cursor.getString(0);
             data[1] = cursor.getString(1);
             data[2] = cursor.getString(2);
             ret.add(data);
          }
	      cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets the number lesson data of the learning and the native language.
    * 
    * @param nativeLanguageId
    * @param languageId
    * @param nativeLanguageCode
    * @param targetLanguageCode
    * @return
    */
   public static Vector<String[]> getNumberLessonData(
         String nativeLanguageId,
         String languageId, String nativeLanguageCode,
         String targetLanguageCode) {
      // Reads only rows whose lessonDataId leaves remainder 1 when divided by 20, across every
      // lesson of a language. The target language runs first and creates the entries, then the
      // native run fills slot 2. Entries are {position from 0, target text, native text}; target
      // rows without a native partner keep slot 2 null.
      Vector<String[]> ret = null;
      String qry = "SELECT "
            + "tblLessonData.value "
            + "FROM tblLessonData "
            + " WHERE tblLessonData.lessonId IN (SELECT lessonId FROM tblLesson "
            + "WHERE " + " languageId= ?"
            + ")" + " AND " + "(tblLessonData.lessonDataId%20 ==1) ";

      try {
         String[] selectionArgs = { languageId };
         Cursor cursor = rdb.rawQuery(qry, selectionArgs);

         ret = new Vector<String[]>();
         int count = 0;
         while (cursor.moveToNext()) {
            String[] data = new String[3];
            String st = cursor.getString(0);
            String[] stSplit = Utils.getTrancatedStings(st);
            String subSt = stSplit[0];
            // Slot 0 is the row's position as text ("0", "1" and so on), not a database id.
            data[0] = Integer.toString(count);
            count++;
            data[1] = subSt;

            if ("AR".equals(targetLanguageCode)
                  || "FA".equals(targetLanguageCode)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(targetLanguageCode)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(targetLanguageCode)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(targetLanguageCode)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(targetLanguageCode)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(targetLanguageCode)) {
               data[1] = TeluguHandler.format(data[1]);
            }

            ret.add(data);
         }
         cursor.close();

         // The same query text is reused; only the bound language id changes.
         selectionArgs = new String[] { nativeLanguageId };
         cursor = rdb.rawQuery(qry, selectionArgs);

         count = 0;
         while (count < ret.size() && cursor.moveToNext()) {
            // Native texts are paired with target texts by position only. Both runs of the query
            // must return the same number of rows in the same order. Extra native rows are left
            // out.
            String[] data = ret.get(count);
            String st = cursor.getString(0);
            String[] stSplit = Utils.getTrancatedStings(st);
            String subSt = stSplit[0];
            count++;
            data[2] = subSt;

            if ("AR".equals(nativeLanguageCode)
                  || "FA".equals(nativeLanguageCode)) {
               data[2] = ArabicHandler.formatArabic(data[2]);
            } else if ("HE".equals(nativeLanguageCode)) {
               data[2] = HebrewHandler.formatHebrew(data[2]);
            } else if ("HI".equals(nativeLanguageCode)) {
               data[2] = HindiHandler.formatHindi(data[2]);
            } else if ("BN".equals(nativeLanguageCode)) {
               data[2] = BanglaHandler.formatBangla(data[2]);
            } else if ("MR".equals(nativeLanguageCode)) {
               data[2] = MarathiHandler.formatMarathi(data[2]);
            } else if ("TE".equals(nativeLanguageCode)) {
               data[2] = TeluguHandler.format(data[2]);
            }
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * Returns the first run of ASCII digits, or null when there is none or str is null, so "abc 42
    * and 7" gives "42". The loop breaks after the first find, so it acts as a single if.
    */
   public static String getNumber(String str) {
      String ret = null;
      if (str != null) {
         Pattern p = Pattern.compile("([0-9]+)");
         Matcher m = p.matcher(str);
         while (m.find()) {
            ret = m.group(1);
            break;
         }
      }
      return ret;
   }

   /**
    * Returns the text inside the first pair of square brackets, so "x [two] y" gives "two". Empty
    * brackets "[]" do not match because the class needs at least one character other than ], and
    * null comes back when nothing matches.
    */
   public static String getInnerString(String str) {
      String ret = null;
      if (str != null) {
         Pattern p = Pattern.compile("\\[([^\\]]+)]");
         Matcher m = p.matcher(str);
         while (m.find()) {
            ret = m.group(1);
            break;
         }
      }
      return ret;
   }

   /**
    * gets up to 40 random number test entries of a language.
    * 
    * @param languageId
    * @param targetLanguageCode
    * @return
    */
   public static Vector<String[]> getNumberTestData(String languageId,
         String targetLanguageCode) {
      // Returns up to 40 random rows with remainder 1 by 20, each turned into {lesson position,
      // number, bracketed word}.
      Vector<String[]> ret = null;
      String qry = "SELECT "
            + "tblLessonData.value, tblLessonData.lessonId"
            + " FROM tblLessonData "
            + " WHERE tblLessonData.lessonId IN "
            + "(SELECT lessonId FROM tblLesson "
            + "WHERE " + " languageId= ?"
            + ")" + " AND " + "(tblLessonData.lessonDataId%20 ==1) "
            + " ORDER BY RANDOM() LIMIT 40";

      try {
         String[] selectionArgs = { languageId };
         Cursor cursor = rdb.rawQuery(qry, selectionArgs);

         ret = new Vector<String[]>();
         // languageId is treated as the base of the language's lessonIds, as in getTestData.
         // lessonId 1053 with languageId 3 gives (1053 - 3) / 50 = 21 in slot 0.
         int firstIndex = Integer.parseInt(languageId);
         while (cursor.moveToNext()) {
            String[] data = new String[3];
            String st1 = cursor.getString(0);
            String[] stSplit = Utils.getTrancatedStings(st1);
            String subSt = stSplit[0];
            data[0] = Integer
                  .toString((cursor.getInt(1) - firstIndex) / 50);
            // By default, slot 1 is the first digit run and slot 2 the bracketed text of the first
            // part.
            data[1] = getNumber(subSt);
            data[2] = getInnerString(subSt);

            // For HI, BN, MR and TE, slot 1 becomes the first space-separated token of the text,
            // shaped, instead of the digit run. AR, FA and HE are not shaped in this method.
            if ("HI".equals(targetLanguageCode)) {
               data[1] = HindiHandler.formatHindi(subSt.split(" ")[0]);
               data[2] = HindiHandler.formatHindi(data[2]);
            } else if ("BN".equals(targetLanguageCode)) {
               data[1] = BanglaHandler.formatBangla(subSt.split(" ")[0]);
               data[2] = BanglaHandler.formatBangla(data[2]);
            } else if ("MR".equals(targetLanguageCode)) {
               data[1] = MarathiHandler.formatMarathi(subSt.split(" ")[0]);
               data[2] = MarathiHandler.formatMarathi(data[2]);
            } else if ("TE".equals(targetLanguageCode)) {
               data[1] = TeluguHandler.format(subSt.split(" ")[0]);
               data[2] = TeluguHandler.format(data[2]);
            }

            ret.add(data);
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets the vocabylary topics.
    * 
    * @param languageCode1
    * @param languageCode2
    * @return an array of (id, topic) for language 1 and (topic) for language 2.
    */
   public static Vector<String[]> getVocabularyTopics(
         String languageCode1, String languageCode2) {
      // Joins topics in two languages by topic id. The first query builds {topic_id, language 1
      // topic, empty, image} entries in a map, and the second fills slot 2 and adds each matched
      // entry to ret. Only topics present in both languages come back, in the second query's row
      // order.
      Vector<String[]> ret = new Vector<String[]>();
      try {
         Map<String, String[]> hm = new HashMap<String, String[]>();
         String qry = "SELECT topic_id,topic,image FROM tblTopicIds,tblTopics "
               + "WHERE (tblTopicIds.id = tblTopics.topic_id)"
               + " AND (lan_code = '%s')";
         // String.format places the code between the quotes of lan_code = '%s'.
         Cursor c = rdb.rawQuery(String.format(qry, languageCode1), null);

         while (c.moveToNext()) {
            String[] data = new String[4];
            data[0] = c.getString(0);
            data[1] = c.getString(1);
            data[3] = c.getString( 2 );
            
            if ("AR".equals(languageCode1) || "FA".equals(languageCode1)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(languageCode1)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(languageCode1)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(languageCode1)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(languageCode1)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(languageCode1)) {
               data[1] = TeluguHandler.format(data[1]);
            }
            // A repeated topic_id in the first query replaces the earlier entry in the map.
            hm.put(data[0], data);
         }

         c.close();

         qry = "SELECT topic_id,topic FROM tblTopicIds,tblTopics "
               + "WHERE (tblTopicIds.id = tblTopics.topic_id)"
               + " AND (lan_code = '%s')";
         c = rdb.rawQuery(String.format(qry, languageCode2), null);

         while (c.moveToNext()) {
            String id = c.getString(0);
            String[] data = hm.get(id);
            if (data != null) {
               data[2] = c.getString(1);

               if ("AR".equals(languageCode2)
                     || "FA".equals(languageCode2)) {
                  data[2] = ArabicHandler.formatArabic(data[2]);
               } else if ("HE".equals(languageCode2)) {
                  data[2] = HebrewHandler.formatHebrew(data[2]);
               } else if ("HI".equals(languageCode2)) {
                  data[2] = HindiHandler.formatHindi(data[2]);
               } else if ("BN".equals(languageCode2)) {
                  data[2] = BanglaHandler.formatBangla(data[2]);
               } else if ("MR".equals(languageCode2)) {
                  data[2] = MarathiHandler.formatMarathi(data[2]);
               } else if ("TE".equals(languageCode2)) {
                  data[2] = TeluguHandler.format(data[2]);
               }
               ret.add(data);
            }
         }
         c.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets a vocabylary words of a particular language.
    * @param topicId
    * @param languageCode
    * @return an array of (wordId, word, image).
    */
   public static Vector<String[]> getVocabularyWords(String topicId,
         String languageCode) {
      // Entries are {word_id, word, image} for one language, ordered by word_id. topicId goes into
      // the subquery without quotes, so it must be numeric text.
      Vector<String[]> ret = null;
      try {
    	 String[] params = null;
         
    	  String qry = 
    	   "SELECT word_id,word,image" +
	       " FROM tblWordIds,tblWords" +
	       " WHERE " +
	       "(tblWordIds.id =  tblWords.word_id)" +
	       " AND" +
	       " (tblWords.word_id IN (" +
	       " SELECT id FROM tblWordIds WHERE topic_id = " +
	       topicId + ")" + ")" +
	       " AND " +
	       "(lan_code = '" + languageCode + "')" +
	       " ORDER BY tblWords.word_id ASC"
	       ;
    	
    	  
         Cursor c = rdb.rawQuery(qry, params);
         ret = new Vector<String[]>();
         while (c.moveToNext()) {
            String[] data = new String[3];
            data[0] = c.getString(0);
            data[1] = c.getString(1);
            data[2] = c.getString( 2 );

            if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(languageCode)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(languageCode)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(languageCode)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(languageCode)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(languageCode)) {
               data[1] = TeluguHandler.format(data[1]);
            }
            ret.add(data);
         }
         c.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get count randomly arranged vocablary words.
    * @param topicId
    * @param languageCode
    * @param count
    * @return an array of (wordId, word, image).
    */
   public static Vector<String[]> getVocabularyRandomWords(String topicId,
         String languageCode, int count) {
      // Uses getVocabularyWords' layout but returns up to count words in random order. count goes
      // into LIMIT as is, and in SQLite a negative LIMIT means no limit.
      Vector<String[]> ret = null;
      try {
         String qry = "SELECT word_id,word,image FROM tblWordIds,tblWords "
               + "WHERE (id = word_id)"
               + "AND (word_id IN ( SELECT id FROM tblWordIds "
               + "WHERE topic_id = " + topicId + "))" + "AND (lan_code = '"
               + languageCode + "') " + "ORDER BY  RANDOM() LIMIT " + count;
         Cursor c = rdb.rawQuery(qry, null);
         ret = new Vector<String[]>();
         while (c.moveToNext()) {
            String[] data = new String[3];
            data[0] = c.getString(0);
            data[1] = c.getString(1);
            data[2] = c.getString( 2 );
            
            if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(languageCode)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(languageCode)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(languageCode)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(languageCode)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(languageCode)) {
               data[1] = TeluguHandler.format(data[1]);
            }
            ret.add(data);
         }
         c.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get count randomly chosen words with their texts in both languages.
    * 
    * @param learningLangCode
    * @param nativeLangCode
    * @param count
    * @return an array of (wordId, image, learning word, native word).
    */
   public static Vector<String[]> getGameRandomWords( String learningLangCode,
		   											  String nativeLangCode , int count ) {
      // Picks count random word ids, then fetches their words in both languages with one query and
      // matches them back by id through tMap. Entries in ret keep the random order of the first
      // query.
      Vector<String[]> ret = new Vector<String[]>();
      try {
         String qry = "SELECT id,image FROM tblWordIds ORDER BY RANDOM() LIMIT " + count;
         Cursor c = rdb.rawQuery(qry, null);
         Map< String , String[] > tMap = new HashMap< String , String[] >();
         String wordIds = null;
         while (c.moveToNext()) {
            String[] data = new String[4]; // id, image, learning, native
            data[0] = c.getString(0);
            data[1] = c.getString(1);
            tMap.put(data[0], data);
            ret.add(data);
            // wordIds becomes a comma-separated list such as "4,17,9" for the IN clause below.
            if( wordIds == null ) {
            	wordIds = data[0];
            } else {
            	wordIds += "," + data[0];
            }
         }
         c.close();
         
         qry = "SELECT word_id,word,lan_code" +
        		" FROM tblWords" +
         		" WHERE " +
         			"(word_id IN (" + wordIds + "))" +
         		" AND " +
         			"(lan_code = '" + nativeLangCode + "' " +
         		" OR " +
         			"lan_code = '" + learningLangCode + "')" ; 
         	
         // If no ids were picked, wordIds is still null, and the text "null" inside IN (...)
         // matches no row, so ret stays empty.
         c = rdb.rawQuery(qry, null);
         
         while (c.moveToNext()) {
        	 String[] data = tMap.get( c.getString( 0 ) );
        	 if( data != null ) {
        		 String langCode = c.getString( 2 );
        		 String word = c.getString( 1 );
        		 
        		 if ("AR".equals(langCode) || "FA".equals(langCode)) {
        			 word = ArabicHandler.formatArabic( word );
                 } else if ("HE".equals(langCode)) {
                	 word = HebrewHandler.formatHebrew( word );
                 } else if ("HI".equals(langCode)) {
                	 word = HindiHandler.formatHindi( word );
                 } else if ("BN".equals(langCode)) {
                	 word = BanglaHandler.formatBangla( word );
                 } else if ("MR".equals(langCode)) {
                	 word = MarathiHandler.formatMarathi( word );
                 } else if ("TE".equals(langCode)) {
                	 word = TeluguHandler.format( word );
                 }
        		 
        		 // The learning code is tested first, so if both codes are equal only slot 2 is
        		 // filled. A word missing in one language leaves that slot null.
        		 if( learningLangCode.equals( langCode ) ) {
        			 data[2] = word;
        		 } else if( nativeLangCode.equals( langCode ) ) {
        			 data[3] = word;
        		 }
        	 } 
         }
         c.close();
         
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }
   
   /**
    * get randomized words. also excludes the excludeId.
    * if it is known that the excludeId is contained in the word list then
    * (count + 1) words are to be given as param to the function.
    * @param topicId
    * @param languageCode
    * @param excludeId
    * @param count
    * @return an array of (wordId, word, image).
    */
   public static Vector<String[]> getVocabularyRandomWords(String topicId,
         String languageCode, String excludeId, int count) {
      // Like the three-argument overload, but excludeId is filtered in WHERE, before LIMIT is
      // applied. So count 4 returns up to 4 words, none of them excludeId.
      Vector<String[]> ret = null;
      try {
         String qry = "SELECT word_id,word,image FROM tblWordIds,tblWords "
               + "WHERE (id = word_id) "
               + " AND   ( word_id != " + excludeId + " ) "
               + "AND (word_id IN ( SELECT id FROM tblWordIds "
               + "WHERE topic_id = " + topicId + "))" + "AND (lan_code = '"
               + languageCode + "') " + "ORDER BY  RANDOM() LIMIT " + count;
         Cursor c = rdb.rawQuery(qry, null);
         ret = new Vector<String[]>();
         while (c.moveToNext()) {
            String[] data = new String[3];
            data[0] = c.getString(0);
            data[1] = c.getString(1);
            data[2] = c.getString( 2 );
            
            if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
               data[1] = ArabicHandler.formatArabic(data[1]);
            } else if ("HE".equals(languageCode)) {
               data[1] = HebrewHandler.formatHebrew(data[1]);
            } else if ("HI".equals(languageCode)) {
               data[1] = HindiHandler.formatHindi(data[1]);
            } else if ("BN".equals(languageCode)) {
               data[1] = BanglaHandler.formatBangla(data[1]);
            } else if ("MR".equals(languageCode)) {
               data[1] = MarathiHandler.formatMarathi(data[1]);
            } else if ("TE".equals(languageCode)) {
               data[1] = TeluguHandler.format(data[1]);
            }
            ret.add(data);
         }
         c.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * get a vocablary word.
    * @param topicId
    * @param languageCode
    * @param includeId
    * @return an array of (wordId, word, image).
    */
   public static String[] getVocabularyWord(String topicId,
         String languageCode, String includeId) {
      // ret is a three-slot array even when nothing matches, so callers get all nulls rather than
      // null.
      String[] ret = new String[3];
      try {
         String qry = "SELECT word_id,word,image FROM tblWordIds,tblWords "
               + "WHERE (id = word_id) "
               + " AND   ( word_id = " + includeId + " ) "
               + "AND  (lan_code = '"
               + languageCode + "') ";
         Cursor c = rdb.rawQuery(qry, null);
         if (c.moveToNext()) {
            ret[0] = c.getString(0);
            ret[1] = c.getString(1);
            ret[2] = c.getString( 2 );
            
            if ("AR".equals(languageCode) || "FA".equals(languageCode)) {
               ret[1] = ArabicHandler.formatArabic(ret[1]);
            } else if ("HE".equals(languageCode)) {
               ret[1] = HebrewHandler.formatHebrew(ret[1]);
            } else if ("HI".equals(languageCode)) {
               ret[1] = HindiHandler.formatHindi(ret[1]);
            } else if ("BN".equals(languageCode)) {
               ret[1] = BanglaHandler.formatBangla(ret[1]);
            } else if ("MR".equals(languageCode)) {
               ret[1] = MarathiHandler.formatMarathi(ret[1]);
            } else if ("TE".equals(languageCode)) {
               ret[1] = TeluguHandler.format(ret[1]);
            }
         }
         c.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * @param languageCode1
    * @param languageCode2
    * @return true if both languages have more than 10 words and more than 10
    *         topics.
    */
   public static boolean hasVocabularyData(String languageCode1,
         String languageCode2) {
      // In SQLite each COUNT(*)>10 is 1 or 0, and their AND is 1 only when both languages have at
      // least 11 words and at least 11 topics; exactly 10 is not enough. The four %s slots take
      // code 1, code 2, code 1 and code 2 in that order.
      boolean ret = false;
      try {
         String qry =
               "SELECT ("
                     + "( SELECT COUNT(*)>10 FROM tblWords WHERE "
                     + "lan_code = '%s'" + " ) AND "
                     + "( SELECT COUNT(*)>10 FROM tblWords WHERE "
                     + "lan_code = '%s'" + ") AND "
                     + "( SELECT COUNT(*)>10 FROM tblTopics WHERE "
                     + "lan_code = '%s'" + " ) AND "
                     + "( SELECT COUNT(*)>10 FROM tblTopics WHERE "
                     + "lan_code = '%s'" + ")" + ")";
         Cursor c =
               rdb.rawQuery(String.format(qry, languageCode1,
                     languageCode2, languageCode1, languageCode2), null);
         if (c.moveToNext()) {
            if (c.getInt(0) == 1) {
               ret = true;
            } else {
               ret = false;
            }
         }
         c.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * Returns up to count opposite pairs of one part of speech as {learning word1, learning word2,
    * native word1, native word2}. The native slots start as copies of the learning words and are
    * overwritten only when isNativeLanguaeDataAvailable is true and a native row exists. Without
    * native data, both halves show the learning words.
    */
   public static Vector<String[]> getOppositesData( int type, int count ,
           String learningLangCode , String nativeLangCode ,
           boolean isNativeLanguaeDataAvailable ) {
       
       Vector<String[]> ret = new Vector<String[]>();
       try {
           // The LIMIT is inside the subquery over tblOppositeCoupleIds, so count couples are
           // chosen before the language filter. Couples without a learning-language row make the
           // result shorter.
           String qry = "SELECT " +
           		"couple_id," +
	       		"word1," +
	       		"word2" +
	       		" FROM " +
	       		"tblOppositeCouple" +
	       		" WHERE " +
	       		" ( " +
	       			"couple_id IN ( " +
	       						   "SELECT" +
	       				 		   		" serial" +
	       				 		   	" FROM " +
	       				 		   		"tblOppositeCoupleIds" +
	       				 		   	" WHERE" +
	       				 		   		" part_of_speech_Id = %d " +
	       				 		   	"ORDER BY RANDOM() LIMIT %d" +
		       		 " ) " +
	       			 "AND" +
	       			 " ( " +
	       				 "lang_code = '%s'" +
	       			 " )" +
	       		 ")" ;
           
           // The format order is %d type, then %d count, then %s learning code.
           qry = String.format( qry, type, count, learningLangCode );
           Cursor c = rdb.rawQuery(qry, null);
           // SparseArray maps couple_id to its entry, so the native pass can find each row by id
           // without a search.
           SparseArray< String[] > tMap = new SparseArray< String[] >(); 
           String coupleIds = null;
           while (c.moveToNext()) {
              String[] data = new String[4];
              int contentId = c.getInt(0);
              data[0] = c.getString(1);
              data[1] = c.getString(2);
             
              if( coupleIds == null ) {
            	  coupleIds = Integer.toString( contentId );
              } else { 
            	  coupleIds += "," + Integer.toString( contentId );
              }
              
              if ("AR".equals(learningLangCode) || "FA".equals(learningLangCode)) {
            	  data[0] = ArabicHandler.formatArabic( data[0] );
                  data[1] = ArabicHandler.formatArabic( data[1] );
              } else if ("HE".equals(learningLangCode)) {
            	  data[0] = HebrewHandler.formatHebrew( data[0] );
          		  data[1] = HebrewHandler.formatHebrew( data[1] );
              } else if ("HI".equals(learningLangCode)) {
            	  data[0] = HindiHandler.formatHindi( data[0] );
            	  data[1] = HindiHandler.formatHindi( data[1] );
              } else if ("BN".equals(learningLangCode)) {
            	  data[0] = BanglaHandler.formatBangla( data[0] );
            	  data[1] = BanglaHandler.formatBangla( data[1] );
              } else if ("MR".equals(learningLangCode)) {
            	  data[0] = MarathiHandler.formatMarathi( data[0] );
            	  data[1] = MarathiHandler.formatMarathi( data[1] );
              } else if ("TE".equals(learningLangCode)) {
            	  data[0] = TeluguHandler.format( data[0] );
                  data[1] = TeluguHandler.format( data[1] );
              }
              
              // Copying before the native pass gives every entry all four slots, even when no
              // native row arrives.
              data[2] = data[0];
              data[3] = data[1];
              tMap.put(contentId, data);
              ret.add(data);
           }
           c.close();
        
           if( isNativeLanguaeDataAvailable ) {     
        	   qry = "SELECT " +
		              "couple_id," +
		      		  "word1," +
		      		  "word2" +
		      		" FROM " +
		      		  "tblOppositeCouple" +
		      		" WHERE " +
		      		  " ( " +
		      		  	"couple_id IN ( " +
		      		            		"%s" +
		      		  			" ) " +
		      			"AND" +
		      			" ( " +
		      				"lang_code = '%s'" +
		      			" )" +
		      		  ")" ;
        	   // The id list from the first pass is reused, so the native query covers exactly the
        	   // couples already chosen. With no couples the list is "null" and no rows come back.
        	   qry = String.format( qry , coupleIds , nativeLangCode );
        	   
        	   c = rdb.rawQuery(qry, null);
        
        	   while (c.moveToNext()) {
        		   int contentId = c.getInt(0);
        		   // Every native row's couple_id comes from coupleIds, so it is always present in
        		   // tMap.
        		   String[] row = tMap.get( contentId );  
        		   row[ 2 ] = c.getString( 1 ) ;
              		row[ 3 ] = c.getString( 2 );
        		   
           		   if( "AR".equals(nativeLangCode) || "FA".equals(nativeLangCode) ) {
           			   row[ 2 ] = ArabicHandler.formatArabic( row[ 2 ] );
           			   row[ 3 ] = ArabicHandler.formatArabic( row[ 3 ] );
           		   } else if( "HE".equals(nativeLangCode) ) {
           			   row[ 2 ] = HebrewHandler.formatHebrew( row[ 2 ] );
           			   row[ 3 ] = HebrewHandler.formatHebrew( row[ 3 ] );
           		   } else if( "HI".equals(nativeLangCode) ) {
           			   row[ 2 ] = HindiHandler.formatHindi( row[ 2 ] );
           			   row[ 3 ] = HindiHandler.formatHindi( row[ 3 ] );
           		   } else if( "BN".equals(nativeLangCode) ) {
           			   row[ 2 ] = BanglaHandler.formatBangla( row[ 2 ] );
           			   row[ 3 ] = BanglaHandler.formatBangla( row[ 3 ] );
           		   } else if( "MR".equals(nativeLangCode) ) {
           			   row[ 2 ] = MarathiHandler.formatMarathi( row[ 2 ] );
           			   row[ 3 ] = MarathiHandler.formatMarathi( row[ 3 ] );
           		   } else if( "TE".equals(nativeLangCode) ) {
           			   row[ 2 ] = TeluguHandler.format( row[ 2 ] );
           			   row[ 3 ] = TeluguHandler.format( row[ 3 ] );
           		   }
        	   }
        	   c.close();
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       return ret;
   }
   
   /**
    * gets up to count randomly arranged topics of a language, at most one of
    * each group of related topics.
    * 
    * @param targetLanguageCode
    * @param count
    * @return an array of (id, topic).
    */
   public static List< String[] > getRandomTopics( String targetLanguageCode , int count ) {
      // Walks all topics of the language in random order and keeps up to count of them, with at
      // most one topic from each hard-coded group of topic ids. Topics in no group are always
      // eligible. Entries are {topic_id, topic}.
      Vector<String[]> ret = null;
      try {
    	  List<String[]> groupList = new ArrayList<String[]>();
    	  // Each array is one group of topic ids. The ids are compared as strings with topic_id,
    	  // so they must match its stored text form.
    	  groupList.add( new String[] { "13" , "20" , "22", "30" } );
    	  groupList.add( new String[] { "5" , "23" , "32", "33" } );
    	  groupList.add( new String[] { "12" , "17" , "18", "35" } );
    	  groupList.add( new String[] { "3" , "14" } );
    	  groupList.add( new String[] { "2" , "41" , "42" } );
    	  groupList.add( new String[] { "37" , "40" } );
    	  groupList.add( new String[] { "9" , "26" } );
    	  groupList.add( new String[] { "25" , "34" } );
    	  groupList.add( new String[] { "7" , "21" } );
    	  
    	  // founds[i] becomes true once a topic from group i has been kept.
    	  boolean[] founds = new boolean[ groupList.size() ];
          
         String qry = "SELECT" +
        			" topic_id, " +
        			"topic " +
        			"FROM " +
        			"tblTopics " +
        			"WHERE lan_code = '%s' " +
        			" ORDER BY RANDOM()";
         
         qry = String.format( qry , 
        		 				  targetLanguageCode
        );
         
         Cursor cursor = rdb.rawQuery( qry , null );
         ret = new Vector<String[]>();
         // Reading stops once count entries are kept. With fewer eligible topics, every topic is
         // read and fewer than count come back.
         while ( cursor.moveToNext() &&
        		 ret.size() < count ) {
        	 String topicId = cursor.getString( 0 );
        	 boolean isInTheList = false;
        	 // The loop stops at the first group containing the id, so an id listed in two groups
        	 // is checked against the first one only.
        	 grpItr: for( int i = 0 ; i < groupList.size() ; i++ ) {
        		 if( Arrays.asList( groupList.get( i ) ).contains( topicId ) ) {
        			// The first topic seen from a group is kept and marks the group, and any later
        			// one from it is skipped. If 20 comes before 13, then 20 is kept and 13, 22
        			// and 30 are not.
        			if( founds[ i ] ) {
        				isInTheList = true;
        			} else {
        				founds[ i ] = true;
        			}
        			break grpItr;
        		 }
        	 }
        	 
        	 if( !isInTheList ) {
	            String[] data = new String[2];
	            data[0] = cursor.getString(0);
	            data[1] = cursor.getString(1);
	
		        if ("AR".equals(targetLanguageCode)
		                || "FA".equals(targetLanguageCode)) {
		            data[1] = ArabicHandler.formatArabic(data[1]);
		         } else if ("HE".equals(targetLanguageCode)) {
		            data[1] = HebrewHandler.formatHebrew(data[1]);
		         } else if ("HI".equals(targetLanguageCode)) {
		            data[1] = HindiHandler.formatHindi(data[1]);
		         } else if ("BN".equals(targetLanguageCode)) {
		            data[1] = BanglaHandler.formatBangla(data[1]);
		         } else if ("MR".equals(targetLanguageCode)) {
		            data[1] = MarathiHandler.formatMarathi(data[1]);
		         } else if ("TE".equals(targetLanguageCode)) {
		            data[1] = TeluguHandler.format(data[1]);
		         }
		
		         ret.add(data);
        	 }
         }
         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * gets up to count random words of the given topics.
    * 
    * @param topicIds
    *           comma separated topic ids
    * @param targetLanguageCode
    * @param count
    * @return an array of (topicId, word, image, wordId).
    */
   public static List< String[] > getRandomWords( String topicIds, 
		                                    String targetLanguageCode , int count ) {
      // topicIds is inserted into IN (%s) as given, so it must be a comma-separated list of
      // numbers such as "3,14". Up to count random words across those topics come back as
      // {topic_id, word, image, word_id}.
      Vector<String[]> ret = null;
      String qry =  "SELECT" +
	         	" topic_id," +
	         	" word," +
	         	" image," +
	         	" word_id" +
	       " FROM" +
	       		" tblWordIds," +
	         	" tblWords" +
	       " WHERE" +
	          "( tblWordIds.topic_id IN (%s)" +
	          	" )" +
	        " AND" +
	        	" ( tblWords.lan_code = '%s'" +
	        	" )" +
	        " AND" +
	        	" (tblWordIds.id = tblWords.word_id)" +
	        	" ORDER BY RANDOM()" +
   	  " LIMIT %d" +
	      " ";
      try {
    	  // The format order is topic list, then language code, then count as %d.
    	  qry = String.format( qry, topicIds , targetLanguageCode , count );
    	  Cursor cursor = rdb.rawQuery( qry , null );
          ret = new Vector<String[]>();
          while (cursor.moveToNext()) {
              String[] data = new String[4];
             data[0] = cursor.getString( 0 );
             data[1] = cursor.getString( 1 );
             data[2] = cursor.getString(2);
             data[3] = cursor.getString(3);
             if ("AR".equals(targetLanguageCode)
                   || "FA".equals(targetLanguageCode)) {
                data[1] = ArabicHandler.formatArabic(data[1]);
             } else if ("HE".equals(targetLanguageCode)) {
                data[1] = HebrewHandler.formatHebrew(data[1]);
             } else if ("HI".equals(targetLanguageCode)) {
                data[1] = HindiHandler.formatHindi(data[1]);
             } else if ("BN".equals(targetLanguageCode)) {
                data[1] = BanglaHandler.formatBangla(data[1]);
             } else if ("MR".equals(targetLanguageCode)) {
                data[1] = MarathiHandler.formatMarathi(data[1]);
             } else if ("TE".equals(targetLanguageCode)) {
                data[1] = TeluguHandler.format(data[1]);
             }

             ret.add(data);
          }
	      cursor.close();
       } catch (Exception e) {
          e.printStackTrace();
       }
       return ret;
   }

   /** Kept by initDB for getAlphabetInfo, which reads an asset. */
   private static Context appContext;

   /**
    * the alphabet archives of a language that json/Alphabet.json counts, with
    * the URLs Menu1ViewController builds.
    * 
    * @param languageCode
    * @return {"imagesUrl", "audiosUrl"}, or null for a language without an
    *         alphabet.
    */
   public static org.json.JSONObject getAlphabetInfo(String languageCode) {
      // Reads json/Alphabet.json from the assets through the context initDB stored, so initDB must
      // have run first. A language has an alphabet when its entry is a positive number. optInt
      // gives 0 for a missing or non-numeric entry, so those languages get null.
      try {
         org.json.JSONObject counts = new org.json.JSONObject(new String(
               Utils.getAssetsFileData(appContext, "json/Alphabet.json")));
         if (counts.optInt(languageCode) > 0) {
            org.json.JSONObject ret = new org.json.JSONObject();
            // Both archive addresses are built from the code alone, which appears twice: once as a
            // folder and once inside the file name.
            ret.put("imagesUrl", String.format(
                  "http://files.example/50languages/alphabet/%s/Alphabet%spng.zip",
                  languageCode, languageCode));
            ret.put("audiosUrl", String.format(
                  "http://files.example/50languages/alphabet/%s/Alphabet%smp3.zip",
                  languageCode, languageCode));
            return ret;
         }
      } catch (Exception e) {
         // A missing asset or malformed JSON is printed and treated like a language without an
         // alphabet.
         e.printStackTrace();
      }
      return null;
   }
}
