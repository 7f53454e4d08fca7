/*
 * Keeps the app's car brand, series, model, province and city lookup data in one SQLite file and
 * reads it back as entity lists or single names. openDatabase copies a bundled raw database into
 * the app's files/databases directory when no copy exists and opens it into a static handle that
 * every instance and static method shares; importDatabase overwrites that copy. Instance insert
 * and query methods open the handle lazily through the context kept by the constructor, whereas
 * rawQuery, the transaction methods and the two name-to-id lookups use the handle as it is, so
 * something must have opened it first. onCreate can also point the handle at the helper's own
 * database, where it creates the same five tables.
 */
package com.ralvilia.buyers.ui.carlist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.entity.CityEntity;
import com.ralvilia.buyers.ui.carlist.entity.ModelEntity;
import com.ralvilia.buyers.ui.carlist.entity.ProvinceEntity;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;
import com.ralvilia.buyers.util.PreferenceUitl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 汽车数据库
 *
 */
public class CarDbHelper extends SQLiteOpenHelper {
	// 汽车数据库版本号
	public static final int CAR_DB_VER = 1;
	// 数据库的实例
	private static CarDbHelper carDbHelper;
	// 升级数据库版本号
	private final static int VER_INT = 2;
	// 数据库名称
	private final static String DB_NAME = "ralvilia";
	// 数据库
	private static SQLiteDatabase db;
	/**
	 * Context used only to open the shared handle lazily when an instance method finds it null.
	 */
	private Context mContext;

	public static final String TABLE_NAME_BRAND = "car_brand";
	public static final String TABLE_NAME_SERIES = "car_series";
	public static final String TABLE_NAME_MODEL = "car_model";
	public static final String TABLE_NAME_PROVINCE = "province";
	public static final String TABLE_NAME_CITY = "city";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_FULL_SPELL = "full_spell";
	public static final String KEY_INITIAL = "initial";
	public static final String KEY_ICON_PATH = "icon_path";
	public static final String KEY_IS_HOT = "is_hot";
	public static final String KEY_BRAND_ID = "brand_id";
	public static final String KEY_TYPE_ID = "type_id";
	public static final String KEY_SERIES_ID = "series_id";
	public static final String KEY_MODEL_YEAR = "model_year";
	private static final String KEY_PROVINCE_ID = "province_id";

	public static final String KEY_IMPORT_ID = "import_id";
	/**
	 * Column name as stored in the province and city tables; queries and inserts must use this
	 * exact spelling.
	 */
	private static final String KEY_FIRST_CHAR = "frist_char";

