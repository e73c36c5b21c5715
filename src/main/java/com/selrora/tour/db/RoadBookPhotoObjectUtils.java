/*
 * Wraps the photo DAO taken from the app-wide session with lookups, counters and status changes.
 * Each photo carries two status strings: a submit status that goes from "NEW" to "OLD", and an
 * upload status among "NEW", "WAIT" and "OK". The status setters find the row by id, change one
 * field and call update; the counters run a filtered query and return the size of the list.
 */
package com.selrora.tour.db;

import com.selrora.tour.App;
import com.selrora.tour.bean.RoadBookPhotoObject;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RoadBookPhotoObjectUtils {

	private RoadBookPhotoObjectDao mRoadBookPhotoObjectDao;

	public RoadBookPhotoObjectUtils() {
		mRoadBookPhotoObjectDao = App.getApp().getDaoSession().getRoadBookPhotoObjectDao();
	}

	public RoadBookPhotoObject findRoadBookPhotoObjectById(String _Id) {
		QueryBuilder<RoadBookPhotoObject> qb = mRoadBookPhotoObjectDao.queryBuilder();
		// The where clause stays on qb, so unique() below applies it. Because the id is the
		// primary key, at most one row matches, and a missing id yields null.
		qb.where(RoadBookPhotoObjectDao.Properties.PhotoId.eq(_Id)).build();
		return qb.unique();
	}

	public void convNEW2OLD() {
		List<RoadBookPhotoObject> allWaits = mRoadBookPhotoObjectDao.queryBuilder()
				.where(RoadBookPhotoObjectDao.Properties.PhotoSubmitStatus.eq("NEW")).list();
		for(RoadBookPhotoObject rb:allWaits){
			rb.submitstatus = "OLD";
			mRoadBookPhotoObjectDao.update(rb);
		}
	}

	public void setWAIT(String _Id) {
		RoadBookPhotoObject findobject = findRoadBookPhotoObjectById(_Id);
		if (findobject != null) {
			// update rewrites the whole fetched row, but only the upload status differs from what
			// is stored.
			findobject.uploadstatus = "WAIT";
			mRoadBookPhotoObjectDao.update(findobject);
		}
	}

	public void setOK(String _Id) {
		RoadBookPhotoObject findobject = findRoadBookPhotoObjectById(_Id);
		if (findobject != null) {
			findobject.uploadstatus = "OK";
			mRoadBookPhotoObjectDao.update(findobject);
		}
	}

	// convert当前的扩展标志
	public void convWAIT2NEW() {
		List<RoadBookPhotoObject> allWaits = mRoadBookPhotoObjectDao.queryBuilder()
				.where(RoadBookPhotoObjectDao.Properties.PhotoUploadStatus.eq("WAIT")).list();
		for(RoadBookPhotoObject rb:allWaits){
			// Each WAIT row is updated one by one, so three waiting photos give three UPDATE
			// statements.
			rb.uploadstatus = "NEW";
			mRoadBookPhotoObjectDao.update(rb);
		}
	}

	public List<RoadBookPhotoObject> getRoadBookPhotoObjectAll() {
		QueryBuilder<RoadBookPhotoObject> qb_all = mRoadBookPhotoObjectDao.queryBuilder();
		return qb_all.list();
	}

	public int getSubmitNewNums() {
		QueryBuilder<RoadBookPhotoObject> qb_all = mRoadBookPhotoObjectDao.queryBuilder();
		List<RoadBookPhotoObject> allnews = mRoadBookPhotoObjectDao.queryBuilder()
				.where(RoadBookPhotoObjectDao.Properties.PhotoSubmitStatus.eq("NEW")).list();
		return allnews.size();
	}

	public int getUploadNewNums() {

		List<RoadBookPhotoObject> allNews = mRoadBookPhotoObjectDao.queryBuilder()
				.where(RoadBookPhotoObjectDao.Properties.PhotoUploadStatus.eq("NEW")).list();
		return allNews.size();
	}

	public int getUploadNOKNums() {

		// Under SQL rules, a NULL upload status compared with <> 'OK' is not true, so rows with no
		// upload status are not counted.
		List<RoadBookPhotoObject> allNOKs = mRoadBookPhotoObjectDao.queryBuilder()
				.where(RoadBookPhotoObjectDao.Properties.PhotoUploadStatus.notEq("OK")).list();
		return allNOKs.size();
	}
	
	public RoadBookPhotoObject getRoadBookPhotoObjectByNew(){
		QueryBuilder<RoadBookPhotoObject> qb = mRoadBookPhotoObjectDao.queryBuilder();
		// limit(1) keeps unique() from failing when several rows are NEW. No order is set, so
		// which NEW row comes back is not fixed.
		qb.where(RoadBookPhotoObjectDao.Properties.PhotoUploadStatus.eq("NEW")).limit(1).build();
		
		return qb.unique();
	}

	public void InsertItem(RoadBookPhotoObject object) {
		if (object != null) {
			// An id that is already stored is skipped silently; the existing row is neither
			// replaced nor updated.
			RoadBookPhotoObject findobject = findRoadBookPhotoObjectById(object.id);
			if (findobject == null) {
				mRoadBookPhotoObjectDao.insert(object);
			}
		}
	}
	
	public void deletePhoto(String photoId) {
		mRoadBookPhotoObjectDao.deleteByKey(photoId);
	}
	
	public void deleteGroupPhoto(String bkstr) {
		List<RoadBookPhotoObject> tmpRows = getRoadBookPhotoObjectAll();
		for (RoadBookPhotoObject rb : tmpRows) {
			// Every row is loaded and compared in Java; a null bkstr throws a
			// NullPointerException, while a row whose book key is null just fails the match.
			if (bkstr.equals(rb.getBookKey())) {
                mRoadBookPhotoObjectDao.delete(rb);
			}
		}
	}

}
