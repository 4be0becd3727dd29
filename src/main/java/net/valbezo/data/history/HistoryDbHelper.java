/*
 * Defines the SQLite table that stores recorded sessions, with their RR-interval text, scores and
 * labels, and adds columns to older databases. SQLiteOpenHelper calls onCreate only for a new
 * database and onUpgrade when the stored version is below 36, so the CREATE statement and the
 * migration branches must together yield the same set of columns.
 */
package net.valbezo.data.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "VitaPulseDB" at schema version 36, above the versions 33 to 35 that onUpgrade brings up
 * to date. onCreate builds the complete HistoryTable in a single statement.
 */
public class HistoryDbHelper extends SQLiteOpenHelper {

    public HistoryDbHelper(Context context) {
        // The null factory gives default cursors; raising 36 needs a matching branch in onUpgrade
        // for the version being left.
        super(context, "VitaPulseDB", null, 36);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps KeyID values from being reused after deletes. Created_at is declared
        // TIMESTAMP, which SQLite gives numeric affinity, so the millisecond values the repository
        // writes are stored as numbers.
        String table = "CREATE TABLE HistoryTable (KeyID INTEGER PRIMARY KEY autoincrement, ArrayRR TEXT, ArrayTimeRR TEXT, Data TEXT, Pulse INTEGER, PARS INTEGER, IR INTEGER, Note TEXT, Type INTEGER, State INTEGER, Position INTEGER, Feel INTEGER, Created_at TIMESTAMP);";
        db.execSQL(table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one branch can run, since oldVersion has a single value; each adds just the columns
        // that version lacked, six for 33, five for 34 and four for 35. Existing rows get NULL in
        // the new columns, which cursor getInt reads as 0.
        if (newVersion > oldVersion && oldVersion == 33) {
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Note TEXT");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Type INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN State INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Position INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Feel INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Created_at TIMESTAMP");
        }
        if (newVersion > oldVersion && oldVersion == 34) {
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Type INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN State INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Position INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Feel INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Created_at TIMESTAMP");
        }
        if (newVersion > oldVersion && oldVersion == 35) {
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN State INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Position INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Feel INTEGER");
            db.execSQL("ALTER TABLE HistoryTable ADD COLUMN Created_at TIMESTAMP");
        }
    }
}