	/** 创建表的sql */
	private final static String BRAND_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS ["
			+ TABLE_NAME_BRAND
			+ "] ( ["
			+ KEY_ID
			+ "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ["
			+ KEY_NAME
			+ "] VARCHAR(32), ["
			+ KEY_FULL_SPELL
			+ "] VARCHAR(32),["
			+ KEY_INITIAL
			+ "] VARCHAR(32),["
			+ KEY_ICON_PATH
			+ "] VARCHAR(32),["
			+ KEY_IS_HOT
			+ "] INTEGER); ";

	/**
	 * Series columns in declared order: id 0, brand_id 1, full_spell 2, name 3, type_id 4,
	 * import_id 5; getCarSeries and getStringById read by these positions.
	 */
	private final static String SERIES_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS ["
			+ TABLE_NAME_SERIES
			+ "] ( ["
			+ KEY_ID
			+ "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ["
			+ KEY_BRAND_ID
			+ "] INTEGER, ["
			+ KEY_FULL_SPELL
			+ "] VARCHAR(32), ["
			+ KEY_NAME
			+ "] VARCHAR(32),["
			+ KEY_TYPE_ID
			+ "] INTEGER,["
			+ KEY_IMPORT_ID
			+ "] INTEGER); ";

	/**
	 * Model columns in declared order: id 0, series_id 1, model_year 2, name 3. model_year is
	 * text, so sorting on it compares strings.
	 */
	private final static String MODEL_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS ["
			+ TABLE_NAME_MODEL
			+ "] ( ["
			+ KEY_ID
			+ "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ["
			+ KEY_SERIES_ID
			+ "] INTEGER,["
			+ KEY_MODEL_YEAR
			+ "] VARCHAR(32), [" + KEY_NAME + "] VARCHAR(32)" + "); ";

	// 省份表
	private static final String PROVINCE_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS ["
			+ TABLE_NAME_PROVINCE
			+ "] ( ["
			+ KEY_ID
			+ "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ["
			+ KEY_NAME
			+ "] VARCHAR(32), ["
			+ KEY_FIRST_CHAR
			+ "] VARCHAR(32), ["
			+ KEY_FULL_SPELL
			+ "] VARCHAR(32)); ";
	// 城市表
	private static final String CITY_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS ["
			+ TABLE_NAME_CITY
			+ "]( ["
			+ KEY_ID
			+ "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ["
			+ KEY_PROVINCE_ID
			+ "] INTEGER, ["
			+ KEY_NAME
			+ "] VARCHAR(32), ["
			+ KEY_FIRST_CHAR
			+ "] VARCHAR(32), ["
			+ KEY_FULL_SPELL
			+ "] VARCHAR(32));";

	/**
	 * Lazily creates one shared helper; the context of the first call is the one kept, and later
	 * contexts are ignored.
	 */
	public static CarDbHelper getInstance(Context context) {
		if (carDbHelper == null) {
			carDbHelper = new CarDbHelper(context);
		}
		return carDbHelper;
	}

	/**
	 * VER_INT, not CAR_DB_VER, is the schema version handed to SQLiteOpenHelper. The helper
	 * manages its own file under the app's database directory, which differs from the
	 * files/databases copy made by openDatabase.
	 */
	public CarDbHelper(Context context) {
		super(context, DB_NAME, null, VER_INT);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Stores the helper-managed database in the static handle. A later openDatabase call
		// replaces it, because the handle is reused only when its path equals the copied file's
		// path.
		CarDbHelper.db = db;
		// 创建汽车品牌表
		db.execSQL(BRAND_TABLE_SQL_CREATOR);
		// 创建汽车系列表
		db.execSQL(SERIES_TABLE_SQL_CREATOR);
		// 创建汽车型号表
		db.execSQL(MODEL_TABLE_SQL_CREATOR);
		// 创建省份表
		db.execSQL(PROVINCE_TABLE_SQL_CREATOR);
		// 创建市县表
		db.execSQL(CITY_TABLE_SQL_CREATOR);

	}

	/**
	 * 汽车品牌数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getDb() {
		// Returns whatever the static handle currently holds; it may be null if neither onCreate
		// nor openDatabase has run yet.
		return db;
	}

	/**
	 * 导入数据库
	 * 
	 * @param ctx
	 * @return
	 */
	public static SQLiteDatabase openDatabase(Context ctx) {
		// 应用files目录下的databases/
		try {
			// The copy lives at files/databases/ralvilia inside the app's private files directory.
			String databaseFilename = ctx.getFilesDir().getPath() + "/databases/" + DB_NAME;
			File dir = new File(ctx.getFilesDir().getPath() + "/databases");
			if (!dir.exists()) {
				dir.mkdir();
			}

			// The copy happens only when the file is absent, so rows inserted later survive
			// restarts. Use importDatabase to replace an existing file.
			if (!(new File(databaseFilename)).exists()) { // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				InputStream is = ctx.getResources().openRawResource(R.raw.ralvilia); // 欲导入的数据库
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(databaseFilename);
					byte[] buffer = new byte[8192];
					int count = 0;
					// Copies in 8192-byte chunks until read signals end of stream with -1.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					if (fos != null)
						fos.close();
					is.close();
				}
			}
			// Reuses the shared handle only if it is open on this exact file, so repeated calls do
			// not open duplicate connections.
			if (db != null && db.isOpen() && databaseFilename.equals(db.getPath())) {
				return db;
			}
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			return db;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 插入品牌表
	 * 
	 * @param id
	 * @param name
	 * @param full_spell
	 * @param initial
	 * @param icon_path
	 * @param is_hot
	 */
	public void insertBrand(int id, String name, String full_spell, String initial, String icon_path, int is_hot) {
		// The id is written explicitly rather than assigned by AUTOINCREMENT, so it must be unique
		// in the table. SQLiteDatabase.insert reports a conflict by returning -1 rather than
		// throwing, and that result is not checked here.
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);
			values.put(KEY_NAME, name);
			values.put(KEY_FULL_SPELL, full_spell);
			values.put(KEY_ICON_PATH, icon_path);
			values.put(KEY_INITIAL, initial);
			values.put(KEY_ICON_PATH, icon_path);
			values.put(KEY_IS_HOT, is_hot);

			// Opens the shared handle on first use. If opening fails, the call on the null handle
			// throws, and the catch prints the error, so the row is silently skipped.
			if (db == null) {
				db = openDatabase(mContext);
			}

			if (db.isOpen()) {
				db.insert(TABLE_NAME_BRAND, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 插入系列表
	 * 
	 * @param id
	 * @param brand_id
	 * @param name
	 * @param full_spell
	 * @param type_id
	 * @param import_id
	 */

	public void insertSeries(int id, int brand_id, String name, String full_spell, int type_id, int import_id) {
		// Same pattern as insertBrand: explicit id, lazy open, and exceptions printed rather than
		// rethrown.
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);
			values.put(KEY_BRAND_ID, brand_id);
			values.put(KEY_NAME, name);
			values.put(KEY_FULL_SPELL, full_spell);
			values.put(KEY_TYPE_ID, type_id);
			values.put(KEY_IMPORT_ID, import_id);

			if (db == null) {
				db = openDatabase(mContext);
			}

			if (db.isOpen()) {
				db.insert(TABLE_NAME_SERIES, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void insertModel(int id, int series_id, String name, String model_year) {
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);
			values.put(KEY_SERIES_ID, series_id);
			values.put(KEY_NAME, name);
			values.put(KEY_MODEL_YEAR, model_year);

			if (db == null) {
				db = openDatabase(mContext);
			}

			if (db.isOpen()) {
				db.insert(TABLE_NAME_MODEL, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void insertProvince(int id, String name, String first_char, String full_spell) {
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);
			values.put(KEY_NAME, name);
			values.put(KEY_FIRST_CHAR, first_char);
			values.put(KEY_FULL_SPELL, full_spell);

			if (db == null) {
				db = openDatabase(mContext);
			}
			if (db.isOpen()) {
				db.insert(TABLE_NAME_PROVINCE, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void insertCity(int id, int province_id, String name, String first_char, String full_spell) {
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);
			values.put(KEY_PROVINCE_ID, province_id);
			values.put(KEY_NAME, name);
			values.put(KEY_FIRST_CHAR, first_char);
			values.put(KEY_FULL_SPELL, full_spell);

			if (db == null) {
				db = openDatabase(mContext);
			}
			if (db.isOpen()) {
				db.insert(TABLE_NAME_CITY, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断数据中是否已经存在此id的一条记录
	 * 
	 * @param tableName
	 * @param id
	 * @return
	 */
	public boolean hasRecord(String tableName, int id) {
		// Returns true only when queryId yields a cursor with at least one row. A null cursor
		// (handle not open) counts as absent.
		boolean b = false;
		Cursor c = queryId(tableName, id);
		if (c != null) {
			if (c.getCount() > 0) {
				b = true;
			}
			c.close();
		}
		return b;
	}

	/**
	 * 查看某张表中某条id的记录
	 * 
	 * @param tableName
	 * @param id
	 * @return
	 */
	public Cursor queryId(String tableName, int id) {
		// The table name is concatenated into the SQL, while the id is bound as an argument. The
		// caller owns the returned cursor and must close it.
		if (db == null) {
			db = openDatabase(mContext);
		}
		if (!db.isOpen()) {
			return null;
		} else {
			return db.rawQuery("select * from " + tableName + " where id=?", new String[] { String.valueOf(id) });
		}
	}

	/**
	 * 查看某张表中某条name的记录
	 * 
	 * @param tableName
	 * @param name
	 * @return
	 */
	public Cursor queryName(String tableName, String name) {
		// Unlike queryId, the open check runs only right after a fresh open. An already-set handle
		// is queried directly, and the name must match exactly.
		if (db == null) {
			db = openDatabase(mContext);
			if (!db.isOpen()) {
				return null;
			}
		}
		return db.rawQuery("select * from " + tableName + " where name=?", new String[] { name });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Runs on the shared handle without opening it, so a prior open is required. The caller closes
	 * the returned cursor.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);

	}

	public void beginTransaction() {

		// Use the transaction calls in order: begin, then setTransactionSuccessful, then end.
		// Ending without marking success rolls the work back.
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {

		db.setTransactionSuccessful();
	}

	public void endTransaction() {

		db.endTransaction();
	}

	/**
	 * 清除所有表
	 */
	public void deleteAllTable() {
		// Deletes every row from the brand, series and model tables. Province and city rows are
		// kept, and all tables remain in place.
		if (db == null) {
			db = openDatabase(mContext);
		}

		db.delete(TABLE_NAME_BRAND, null, null);
		db.delete(TABLE_NAME_SERIES, null, null);
		db.delete(TABLE_NAME_MODEL, null, null);

	}

	/**
	 * 获取所有汽车品牌并按拼音排序
	 * 
	 * @param cxt
	 * @return
	 */
	public static ArrayList<BrandEntity> getCarBrand(Context cxt) {

		final ArrayList<BrandEntity> array = new ArrayList<BrandEntity>();
		// Columns are read by position following BRAND_TABLE_SQL_CREATOR's order. Sorting on
		// lower(full_spell) makes it case-insensitive, so "audi" and "Audi" sort together.
		Cursor c = openDatabase(cxt).rawQuery("select * from car_brand ORDER BY lower(full_spell);", null);
		if (c != null) {
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BrandEntity brandEntity = new BrandEntity();
				brandEntity.setId(c.getInt(0));
				brandEntity.setName(c.getString(1));
				brandEntity.setFull_spell(c.getString(2));
				brandEntity.setInitial(c.getString(3));
				brandEntity.setIcon_path(c.getString(4));
				brandEntity.setIs_hot(c.getInt(5));
				array.add(brandEntity);
				c.moveToNext();
			}
			c.close();
		}
		return array;
	}

	/**
	 * 获取热门汽车品牌
	 * 
	 * @param cxt
	 * @return
	 */
	public static ArrayList<BrandEntity> getHotCarBrand(Context cxt) {

		final ArrayList<BrandEntity> array = new ArrayList<BrandEntity>();
		// Only rows whose is_hot equals exactly 1 are returned; any other value counts as not hot.
		Cursor c = openDatabase(cxt).rawQuery("select * from car_brand where is_hot = 1 ORDER BY lower(full_spell);",
				null);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BrandEntity brandEntity = new BrandEntity();
				brandEntity.setId(c.getInt(0));
				brandEntity.setName(c.getString(1));
				brandEntity.setFull_spell(c.getString(2));
				brandEntity.setInitial(c.getString(3));
				brandEntity.setIcon_path(c.getString(4));
				brandEntity.setIs_hot(c.getInt(5));
				array.add(brandEntity);
				c.moveToNext();
			}
			c.close();
		}
		return array;
	}

	/**
	 * 获取汽车品牌所属的系列按拼音排序
	 * 
	 * @param cxt
	 * @param brand_id
	 * @return
	 */
	public static ArrayList<SeriesEntity> getCarSeries(Context cxt, int brand_id) {
		// Delegates with "-1" as the type, which the three-argument overload never uses in its
		// query.
		return getCarSeries(cxt, brand_id, "-1");
	}

	/**
	 * 根据品牌获取该品牌下的车系
	 * 
	 * @param cxt
	 * @param brand_id
	 * @param type_id
	 *            未使用
	 * @return
	 */
	public static ArrayList<SeriesEntity> getCarSeries(Context cxt, int brand_id, String type_id) {

		final ArrayList<SeriesEntity> array = new ArrayList<SeriesEntity>();
		// Filters by brand only, whatever type_id is passed.
		Cursor c = openDatabase(cxt).rawQuery("select * from car_series where brand_id =? order by lower(full_spell);",
				new String[] { String.valueOf(brand_id) });

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				SeriesEntity seriesEntity = new SeriesEntity();
				seriesEntity.setId(c.getInt(0));
				seriesEntity.setBrand_id(c.getInt(1));
				// Name comes from index 3 and full spell from index 2, matching the series table's
				// column order.
				seriesEntity.setName(c.getString(3));
				seriesEntity.setFull_spell(c.getString(2));
				seriesEntity.setType_id(c.getInt(4));
				seriesEntity.setImport_id(c.getInt(5));
				array.add(seriesEntity);
				c.moveToNext();
			}
			c.close();

		}
		return array;
	}

	/**
	 * 获取某一个系列车型行情（年限）类型
	 * 
	 * @param cxt
	 * @param series_id
	 * @return
	 */
	public static ArrayList<ModelEntity> getCarModel(Context cxt, int series_id) {

		final ArrayList<ModelEntity> array = new ArrayList<ModelEntity>();
		// Newest first by text comparison. "2015" sorts before "2009", but a value like "9" would
		// sort before "10".
		Cursor c = openDatabase(cxt).rawQuery(" select * from car_model where series_id=? order by model_year desc",
				new String[] { String.valueOf(series_id) });
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ModelEntity modelEntity = new ModelEntity();
				modelEntity.setId(c.getInt(0));
				modelEntity.setSeries_id(c.getInt(1));
				modelEntity.setModel_year(c.getString(2));
				modelEntity.setName(c.getString(3));
				array.add(modelEntity);
				c.moveToNext();
			}
			c.close();
		}
		return array;
	}

	/**
	 * 获取省份列表
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<ProvinceEntity> getProvince(Context context) {
		final ArrayList<ProvinceEntity> arrayList = new ArrayList<ProvinceEntity>();
		// Province columns are read as id 0, name 1, first char 2, full spell 3, as declared in
		// PROVINCE_TABLE_SQL_CREATOR.
		Cursor c = openDatabase(context).rawQuery("select * from province ORDER BY lower(full_spell);", null);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ProvinceEntity provinceEntity = new ProvinceEntity();
				provinceEntity.setId(c.getInt(0));
				provinceEntity.setName(c.getString(1));
				provinceEntity.setFirst_char(c.getString(2));
				provinceEntity.setFull_spell(c.getString(3));
				arrayList.add(provinceEntity);
				c.moveToNext();
			}
			c.close();
		}
		return arrayList;
	}

	public static Integer getPIdFromPName(String province) {
		// Wrapping the name in % makes this a substring match. For example, "He" matches both
		// "Hebei" and "Henan", and the first returned row wins.
		province = "%" + province + "%";
		// Uses the static handle directly, so an earlier open is required.
		Cursor cursor = db.rawQuery("select * from province where name like ?", new String[] { province });
		try {
			while (cursor.moveToNext()) {
				// Returns the id from column 0 of the first row. If no row matches, the loop never
				// runs and -1 is returned.
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return -1;

	}

	/**
	 * Same substring lookup as getPIdFromPName, run against the city table; -1 means no city name
	 * contains the text.
	 */
	public static Integer getCIdFromCName(String city) {
		city = "%" + city + "%";
		Cursor cursor = db.rawQuery("select * from city where name like?", new String[] { city });
		try {
			while (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return -1;
	}

	/**
	 * 获取省份下的城市列表
	 * 
	 * @param context
	 * @param provice_id
	 * @return
	 */
	public static ArrayList<CityEntity> getCity(Context context, int provice_id) {
		final ArrayList<CityEntity> arrayList = new ArrayList<CityEntity>();
		// City columns are id 0, province_id 1, name 2, first char 3, full spell 4, sorted
		// case-insensitively by full spell.
		Cursor c = openDatabase(context).rawQuery("select * from city where province_id =? order by lower(full_spell);",
				new String[] { String.valueOf(provice_id) });
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setId(c.getInt(0));
				cityEntity.setProvince_id(c.getInt(1));
				cityEntity.setName(c.getString(2));
				cityEntity.setFirst_char(c.getString(3));
				cityEntity.setFull_spell(c.getString(4));
				arrayList.add(cityEntity);
				c.moveToNext();
			}
			c.close();
		}
		return arrayList;

	}

	/**
	 * 获取地方对应的名称
	 * 
	 * @param context
	 * @param id
	 * @param listType
	 * @return
	 */
	public static String getPositionById(Context context, int id, int listType) {
		String lable = "";
		// listType 0 reads the province name from column 1, and 1 reads the city name from column
		// 2. Any other type, a missing row or an empty name gives "".
		switch (listType) {
		case 0:
			Cursor cursor = openDatabase(context).rawQuery("select * from province where id=?",
					new String[] { String.valueOf(id) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				lable = TextUtils.isEmpty(cursor.getString(1)) == true ? "" : cursor.getString(1);
			}
			if (cursor != null)
				cursor.close();
			break;
		case 1:
			Cursor cr = openDatabase(context).rawQuery("select * from city where id=?",
					new String[] { String.valueOf(id) });
			if (cr != null && cr.getCount() > 0) {
				cr.moveToFirst();
				lable = TextUtils.isEmpty(cr.getString(2)) == true ? "" : cr.getString(2);
			}
			if (cr != null)
				cr.close();
			break;
		}
		return lable;
	}

	/**
	 * 导入数据库
	 * 
	 * @param context
	 * @return
	 */
	public static boolean importDatabase(Context context) {

		// 存放数据库的目录
		File dir = new File(context.getFilesDir().getPath() + "/databases");
		// 目录不存在时新建目录
		if (!(dir.exists() || dir.mkdir()))
			return false;
		// 创建数据库文件
		File file = new File(dir, DB_NAME);
		// Closes the shared handle if it is open on the file about to be deleted. Setting it to
		// null makes the next openDatabase call reopen the new copy.
		if (db != null && db.isOpen() && file.getPath().equals(db.getPath())) {
			db.close();
			db = null;
		}
		// 删除原数据库文件
		if (file.exists() && !file.delete())
			return false;

		// Returns false if the directory cannot be made, the old file cannot be deleted, the new
		// file cannot be created, or the copy throws; true only after the write finishes.
		try {
			// 新建空文件
			if (!file.createNewFile())
				return false;
			// 输入流
			InputStream is = context.getResources().openRawResource(R.raw.ralvilia);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// 读取输入流中的数据写入输出流
				byte[] buffere = new byte[is.available()];
				is.read(buffere);
				fos.write(buffere);
			} finally {
				// 关闭资源
				is.close();
				if (fos != null)
					fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	/**
	 * 记录本地数据库的版本号
	 * 
	 * @param context
	 */
	public static void saveLocalDbVer(Context context) {
		PreferenceUitl preferenceUitl = new PreferenceUitl(context, "buyer", Context.MODE_PRIVATE);
		// Records CAR_DB_VER, not VER_INT, under key "ver" in the private "buyer" preferences.
		preferenceUitl.putInt("ver", CAR_DB_VER);
	}

	public static int getLocalDbVer(Context context) {
		PreferenceUitl preferenceUitl = new PreferenceUitl(context, "buyer", Context.MODE_PRIVATE);
		// Returns 0 when saveLocalDbVer has never run for these preferences.
		return preferenceUitl.getInt("ver", 0);
	}

	/**
	 * 通过id查找品牌／系列／年份
	 * 
	 * @param cxt
	 * @param cardId
	 * @param listType
	 *            0 品牌，1 系列，2 年份
	 * @return
	 */
	public static String getStringById(Context cxt, int cardId, int listType) {
		String lable = "";
		// listType 0 reads the brand name from column 1, 1 the series name from column 3, and 2
		// the model name from column 3. Other types, missing rows or empty names give "".
		switch (listType) {
		case 0:
			Cursor c = openDatabase(cxt).rawQuery("select * from car_brand where id=?",
					new String[] { String.valueOf(cardId) });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				lable = TextUtils.isEmpty(c.getString(1)) == true ? "" : c.getString(1);
			}
			if (c != null)
				c.close();
			break;
		case 1:
			// Reuses the cursor variable declared in case 0. Java allows this because switch cases
			// share one scope, and it is assigned here before use.
			c = openDatabase(cxt).rawQuery("select * from car_series where id=?",
					new String[] { String.valueOf(cardId) });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				lable = TextUtils.isEmpty(c.getString(3)) == true ? "" : c.getString(3);
			}
			if (c != null)
				c.close();
			break;
		case 2:
			c = openDatabase(cxt).rawQuery("select * from car_model where id=?",
					new String[] { String.valueOf(cardId) });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				lable = TextUtils.isEmpty(c.getString(3)) == true ? "" : c.getString(3);
			}
			if (c != null)
				c.close();
			break;
		}
		return lable;
	}

}
