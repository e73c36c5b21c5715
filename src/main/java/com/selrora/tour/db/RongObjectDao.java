/*
 * Maps RongObject to RONG_OBJECT: a text primary key id, text name and avatar_url, and modify_time
 * kept as a number. DaoMaster creates and drops the table through the static methods. The greenDAO
 * base class writes rows with bindValues and rebuilds entities with readKey and the two readEntity
 * forms. Each column sits at its Properties ordinal, read from the cursor at offset plus ordinal
 * and bound to the statement at ordinal plus one.
 */
package com.selrora.tour.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.selrora.tour.bean.RongObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RONG_OBJECT".
*/
public class RongObjectDao extends AbstractDao<RongObject, String> {

    public static final String TABLENAME = "RONG_OBJECT";

    /**
     * Properties of entity RongObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Ordinal 2, so this column is read at offset + 2 and bound at index 3.
         */
        public final static Property Avatar_url = new Property(2, String.class, "avatar_url", false, "AVATAR_URL");
        /**
         * Stored as INTEGER milliseconds, so it compares with a long such as Date.getTime().
         */
        public final static Property Modify_time = new Property(3, java.util.Date.class, "modify_time", false, "MODIFY_TIME");
    }


    public RongObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table is already there, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RONG_OBJECT\" (" +
                "\"ID\" TEXT PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR_URL\" TEXT," + // 2: avatar_url
                "\"MODIFY_TIME\" INTEGER);"); // 3: modify_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RONG_OBJECT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RongObject entity) {
        // The statement may be reused across inserts, so without clearing, a null field here would
        // keep the value bound for the previous entity instead of being written as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(3, avatar_url);
        }
 
        java.util.Date modify_time = entity.getModify_time();
        if (modify_time != null) {
            // A Date 1000 ms after the epoch is stored as 1000, and readEntity rebuilds it with
            // new Date(1000).
            stmt.bindLong(4, modify_time.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The id column comes first in this entity's columns, so the key is at offset + 0, and a
        // NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RongObject readEntity(Cursor cursor, int offset) {
        // modify_time is checked for NULL before getLong, because a NULL column would otherwise
        // read as 0 and come back as the epoch instead of null.
        RongObject entity = new RongObject( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar_url
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // modify_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RongObject entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Uses the same NULL check as the constructor form, so a missing time leaves the entity's
        // modify time null.
        entity.setModify_time(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RongObject entity, long rowId) {
        // The id is set by the caller, not by SQLite, so rowId plays no part in the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RongObject entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
