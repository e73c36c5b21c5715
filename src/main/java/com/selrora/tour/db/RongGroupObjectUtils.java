/*
 * Syncs group rows with incoming objects. Each object is looked up by id; if it is found, its
 * status and name are copied onto the stored row and updated, and otherwise the object is
 * inserted.
 */
package com.selrora.tour.db;

import com.selrora.tour.App;
import com.selrora.tour.bean.RongGroupObject;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RongGroupObjectUtils {

	private RongGroupObjectDao mRongGroupObjectDao;

	public RongGroupObjectUtils() {
		mRongGroupObjectDao = App.getApp().getDaoSession().getRongGroupObjectDao();
	}

	public RongGroupObject findRongGroupObjectById(final String _Id) {
		QueryBuilder<RongGroupObject> qb = mRongGroupObjectDao.queryBuilder();
		qb.where(RongGroupObjectDao.Properties.Id.eq(_Id)).build();
		return qb.unique();
	}

	public void updateOrInsert(RongGroupObject object) {
		if (object != null) {
			RongGroupObject findobject = findRongGroupObjectById(object.getId());

			if (findobject != null) {
				// Only status and name are copied, so other fields of the stored row keep their
				// old values.
				findobject.setStatus(object.getStatus());
				findobject.setName(object.getName());
				mRongGroupObjectDao.update(findobject);
			} else {
				mRongGroupObjectDao.insert(object);
			}
		}
	}
	
	public void updateOrInsterList(List<RongGroupObject> list) {
		// A null list does nothing, and a null element is skipped inside updateOrInsert.
		if(list!=null){
			for (RongGroupObject object : list) {
				updateOrInsert(object);
			}
		}
	}

}
