/*
 * Wraps one SQLite database file, named by the caller, behind helpers that build SQL from table
 * names and clause strings and return results as lists. At version 1 it creates five tables when
 * the file is first made. Other tables can be added later through createTable once isTablePresent
 * has checked sqlite_master. Row reads return one list per row: blobs for columns with certain
 * media-like names, strings for the rest, and null for any cell that fails. Each helper opens the
 * database itself through getReadableDatabase or getWritableDatabase, so nothing beyond
 * construction has to happen before a call.
 */
package com.altarel.pay.realpay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import java.util.ArrayList;

@SuppressWarnings("All")
public class SqLite extends SQLiteOpenHelper {

    Context con;

    public SqLite(Context context, String name) {
        // No cursor factory is passed, so the default cursor is used. The version is fixed at 1,
        // so onCreate runs once for each new database file.
        super(context, name, null,1);
        con = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created. gamerecord is made here too, so a caller
        // checking isTablePresent finds it in databases built by this helper.
        db.execSQL("create table loc_ation(row_id text primary key,latitude text,longitude text)");
        db.execSQL("create table mypincode(row_id integer primary key autoincrement,phone text,password text,name text,lockcode text)");
        db.execSQL("create table fingureprint(row_id integer primary key autoincrement,phone text,password text,name text)");
        db.execSQL("create table defaultloginoption(row_id integer primary key autoincrement,optionlogin text)");
        db.execSQL("create table gamerecord(row_id integer primary key autoincrement,uid text,point text)");
    }

