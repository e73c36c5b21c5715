/*
 * Maps RoadBookPhotoObject to a nine-column table of text values keyed by a string photo id. The
 * ordinals in Properties, the column order in createTable, the 1-based bind indexes in bindValues
 * and the offsets in both readEntity methods must all agree. greenDAO calls bindValues when it
 * writes a row and readKey or readEntity when it reads rows back from a cursor.
 */
package com.selrora.tour.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.selrora.tour.bean.RoadBookPhotoObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ROAD_BOOK_PHOTO_OBJECT".
*/
public class RoadBookPhotoObjectDao extends AbstractDao<RoadBookPhotoObject, String> {

    public static final String TABLENAME = "ROAD_BOOK_PHOTO_OBJECT";

    /**
     * Properties of entity RoadBookPhotoObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, and true marks this column as the primary key.
         * The helper class queries on this column and on the two status columns.
         */
        public final static Property PhotoId = new Property(0, String.class, "photoid", true, "PHOTOID");
        public final static Property PhotoPath = new Property(1, String.class, "photopath", false, "PHOTOPATH");
        public final static Property PhotoType = new Property(2, String.class, "phototype", false, "PHOTOTYPE");
        public final static Property PhotoTime = new Property(3, String.class, "phototime", false, "PHOTOTIME");
        public final static Property PhotoLat = new Property(4, String.class, "photolat", false, "PHOTOLAT");
        public final static Property PhotoLng = new Property(5, String.class, "photolng", false, "PHOTOLNG");
        public final static Property PhotoSize = new Property(6, String.class, "photosize", false, "PHOTOSIZE");
        public final static Property PhotoSubmitStatus = new Property(7, String.class, "photosubmitstatus", false, "PHOTOSUBMITSTATUS");
        public final static Property PhotoUploadStatus = new Property(8, String.class, "photouploadstatus", false, "PHOTOUPLOADSTATUS");
    }


    public RoadBookPhotoObjectDao(DaoConfig config) {
        super(config);
    }
    
    public RoadBookPhotoObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true lets this run against a database that already has the table without raising
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns, including time, latitude, longitude and size, are TEXT, so those values are
        // stored as strings and any SQL comparison on them is a text comparison.
        db.execSQL("CREATE TABLE " + constraint + "\"ROAD_BOOK_PHOTO_OBJECT\" (" +
                "\"PHOTOID\" TEXT PRIMARY KEY," + // 0: photoid
                "\"PHOTOPATH\" TEXT," + // 1: photopath
                "\"PHOTOTYPE\" TEXT," + // 2: phototype
                "\"PHOTOTIME\" TEXT," + // 3: phototime
                "\"PHOTOLAT\" TEXT," + // 4: photolat
                "\"PHOTOLNG\" TEXT," + // 5: photolng
                "\"PHOTOSIZE\" TEXT," + // 6: photosize
                "\"PHOTOSUBMITSTATUS\" TEXT," + // 7: photosubmitstatus
                "\"PHOTOUPLOADSTATUS\" TEXT);"); // 8: photouploadstatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROAD_BOOK_PHOTO_OBJECT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, RoadBookPhotoObject entity) {
        // The statement is reused for each row; without clearing it, a null field would keep the
        // previous row's value instead of being stored as NULL.
        stmt.clearBindings();
 
        String id = entity.id;
        if (id != null) {
            // SQLite bind indexes start at 1, so column ordinal 0 binds at index 1. A null field
            // is left unbound, which SQLite stores as NULL.
            stmt.bindString(1, id);
        }
 
        String path = entity.path;
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String time = entity.time;
        if (time != null) {
            stmt.bindString(4, time);
        }
 
        String lat = entity.lat;
        if (lat != null) {
            stmt.bindString(5, lat);
        }
 
        String lng = entity.lng;
        if (lng != null) {
            stmt.bindString(6, lng);
        }
 
        String size = entity.size;
        if (size != null) {
            stmt.bindString(7, size);
        }
 
        String submitstatus = entity.submitstatus;
        if (submitstatus != null) {
            stmt.bindString(8, submitstatus);
        }
 
        String uploadstatus = entity.uploadstatus;
        if (uploadstatus != null) {
            stmt.bindString(9, uploadstatus);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RoadBookPhotoObject readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the column order. Each isNull check keeps a NULL
        // column as a Java null instead of reading it as a string.
        RoadBookPhotoObject entity = new RoadBookPhotoObject(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // photoid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // photopath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phototype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phototime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photolat
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photolng
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photosize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photosubmitstatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // photouploadstatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RoadBookPhotoObject entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the constructor
        // form above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.path = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.time = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.lat = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.lng = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.size = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.submitstatus = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.uploadstatus = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RoadBookPhotoObject entity, long rowId) {
        // The key is the string id set on the entity before insert, so nothing is taken from the
        // SQLite row id, and the entity is left unchanged.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RoadBookPhotoObject entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update calls for this entity, which the helper class
        // relies on for its status changes.
        return true;
    }

}
