/*
 * Keeps a single car-publishing draft in memory and in one database table, where it is stored as
 * JSON in DraftDbBean.data. The draft is loaded lazily from the first row, written by deleting all
 * rows and then saving one, and cleared from both places. The public carSaleId switches this into
 * a mode where, while it is positive, save writes nothing and both remove methods do nothing.
 */
package com.ralvilia.buyers.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.DraftDbBean;
import com.ralvilia.buyers.util.LogUtil;

public class DraftManager {
	/**
	 * The singleton keeps the context from its first getInstance call for the whole process; later
	 * contexts are ignored.
	 */
	private Context context;
	private DbUtils db;
	private static DraftManager instance;
	
	private CarDraft draft;
	/**
	 * Zero means a new draft, and database writes and deletes run. A positive value makes save
	 * return true without writing and makes both remove methods skip.
	 */
	public int carSaleId = 0;

	private DraftManager(Context context) {
		this.context = context;
		this.db = DBManager.getInstance(this.context).getDB();
	}

	public static synchronized DraftManager getInstance(Context context) {
		if (null == instance) {
			instance = new DraftManager(context);
		}
		return instance;
	}

	/**
	 * Reads the database only while the in-memory draft is null, so rows written by other code are
	 * not seen once a draft is cached. It returns null when there is no row or the read fails.
	 */
	public CarDraft getCarDraft() {
		if(this.draft == null) {
			try {
				DraftDbBean bean = this.db.findFirst(DraftDbBean.class);
				if (bean != null) {
					this.draft = new Gson().fromJson(bean.data, CarDraft.class);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return this.draft;
	}
	
	public void setCarDraft(CarDraft draft) {
		this.draft = draft;
	}

	/**
	 * Always rereads the first row and replaces the in-memory draft. When there is no row or the
	 * read fails, it returns null but leaves the in-memory draft as it was.
	 */
	public CarDraft getCarDraftFromDB() {
		try {
			DraftDbBean bean = this.db.findFirst(DraftDbBean.class);
			if (bean != null) {
				this.draft = new Gson().fromJson(bean.data, CarDraft.class);
				return this.draft;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void creatCarDraft() {
		this.save(new CarDraft());
	}

	/**
	 * The in-memory draft is replaced before any check, so a null draft, or a draft saved while
	 * carSaleId is positive, still becomes the current draft. A null draft returns false only when
	 * carSaleId is zero.
	 */
	public boolean save(CarDraft draft) {
		this.draft = draft;
		if (carSaleId > 0) {
			return true;
		} else if (null == draft) {
			return false;
		}
		boolean result = true;
		try {
			// Deleting first keeps at most one row, so findFirst reads this draft; the draft in
			// memory stays the one just saved, which the publish pages hold.
			removeCarDraftFromDB();
			DraftDbBean bean = new DraftDbBean();
			bean.data = draft.toJson();
			LogUtil.d("ws---DraftDbBean--->",bean.data.toString());
			this.db.save(bean);
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Also drops the in-memory draft, unlike removeCarDraftFromDB. Both skip everything while
	 * carSaleId is non-zero.
	 */
	public void removeCarDraft() {
		if (carSaleId == 0) {
			try {
				this.db.deleteAll(DraftDbBean.class);
				this.draft = null;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void removeCarDraftFromDB() {
		if (carSaleId == 0) {
			try {
				this.db.deleteAll(DraftDbBean.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
