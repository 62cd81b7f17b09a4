/*
 * Keeps one player profile, one master profile and one score record in a local SQLite database,
 * each stored as the row with id 1 of its own table. The Android helper creates the three tables
 * and seeds those rows the first time the database is opened. On any version change it drops and
 * rebuilds them, so saved values go back to the seeds. Each setter opens a writable connection,
 * updates one column of row 1 and closes the connection, while each getter returns a cursor over
 * row 1 of one table. Setters only update and never insert, so they depend on the seeded rows
 * being present.
 */
package com.pelvalor.themaster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file handed to SQLiteOpenHelper; a different name would open a
     * separate, freshly seeded database.
     */
    private static final String DB_NAME = "preferences";
    /**
     * Android compares this with the version stored in the file, so raising it makes the next open
     * run onUpgrade, which wipes every saved value.
     */
    private static final Integer DB_VERSION = 17;

    /**
     * Nothing is opened here; the first getWritableDatabase or getReadableDatabase call creates
     * the database or upgrades it.
     */
    DatabaseHelper(Context c){
        super(c, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // AUTOINCREMENT on a new, empty table gives the first inserted row id 1, and every update
        // and query in this class targets exactly that id.
        String createPlayer = "CREATE TABLE player(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, gender INTEGER, age INTEGER, " +
                "personality INTEGER, experience INTEGER, " +
                "implement TEXT, toy TEXT, intro INTEGER" +
                ")";
        String createMaster = "CREATE TABLE master(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, gender INTEGER, " +
                "personality INTEGER" +
                ")";
        String createRatings = "CREATE TABLE score(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, permissions INTEGER, " +
                "opinions INTEGER, behavior INTEGER, advice INTEGER, " +
                "timer INTEGER, " +
                "finished INTEGER" +
                ")";

        // The tables must exist before the seed inserts below, which fill each table with its
        // single working row.
        db.execSQL(createPlayer);
        db.execSQL(createMaster);
        db.execSQL(createRatings);

        // Player seed: text columns start as empty strings rather than NULL, experience starts at
        // 2, and the other integer columns start at 0.
        ContentValues values = new ContentValues();
        values.put("name", "");
        values.put("gender", 0);
        values.put("age", 0);
        values.put("personality", 0);
        values.put("experience", 2);
        values.put("implement", "");
        values.put("toy", "");
        values.put("intro", 0);
        db.insert("player", null, values);

        ContentValues values2 = new ContentValues();
        values2.put("gender", 0);
        values2.put("personality", 0);
        db.insert("master", null, values2);

        // Score seed: the four rating columns start at 50, timer at 0 and finished at 1.
        ContentValues values3 = new ContentValues();
        values3.put("permissions", 50);
        values3.put("opinions", 50);
        values3.put("behavior", 50);
        values3.put("advice", 50);
        values3.put("timer", 0);
        values3.put("finished", 1);
        db.insert("score", null, values3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Upgrading ignores oldVersion and newVersion and migrates nothing: all three tables are
        // dropped, then onCreate rebuilds and reseeds them.
        String dropPlayer = "DROP TABLE IF EXISTS player";
        String dropMaster = "DROP TABLE IF EXISTS master";
        String dropRatings = "DROP TABLE IF EXISTS score";
        db.execSQL(dropPlayer);
        db.execSQL(dropMaster);
        db.execSQL(dropRatings);
        onCreate(db);
    }

    /**
     * Updates row 1 of player; if that row were missing the update would match nothing. Closing
     * after each write means every setter call reopens the connection.
     */
    boolean setName(String key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("name", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setGender(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("gender", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setAge(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("age", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setPersonality(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("personality", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setExperience(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("experience", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setImplement(String key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("implement", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setToy(String key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("toy", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    /**
     * Takes a primitive int, so unlike the Integer setters it cannot be handed null; a null
     * Integer put into ContentValues is stored as SQL NULL.
     */
    boolean setIntro(int key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("intro", key);
        db.update("player", value, "id=1", null);
        db.close();
        return true;
    }

    /**
     * Writes the gender column of the master table, which is separate from the player's gender
     * column of the same name.
     */
    boolean setGenderMaster(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("gender", key);
        db.update("master", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setPersonalityMaster(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("personality", key);
        db.update("master", value, "id=1", null);
        db.close();
        return true;
    }

    /**
     * This and the following setters follow the same pattern but update row 1 of the score table.
     */
    boolean setPermissions(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("permissions", key);
        db.update("score", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setOpinions(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("opinions", key);
        db.update("score", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setAdvice(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("advice", key);
        db.update("score", value, "id=1", null);
        db.close();
        return true;
    }

    boolean setBehavior(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("behavior", key);
        db.update("score", value, "id=1", null);
        db.close();
        return false;
    }

    boolean setTimer(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("timer", key);
        db.update("score", value, "id=1", null);
        db.close();
        return false;
    }

    boolean setFinished(Integer key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("finished", key);
        db.update("score", value, "id=1", null);
        db.close();
        return false;
    }

    /**
     * The cursor starts before its first row, so the caller must move it, for example with
     * moveToFirst, before reading, and must close it when done. SELECT * yields the columns in
     * table order: id, permissions, opinions, behavior, advice, timer, finished.
     */
    Cursor getScores(){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM score WHERE id = 1;";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Columns come back in table order: id, name, gender, age, personality, experience, implement,
     * toy, intro, so index 1 is the name.
     */
    Cursor getPlayer(){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM player WHERE id = 1;";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Columns come back as id, gender, personality; as with the other getters, the caller reads
     * and closes the cursor.
     */
    Cursor getMaster(){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM master WHERE id = 1;";
        return db.rawQuery(selectQuery, null);
    }
}
