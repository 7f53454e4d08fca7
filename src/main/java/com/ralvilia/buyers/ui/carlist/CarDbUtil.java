/*
 * Holds the vehicle API paths and static caches of location and car lists. saveLocation writes the
 * cached provinces and cities to the database inside one transaction and logs how long it took.
 */
package com.ralvilia.buyers.ui.carlist;

import android.content.Context;

import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.entity.CityEntity;
import com.ralvilia.buyers.ui.carlist.entity.ModelEntity;
import com.ralvilia.buyers.ui.carlist.entity.ProvinceEntity;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;
import com.ralvilia.buyers.util.LogUtil;

import java.util.ArrayList;

public class CarDbUtil {

	public static final String URL_BRAND = "base/vehicle/brands";

	public static final String URL_SERIES = "base/vehicle/serieses";

	public static final String URL_MODEL = "base/vehicle/models";

	private static ArrayList<ProvinceEntity> provinceList;
	private static ArrayList<CityEntity> cityList;
	private static ArrayList<BrandEntity> brandList;
	private static ArrayList<SeriesEntity> seriesList;
	private static ArrayList<ModelEntity> modelList;
	private static Context mContext;
	private static CarDbHelper carDbHelper;

	private static long time;

	private static String HOST = "http://api.example/";

	private static int i = 0;

	private static int j = 0;


	/**
	 * 保存原始支持地区数据
	 */
	private static void saveLocation() {
		LogUtil.d("db_util", "db operate start");

		time = System.currentTimeMillis();

		// carDbHelper, provinceList and cityList must be set before this runs; a null list throws
		// NullPointerException in its for-each.
		carDbHelper.beginTransaction();// 手动设置开始事务

		// Clearing first makes the inserts a full replacement rather than a merge, avoiding
		// duplicate ids.
		carDbHelper.deleteAllTable();// 先删除所有表数据

		// 遍历集合对象向表格中插入数据
		for (ProvinceEntity provinceEntity : provinceList) {
			// 调用插入的方法
			carDbHelper.insertProvince(provinceEntity.getId(),
					provinceEntity.getName(), provinceEntity.getFirst_char(),
					provinceEntity.getFull_spell());
		}
		// Cities go in after provinces, each carrying its province_id.
		for (CityEntity cityEntity : cityList) {
			// 调用插入的方法
			carDbHelper.insertCity(cityEntity.getId(),
					cityEntity.getProvince_id(), cityEntity.getName(),
					cityEntity.getFirst_char(), cityEntity.getFull_spell());
		}

		carDbHelper.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		carDbHelper.endTransaction();// 处理完成

		// Elapsed milliseconds of the whole delete-and-insert, e.g. 1200 when it ran for 1.2
		// seconds.
		time = System.currentTimeMillis() - time;

		LogUtil.d("db_util", "db operate end " + time);
	}
}
