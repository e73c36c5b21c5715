/*
 * Maps RongGroupObject to the RONG_GROUP_OBJECT table, which holds a text primary key and two more
 * text columns. DaoMaster calls the static createTable and dropTable. The greenDAO base class
 * calls bindValues to write an entity, and readKey and the readEntity methods to rebuild one from
 * a cursor. Column order is fixed by the Properties ordinals: values are read from the cursor at
 * offset plus ordinal and bound to the statement at ordinal plus one.
 */
package com.selrora.tour.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.selrora.tour.bean.RongGroupObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RONG_GROUP_OBJECT".
*/
public class RongGroupObjectDao extends AbstractDao<RongGroupObject, String> {

    public static final String TABLENAME = "RONG_GROUP_OBJECT";

    /**
     * Properties of entity RongGroupObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag, and the ordinals here must match the column
         * order in createTable and in the read and bind methods.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
    }


    public RongGroupObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left alone instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RONG_GROUP_OBJECT\" (" +
                "\"ID\" TEXT PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"STATUS\" TEXT);"); // 2: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RONG_GROUP_OBJECT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RongGroupObject entity) {
        // Null fields are skipped rather than bound, so clearing first writes them as NULL instead
        // of keeping a value bound for an earlier entity on this reused statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so column 0 (id) binds at 1, name at 2 and status at
            // 3.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain table query,
        // and a NULL id reads back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RongGroupObject readEntity(Cursor cursor, int offset) {
        RongGroupObject entity = new RongGroupObject( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RongGroupObject entity, int offset) {
        // Refills an existing object in place from the same columns the constructor form reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RongGroupObject entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RongGroupObject entity) {
        // A null entity yields a null key rather than an exception.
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
