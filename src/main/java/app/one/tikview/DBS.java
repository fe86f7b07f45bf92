package app.one.tikview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBS {

    private static final String DB_NAME = "search";
    private static final String DB_TABLE = "tabs";
    private static final int DB_VERSION = 1;
    public static final String COLUMN_ID = "";
    public static final String COLUMN_POS = "pos";

    private static final String DB_CREATE =
            "create table tabs(_id integer primary key autoincrement, pos integer )";

    private final Context mCtx;
    private DBHelper mDBHelper;
    private SQLiteDatabase mDB;

    public DBS(Context ctx) {
        mCtx = ctx;
    }

    // открыть подключение
    public void open() {
        mDBHelper = new DBHelper(mCtx, DB_NAME, null, DB_VERSION);
        mDB = mDBHelper.getWritableDatabase();
    }

    // закрыть подключение
    public void close() {
        if (mDBHelper!=null) mDBHelper.close();
    }

    // получить все данные из таблицы DB_TABLE
    public Cursor getAllData() {
        return mDB.query(DB_TABLE, null, null, null, null, null, null);
    }
    // добавить запись в DB_TABLE
    public void addRec(String link, int adult) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_POS, link);
        mDB.insert(DB_TABLE, null, cv);
    }
    // удалить все записи из DB_TABLE
    public void delRec(long id) {
        mDB.delete(DB_TABLE, null, null);
    }

    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
        }
    }
}