    /**
     * Case-insensitive linear scan over all table names, including SQLite's internal ones, that
     * stops at the first match.
     */
    public boolean isTablePresent(@NonNull String TableName) {
        Boolean isPresent = false;
        for (Object tablename : getTableName())
            if (tablename.toString().equalsIgnoreCase(TableName)) {
                isPresent = true;
                break;
            }
        return isPresent;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public String getDatabaseName() {
        return super.getDatabaseName();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Runs the given statement unchanged on the writable database, and any SQL error reaches the
     * caller.
     */
    public void createTable(String query) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        myDB.execSQL(query);
    }

    /**
     * Stores each value under the column at the same index and returns the new row id from insert,
     * which is -1 when the insert fails. If the two arrays differ in length, nothing is written
     * and 0 is returned.
     */
    public long insertIntoTable(@NonNull String tableName, @NonNull String[] columnNames, @NonNull String[] value) {
        long id = 0;
        int columnLength = columnNames.length;
        if (columnLength == value.length) {
            SQLiteDatabase myDB = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            for (int i = 0; i < columnLength; i++) {
                cv.put(columnNames[i], value[i]);
            }
            id = myDB.insert(tableName, null, cv);
        }
        return id;
    }

    /**
     * datatype[i] decides how value i is stored: "string" stores its String.valueOf text and
     * "blob" casts it to byte[]. Any other tag leaves that column out of the row. datatype needs
     * at least as many entries as columnNames. On a length mismatch, nothing is written and 0 is
     * returned.
     */
    public long insertBlobIntoTable(@NonNull String TableName, @NonNull String[] columnNames, @NonNull ArrayList<Object> value, @NonNull String[] datatype) throws Exception {
        long id = 0;
        int columnLength = columnNames.length;
        if (columnLength == value.size()) {
            SQLiteDatabase myDB = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            for (int i = 0; i < columnLength; i++) {
                Object valueOfKey = value.get(i);
                if (datatype[i].equalsIgnoreCase("string")) {
                    String stringValue = String.valueOf(valueOfKey);
                    cv.put(columnNames[i], stringValue);
                } else if (datatype[i].equalsIgnoreCase("blob")) {
                    cv.put(columnNames[i], (byte[]) valueOfKey);
                }
            }
            id = myDB.insert(TableName, null, cv);
        }
        return id;
    }

    /**
     * Updates the rows matching selection, filling its ? placeholders from selectionarray in
     * order. Returns how many rows changed, or 0 when the column and value arrays differ in
     * length.
     */
    public long upDateTable(@NonNull String tableName, @NonNull String selection, @NonNull String[] selectionarray, @NonNull String[] newColumnNames, @NonNull String[] newValue) {
        long id;
        int columnLength = newColumnNames.length;
        if (columnLength == newValue.length) {
            SQLiteDatabase myDB = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            for (int i = 0; i < columnLength; i++) {
                cv.put(newColumnNames[i], newValue[i]);
            }
            id = myDB.update(tableName, cv, selection, selectionarray);
        } else {
            id = 0;
        }
        return id;
    }

    /**
     * Same as the overload above, except the selection text is used as-is with no bound arguments,
     * so it must carry its values literally.
     */
    public long upDateTable(@NonNull String tableName, @NonNull String selection, @NonNull String[] newColumnNames, @NonNull String[] newValue) {
        long id;
        int columnLength = newColumnNames.length;
        if (columnLength == newValue.length) {
            SQLiteDatabase myDB = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            for (int i = 0; i < columnLength; i++) {
                cv.put(newColumnNames[i], newValue[i]);
            }
            id = myDB.update(tableName, cv, selection, null);
        } else {
            id = 0;
        }
        return id;
    }

    /**
     * Reads every row of the table. moveToFirst returns false for an empty result, so an empty
     * table gives an empty list, not an error.
     */
    public ArrayList<ArrayList> getElement(String tableName) {
        SQLiteDatabase myDB = this.getReadableDatabase();
        ArrayList<ArrayList> allData = new ArrayList<>();
        String query = "SELECT * FROM "+tableName;
        Cursor resultSet = myDB.rawQuery(query, null);
        resultSet.moveToFirst();
        if(resultSet.moveToFirst()){
            while(!resultSet.isAfterLast()) {
                ArrayList row = new ArrayList<>();
                int count = resultSet.getColumnCount();
                for (int i = 0; i < count; i++) {
                    try {
                        // Columns with these names are read as byte arrays, and every other column
                        // is read as a string.
                        if (resultSet.getColumnName(i).equalsIgnoreCase("image")||
                                resultSet.getColumnName(i).equalsIgnoreCase("app")||
                                resultSet.getColumnName(i).equalsIgnoreCase("pdf")||
                                resultSet.getColumnName(i).equalsIgnoreCase("video")||
                                resultSet.getColumnName(i).equalsIgnoreCase("document")||
                                resultSet.getColumnName(i).equalsIgnoreCase("imagemessage")) {
                            row.add(resultSet.getBlob(i));
                        } else {
                            row.add(resultSet.getString(i));
                        }
                    } catch (Exception ignored) {
                        // A cell that cannot be read in the chosen type becomes null, so each row
                        // still has one entry per column in cursor order.
                        row.add(null);
                    }
                }
                allData.add(row);
                resultSet.moveToNext();
            }
        }
        resultSet.close();
        return allData;
    }

    public ArrayList<ArrayList> getSpecificElement(String values,String tableName,String selection) {
        SQLiteDatabase myDB = this.getReadableDatabase();
        ArrayList<ArrayList> allData = new ArrayList<>();
        // values, tableName and selection are pasted straight into the statement, so selection
        // must be a complete WHERE condition with literal values.
        String query = "SELECT "+values+" FROM "+tableName+" WHERE "+selection;
        Cursor resultSet = myDB.rawQuery(query, null);
        resultSet.moveToFirst();
        if(resultSet.moveToFirst()){
            while(!resultSet.isAfterLast()) {
                ArrayList row = new ArrayList<>();
                int count = resultSet.getColumnCount();
                for (int i = 0; i < count; i++) {
                    try {
                        if (resultSet.getColumnName(i).equalsIgnoreCase("image")||
                                resultSet.getColumnName(i).equalsIgnoreCase("app")||
                                resultSet.getColumnName(i).equalsIgnoreCase("pdf")||
                                resultSet.getColumnName(i).equalsIgnoreCase("video")||
                                resultSet.getColumnName(i).equalsIgnoreCase("document")||
                                resultSet.getColumnName(i).equalsIgnoreCase("imagemessage")) {
                            row.add(resultSet.getBlob(i));
                        } else {
                            row.add(resultSet.getString(i));
                        }
                    } catch (Exception ignored) {
                        row.add(null);
                    }
                }
                allData.add(row);
                resultSet.moveToNext();
            }
        }
        resultSet.close();
        return allData;
    }

    /**
     * Same as the filtered overload but with no WHERE clause. Only image, video, document and
     * imagemessage are read as blobs here, so app and pdf columns go through getString.
     */
    public ArrayList<ArrayList> getSpecificElement(String values,String tableName) throws Exception {
        SQLiteDatabase myDB = this.getReadableDatabase();
        ArrayList<ArrayList> allData = new ArrayList<>();
        String query = "SELECT "+values+" FROM "+tableName;
        Cursor resultSet = myDB.rawQuery(query, null);
        resultSet.moveToFirst();
        if(resultSet.moveToFirst()){
            while(!resultSet.isAfterLast()) {
                ArrayList row = new ArrayList<>();
                int count = resultSet.getColumnCount();
                for (int i = 0; i < count; i++) {
                    try {
                        if (resultSet.getColumnName(i).equalsIgnoreCase("image")||
                                resultSet.getColumnName(i).equalsIgnoreCase("video")||
                                resultSet.getColumnName(i).equalsIgnoreCase("document")||
                                resultSet.getColumnName(i).equalsIgnoreCase("imagemessage")) {
                            row.add(resultSet.getBlob(i));
                        } else {
                            row.add(resultSet.getString(i));
                        }
                    } catch (Exception ignored) {
                        row.add(null);
                    }
                }
                allData.add(row);
                resultSet.moveToNext();
            }
        }
        resultSet.close();
        return allData;
    }

    /**
     * Reads the single COUNT(*) cell from the first row as text and parses it. If anything other
     * than exactly one column comes back, the result is 0.
     */
    public int getRowCount(String tableName) {
        SQLiteDatabase myDB = this.getReadableDatabase();
        ArrayList<String> allData = new ArrayList<>();
        String query = "SELECT COUNT(*) FROM " + tableName;
        Cursor resultSet = myDB.rawQuery(query, null);
        resultSet.moveToFirst();
        if (resultSet.moveToFirst()) {
            while (!resultSet.isAfterLast()) {
                ArrayList<String> row = new ArrayList<>();
                int count = resultSet.getColumnCount();
                for (int i = 0; i < count; i++) {
                    row.add(resultSet.getString(i));
                }
                allData = row;
                break;
            }
        }
        resultSet.close();
        if (allData.size() == 1) {
            return Integer.parseInt(allData.get(0));
        } else {
            return 0;
        }
    }

    /**
     * Removes every row but keeps the table itself. Errors such as a missing table are swallowed,
     * so the caller gets no signal.
     */
    public void deleteElement(String tableName) {
        try {
            SQLiteDatabase myDB = this.getWritableDatabase();
            String query = "DELETE FROM " + tableName;
            myDB.execSQL(query);
        } catch (Exception ignored) {
        }
    }

    /**
     * criteria is used as the WHERE condition text, so the same missing-table or syntax errors are
     * swallowed here as well.
     */
    public void deleteElement(String tableName , String criteria){
        try{
            SQLiteDatabase myDB = this.getWritableDatabase();
            String query = "DELETE FROM "+tableName +" where "+criteria;
            myDB.execSQL(query);
        }catch (Exception ignored){}
    }

    /**
     * Lists every table name in sqlite_master in cursor order, including internal ones such as
     * sqlite_sequence, which SQLite creates for AUTOINCREMENT tables.
     */
    public Object[] getTableName() {
        SQLiteDatabase myDB = this.getReadableDatabase();
        ArrayList tableDetails = new ArrayList();
        String query = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor resultSet = myDB.rawQuery(query, null);
        resultSet.moveToFirst();
        if (resultSet.moveToFirst()) {
            while (!resultSet.isAfterLast()) {
                tableDetails.add(resultSet.getString(0));
                resultSet.moveToNext();
            }
        }
        resultSet.close();
        return tableDetails.toArray();
    }

    /**
     * Returns true only when the ALTER statement ran without an exception. Any failure leaves the
     * table as it was and returns false.
     */
    public boolean dropSpecificColumn(String tableName, String columnName) {
        boolean success = false;
        try {
            SQLiteDatabase myDB = this.getWritableDatabase();
            myDB.execSQL("ALTER table " + tableName + " DROP " + columnName);
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    public String[] getColumnNames(String tableName) {
        String[] data = null;
        try {
            SQLiteDatabase myDB = this.getReadableDatabase();
            // The table name is wrapped in single quotes. Only the cursor's column names are read,
            // so a table with no rows still gives its full list.
            String query = "SELECT * FROM '" + tableName + "'";
            Cursor resultSet = myDB.rawQuery(query, null);
            data = resultSet.getColumnNames();
            resultSet.close();
        } catch (Exception ignored) {
        }
        // Stays null when the table cannot be queried, so callers must check before using the
        // array.
        return data;
    }

    /**
     * Drops each table except names starting with sqlite_, which belong to SQLite itself, and then
     * ends any transaction left open on the connection. Returns false at the first failure,
     * leaving earlier drops in place.
     */
    private boolean dropTable() {
        try {
            SQLiteDatabase myDB = this.getWritableDatabase();
            Object[] tableNames = getTableName();
            for (Object tableName : tableNames) {
                if (!tableName.toString().startsWith("sqlite_"))
                    myDB.execSQL("drop table " + tableName.toString());
            }
            if (myDB.inTransaction()) myDB.endTransaction();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Drops the one named table and ends any open transaction. Returns false instead of throwing
     * when the drop fails.
     */
    private boolean dropTable(String tableName) {
        try {
            SQLiteDatabase myDB = this.getWritableDatabase();
            myDB.execSQL("drop table " + tableName);
            if (myDB.inTransaction()) myDB.endTransaction();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
