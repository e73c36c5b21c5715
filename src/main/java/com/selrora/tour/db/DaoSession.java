/*
 * Creates one greenDAO DAO for each of three entity tables and hands them out to callers. Each
 * DAO's config is cloned from a shared template map and given its own identity scope. Each DAO is
 * then built with this session and registered under its entity class. clear() empties those
 * identity scopes and leaves the database untouched.
 */
package com.selrora.tour.db;

import android.database.sqlite.SQLiteDatabase;

import com.selrora.tour.bean.RoadBookPhotoObject;
import com.selrora.tour.bean.RongGroupObject;
import com.selrora.tour.bean.RongObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig rongObjectDaoConfig;
    private final DaoConfig rongGroupObjectDaoConfig;
    private final DaoConfig roadBookPhotoObjectDaoConfig;

    private final RongObjectDao rongObjectDao;
    private final RongGroupObjectDao rongGroupObjectDao;
    private final RoadBookPhotoObjectDao roadBookPhotoObjectDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope, separate from the template
        // in the map. If the map has no entry for the class, get returns null and clone throws a
        // NullPointerException.
        rongObjectDaoConfig = daoConfigMap.get(RongObjectDao.class).clone();
        rongObjectDaoConfig.initIdentityScope(type);

        rongGroupObjectDaoConfig = daoConfigMap.get(RongGroupObjectDao.class).clone();
        rongGroupObjectDaoConfig.initIdentityScope(type);

        roadBookPhotoObjectDaoConfig = daoConfigMap.get(RoadBookPhotoObjectDao.class).clone();
        roadBookPhotoObjectDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have an identity scope, so each DAO uses its
        // config's scope as its entity cache.
        rongObjectDao = new RongObjectDao(rongObjectDaoConfig, this);
        rongGroupObjectDao = new RongGroupObjectDao(rongGroupObjectDaoConfig, this);
        roadBookPhotoObjectDao = new RoadBookPhotoObjectDao(roadBookPhotoObjectDaoConfig, this);

        // Registering each DAO under its entity class lets the session's generic entity methods
        // find the right DAO from an object's class.
        registerDao(RongObject.class, rongObjectDao);
        registerDao(RongGroupObject.class, rongGroupObjectDao);
        registerDao(RoadBookPhotoObject.class, roadBookPhotoObjectDao);
    }
    
    /**
     * Drops only the cached entity instances; rows stay in the database, and later loads build
     * fresh objects from it.
     */
    public void clear() {
        rongObjectDaoConfig.getIdentityScope().clear();
        rongGroupObjectDaoConfig.getIdentityScope().clear();
        roadBookPhotoObjectDaoConfig.getIdentityScope().clear();
    }

    public RongObjectDao getRongObjectDao() {
        return rongObjectDao;
    }

    public RongGroupObjectDao getRongGroupObjectDao() {
        return rongGroupObjectDao;
    }

    public RoadBookPhotoObjectDao getRoadBookPhotoObjectDao() {
        return roadBookPhotoObjectDao;
    }

}
