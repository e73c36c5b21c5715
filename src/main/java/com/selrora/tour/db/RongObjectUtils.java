/*
 * Stores user rows with a freshness window. findRongObjectById returns a row only if its modify
 * time is recent enough. updateOrInsert instead looks up regardless of age, so an expired row is
 * refreshed in place rather than inserted a second time.
 */
package com.selrora.tour.db;

import com.selrora.tour.App;
import com.selrora.tour.bean.RongObject;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class RongObjectUtils {

	private RongObjectDao mRongObjectDao;

	public RongObjectUtils() {
		mRongObjectDao = App.getApp().getDaoSession().getRongObjectDao();
	}


	public RongObject findRongObjectById(String _Id) {
		QueryBuilder<RongObject> qb = mRongObjectDao.queryBuilder();
		// The default window is 24 hours, which is 86,400,000 milliseconds.
		int hours_cur = 24 * 60 * 60 * 1000;

		// Ids longer than two characters that start with "o_" get a one-hour window of 3,600,000
		// milliseconds. A row for "o_abc" modified two hours ago is therefore not returned, while
		// one for "abc" is. A null id throws a NullPointerException here.
		if(_Id.length()>2 && _Id.substring(0, 2).equals("o_")){
			hours_cur = 60 * 60 * 1000;
		}

		Date date_now = new Date();

		// The comparison is strict, against the current time minus the window, so an expired row
		// gives null just like a missing one.
		qb.where(qb.and(RongObjectDao.Properties.Id.eq(_Id), RongObjectDao.Properties.Modify_time.gt(date_now.getTime()-hours_cur))).build();

		return qb.unique();
	}
	public RongObject findRongObjectByIdAll(String _Id) {
		QueryBuilder<RongObject> qb = mRongObjectDao.queryBuilder();
		Date date_now = new Date();


		qb.where(RongObjectDao.Properties.Id.eq(_Id)).build();

		return qb.unique();
	}

	/**
	 * Looks up without the age limit so a stale row is updated rather than inserted again. Only
	 * avatar URL, name and modify time are copied.
	 */
	public void updateOrInsert(RongObject object) {
		if (object != null) {
			RongObject findobject = findRongObjectByIdAll(object.getId());

			if (findobject != null) {
				findobject.setAvatar_url(object.getAvatar_url());
				findobject.setName(object.getName());
				findobject.setModify_time(object.getModify_time());
				mRongObjectDao.update(findobject);
			} else {
				mRongObjectDao.insert(object);
			}
		}
	}

	public void updateOrInsterList(List<RongObject> list) {
		if(list!=null){
			for (RongObject object : list) {
				updateOrInsert(object);
			}
		}
	}
}
