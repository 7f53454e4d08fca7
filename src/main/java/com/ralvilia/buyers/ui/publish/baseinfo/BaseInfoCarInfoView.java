/*
 * Edits the base-information part of a car listing draft as a form view. initDataBeforView loads
 * the CarDraft from DraftManager. initView then inflates the layout and binds each field through
 * CheckValueUtil and CheckTextDateBtnValue, and most bindings' listeners write the chosen value
 * straight back into the shared baseInfo object, which save() persists. Pickers in other
 * activities (region, plate, feature tags, camera, gallery) are started with
 * startActivityForResult on the hosting Activity, and their results come back through
 * onActivityResultFragment, keyed by the request-code constants. Dictionary-backed choices are
 * bound inside DictionaryManager callbacks, and a configuration-sheet photo is uploaded by
 * setBitmap, with only its returned URL kept in the draft.
 */
package com.ralvilia.buyers.ui.publish.baseinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.utils.L;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.inf.ICheckEntityListener;
import com.ralvilia.buyers.inf.ICheckValueListener;
import com.ralvilia.buyers.inf.IOnResultBack;
import com.ralvilia.buyers.manager.DictionaryManager;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.AttachInfo;
import com.ralvilia.buyers.model.publish.BaseInfo;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.DictEntity;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.model.publish.TradeInfo;
import com.ralvilia.buyers.model.publish.UseInfo;
import com.ralvilia.buyers.model.response.ConfigDictResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.LocationEntity;
import com.ralvilia.buyers.ui.carlist.province_city.ProvinceCityActivity;
import com.ralvilia.buyers.ui.publish.VehicleSelectActivity;
import com.ralvilia.buyers.util.CheckTextDateBtnValue;
import com.ralvilia.buyers.util.CheckValueUtil;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.dialog.PostponedDialog;
import com.ralvilia.buyers.widget.loadstate.RalviLiaRelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Needs its context to be an Activity, since every picker is launched by casting mContext to
 * Activity. Results must be forwarded back through onActivityResultFragment.
 */
public class BaseInfoCarInfoView extends RalviLiaRelativeLayout implements IOnResultBack {
	/**
	 * Same object as draft.baseInfo, so listeners change it in place and save() persists those
	 * edits with the draft.
	 */
	private BaseInfo baseInfo;
	private CarDraft draft;
	private DraftManager manager;
	private PostponedDialog postponedDialog;
	private TextView postponedTv;
	private LinearLayout ll;

	private AlertDialog pickerDialog;
	/**
	 * Request codes for camera, gallery and feature-tag selection. onActivityResultFragment
	 * switches on these together with REQUEST_PROVINCE and REQUEST_PLATE, so all five values must
	 * differ.
	 */
	private static final int FROM_CAMERA_UP_LOADCARPACTURE = 101;
	private static final int FROM_PICTURE_UP_LOADCARPACTURE = 102;
	private static final int FROM_SELECT_VEHICLE = 201;
	/**
	 * Path of the image to upload. takePhoto sets it before the camera starts, because with
	 * EXTRA_OUTPUT the camera result carries no path; a gallery pick replaces it with the resolved
	 * file path.
	 */
	private String tmpPath;
	private ImageView ivConfigForm;
	/**
	 * Hint text over the configuration image. It is hidden once an image URL exists or a picker is
	 * launched.
	 */
	private TextView iv_base_config;
	public BaseInfoCarInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseInfoCarInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseInfoCarInfoView(Context context) {
		super(context);
	}

	/**
	 * Returns false and writes nothing while initDataBeforView has not yet loaded the draft.
	 * Otherwise it hands the whole draft, with every edit the listeners made, to DraftManager.
	 */
	@Override
	public boolean save() {
		if (draft != null) {
			manager.save(draft);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when the base info's statusNew equals 2; dataChanged applies the same test to
	 * status.
	 */
	public boolean noEmptyTerm() {
		return draft.baseInfo.getStatusNew() == 2;
		
	}
	@Override
	public boolean dataChanged() {
		return draft.baseInfo.getStatus() == 2;
	}
	/** 1.初始化草稿数据 */
	@Override
	public void initDataBeforView() {
		manager = DraftManager.getInstance(getContext());
		draft = manager.getCarDraft();
		baseInfo = draft.baseInfo;
	}

	/** 2.初始化界面 */
	@Override
	public void initView() {
		// 加载要显示的布局
		LayoutInflater.from(mContext).inflate(
				R.layout.test_view_base_car_info, this);
		// Local finals let the dictionary callbacks below reach these objects. They are the same
		// instances as baseInfo's fields, so writes through either name are shared.
		final UseInfo useInfo = baseInfo.use_info;
        final TradeInfo tradeInfo = baseInfo.trade_info;
        AttachInfo attchInfo = baseInfo.attach_info;
		postponedDialog = new PostponedDialog(mContext);
		postponedTv = (TextView) findViewById(R.id.base_support_postponed_mention_tv);
		ll= (LinearLayout) findViewById(R.id.ll_support_logistics);
		Button base_reg_addr_province_bt;
		Button base_first_card_time_bt;
		// A stored id above zero wins over the stored name. The name is re-read from CarDbHelper,
		// passing 0 for the province lookup and 1 for the city lookup, before the label is built.
		int regProvinceId = useInfo.province_id;
		if (regProvinceId > 0) {
			useInfo.province = CarDbHelper.getPositionById(getContext(), regProvinceId,
					0);
		}
		int regCityId = useInfo.city_id;
		if (regCityId > 0) {
			useInfo.city = CarDbHelper.getPositionById(getContext(), regCityId,
					1);
		}
		// The button label is the province and city names joined by one space.
		CheckValueUtil.textBtnListener(this, R.id.base_reg_address_tv, R.id.base_reg_addr_province_bt, useInfo.province+" "+useInfo.city);
		base_reg_addr_province_bt= (Button) findViewById(R.id.base_reg_addr_province_bt);

		base_reg_addr_province_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen location comes back under REQUEST_PROVINCE and is applied in
				// onActivityResultFragment.
				Intent it = new Intent(mContext, ProvinceCityActivity.class);
				it.putExtra("isUnlimited", 0);
				((Activity) mContext).startActivityForResult(it,
						REQUEST_PROVINCE);

			}

		});
		
		// 初始化车牌信息
		int plateProvinceId = useInfo.plate_province;
		// Plate province and city are resolved from their ids the same way as the registration
		// region, using the same lookup levels.
		if (plateProvinceId > 0) {
			useInfo.plateProvince =   CarDbHelper.getPositionById(getContext(),
					plateProvinceId, 0);
		}
		int plateCityId = useInfo.plate_city;
		if (plateCityId > 0) {
			useInfo.plateCity = CarDbHelper.getPositionById(getContext(),
					plateCityId, 1);
		}
		CheckValueUtil.textBtnListener(this, R.id.base_plate_province_tv,
				R.id.base_plate_province_bt, useInfo.plateProvince + " "
						+ useInfo.plateCity);
		
        Button base_plate_province_bt= (Button) findViewById(R.id.base_plate_province_bt);
		

		base_plate_province_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The plate location returns under REQUEST_PLATE, kept separate from the
				// registration region.
				Intent it = new Intent(mContext, ProvinceCityActivity.class);
				it.putExtra("isUnlimited", 0);
				((Activity) mContext).startActivityForResult(it,
						REQUEST_PLATE);

			}

		});
		
		// 监听上牌时间按钮
		base_first_card_time_bt= (Button) findViewById(R.id.base_first_card_time_bt);
		// Year-month picker restricted by DATE_PAST. Each pick is checked against factory_date
		// before it is stored.
		new CheckTextDateBtnValue(CheckTextDateBtnValue.TYPE_YEAR_MONTH, CheckTextDateBtnValue.DATE_PAST, this, R.id.base_first_card_time_tv,
				R.id.base_first_card_time_bt, useInfo.card_time,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						if (!TextUtils.isEmpty(value)) {
							if (!TextUtils.isEmpty(baseInfo.use_info.factory_date)) {
								// The factory date is passed first and the new card time second. A
								// result of 0 or -1 keeps the value; a result of 1 clears the
								// button and stores an empty card_time, so a rejected pick also
								// erases any earlier value.
								switch (DateUtil.compareDateStr(baseInfo.use_info.factory_date, value, "yyyy-MM")) {

			                    case 0:
			                    case -1:
			                    	break;
			                    case 1:
			                        base_first_card_time_bt.setText("");
			                        value="";
			                        T.showShort(mContext,"上牌时间不能早于出厂日期");
			                        break;
			                    }
								}
							}	
						baseInfo.use_info.card_time = value;
					}

					private String getCoty(String value) throws ParseException {
						Calendar nowCalendar = Calendar.getInstance();
						int nowYear=nowCalendar.get(Calendar.YEAR);
						int nowMonth=nowCalendar.get(Calendar.MONTH);

				        SimpleDateFormat formatter = new SimpleDateFormat(
				                "yyyy-MM");
				        Date date= formatter.parse(value);
				        Calendar calendar = Calendar.getInstance();
				        calendar.setTime(date);
				        int year = calendar.get(Calendar.YEAR);  
				        int month = calendar.get(Calendar.MONTH);  
				        int v=(nowYear-year)*12+nowMonth-month;
				        String time="";
				        if(v==0){
				        	time="小于一个月";
				        }else{
				        	int y=v/12;
				        	int m=v%12;
				            time=(y>0?y+"年":"")+(m>0?m+"月":"");

				        }
				        return time;

					}
				});
		
		// 监听出厂时间按钮
		final Button btnFactoryDate = (Button) findViewById(R.id.base_factory_date_bt);
		new CheckTextDateBtnValue(CheckTextDateBtnValue.TYPE_YEAR_MONTH, CheckTextDateBtnValue.DATE_PAST, this, R.id.base_factory_date_tv,
				R.id.base_factory_date_bt, baseInfo.use_info.factory_date,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						if (!TextUtils.isEmpty(value)) {
							if (!TextUtils.isEmpty(baseInfo.use_info.card_time)) {
								// The new factory date comes first and card_time second, the same
								// argument order as the card-time check, so both handlers reject
								// the same pairs. On 1 the factory date is cleared and stored
								// empty.
								switch (DateUtil.compareDateStr(value, baseInfo.use_info.card_time, "yyyy-MM")) {
			                    case 0:
			                        break;

			                    case 1:
			                        btnFactoryDate.setText("");
			                        value="";
			                        T.showShort(mContext,"上牌时间不能早于出厂日期");
			                        break;
			                    case -1:
			                        break;
			                }
							}
							
						}
						baseInfo.use_info.factory_date = value;
					}

					private String getCoty(String value) throws ParseException {
						return "";

					}
				});
		// 监听表显里程编辑框
		final EditText kilometerEt = (EditText) findViewById(R.id.base_kilometer_et);
		// Kilometers are stored as the typed string, without parsing.
		CheckValueUtil.textEditListener(this, R.id.base_kilometer_tv,
				R.id.base_kilometer_et,(useInfo==null)?"":useInfo.kilometer,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value){
						baseInfo.use_info.kilometer = value;
					}
				});
		// 监听是否承诺实表里程编辑框
		String promiseText;
		// is_promised_kilometer uses -1 for unset, 0 for the not-promised caption and any other
		// value for promised. The listener maps captions back the same way, so an empty selection
		// returns the field to -1.
		if ((baseInfo.use_info != null && baseInfo.use_info.is_promised_kilometer != -1)){
		      if ((baseInfo.use_info.is_promised_kilometer == 0)){
		        promiseText = "未承诺实表里程";
		      }else{
		        promiseText = "已承诺实表里程";
		      }
		}else{
			promiseText = "";
		}
		
		CheckValueUtil.textBtnListener(this, R.id.base_is_promise_tv, R.id.base_is_promise_bt,
				R.array.base_is_promise,promiseText,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						if (TextUtils.isEmpty(value)) {
							baseInfo.use_info.is_promised_kilometer = -1;
						} else if (value.equals("未承诺实表里程")) {
							baseInfo.use_info.is_promised_kilometer = 0;
						}else {
							baseInfo.use_info.is_promised_kilometer = 1;
						}
					}
				});
		// 处理颜色的选择
		DictionaryManager.SyncDictCallback colorCallback = new DictionaryManager.SyncDictCallback() {
			@Override
			public void syncCompleted(ConfigDictResponse.CarDict dictEntity) {
				if (dictEntity != null) {
				    if (!TextUtils.isEmpty(useInfo.color_key)) {
				      for (DictEntity color : dictEntity.color) {
				        if (color.key.equals(useInfo.color_key)) {
				          useInfo.color = color.caption;
				        }
				      }
				    }
				    
					CheckValueUtil.textBtnListener(BaseInfoCarInfoView.this,
							R.id.base_car_color_tv, R.id.base_car_color_bt,
							dictEntity.color, useInfo.color,
							new ICheckEntityListener() {

								@Override
								public void getValue(View view,
										DictEntity entity) {
									baseInfo.use_info.color_key = entity.key;
									baseInfo.use_info.color = entity.caption;							
								}
							});
				}
			}
		};
		// Dictionary data is requested once per dictionary-backed field, each request with its own
		// callback.
		DictionaryManager.getDictInfo(mContext, colorCallback);
		// 处理排放标准的选择
		DictionaryManager.SyncDictCallback emissionCallback = new DictionaryManager.SyncDictCallback() {

			@Override
			public void syncCompleted(ConfigDictResponse.CarDict dictEntity) {
				if (dictEntity != null) {
				    if (!TextUtils.isEmpty(useInfo.emission_standards_key)) {
				      for (DictEntity emiss : dictEntity.emission_standards) {
				        if (emiss.key.equals(useInfo.emission_standards_key)) {
				          useInfo.emission_standards = emiss.caption;
				        }
				      }
				    }
				    
					CheckValueUtil.textBtnListener(BaseInfoCarInfoView.this,
							R.id.base_displace_standard_tv,
							R.id.base_displace_standard_bt,
							dictEntity.emission_standards,
							baseInfo.use_info.emission_standards,
							new ICheckEntityListener() {

								@Override
								public void getValue(View view,
										DictEntity entity) {
									baseInfo.use_info.emission_standards_key = entity.key;
									baseInfo.use_info.emission_standards = entity.caption;
								}
							});
				}
			}
		};
		DictionaryManager.getDictInfo(mContext, emissionCallback);
		//处理车辆配置
		DictionaryManager.SyncDictCallback carSpecCallback = new DictionaryManager.SyncDictCallback() {
			@Override
			public void syncCompleted(ConfigDictResponse.CarDict dictEntity) {
				if (dictEntity != null){
					if (!TextUtils.isEmpty(useInfo.car_spec)) {
				      for (DictEntity emiss : dictEntity.car_spec) {
				        if (emiss.key.equals(useInfo.car_spec)) {
				          useInfo.car_spec_caption = emiss.caption;
				        }
				      }
				    }
					
					// Appends an empty-key cancel entry unless the list already ends with an empty
					// key. That way a second delivery of the same list object does not add the
					// entry twice.
					final DictEntity entity = new DictEntity();
					entity.key="";
					entity.caption="取消";
					if(!dictEntity.car_spec.get(dictEntity.car_spec.size()-1).key.equals(entity.key)){
				       dictEntity.car_spec.add(entity);
					}
					CheckValueUtil.textBtnListener(BaseInfoCarInfoView.this,
							R.id.base_car_standard_tv,
							R.id.base_car_standard_bt,
							dictEntity.car_spec,
							baseInfo.use_info.car_spec_caption,false,
							new ICheckEntityListener() {

								@Override
								public void getValue(View view,
										DictEntity entity) {
									// Picking the cancel entry only blanks the button text.
									// car_spec and car_spec_caption keep their previous values.
									if(entity.key.equals("")){
										Button btn= (Button) findViewById(R.id.base_car_standard_bt);
										btn.setText("");
									}else{
										baseInfo.use_info.car_spec = entity.key;
										baseInfo.use_info.car_spec_caption = entity.caption;
									}
								}
							});
				}
			}};
			DictionaryManager.getDictInfo(mContext, carSpecCallback);
			
		// 过户次数的处理
		DictionaryManager.SyncDictCallback transferCallback = new DictionaryManager.SyncDictCallback() {
			@Override
			public void syncCompleted(ConfigDictResponse.CarDict dictEntity) {
				if (dictEntity != null) {
					// Transfer count follows the same key-to-caption lookup, but reads and writes
					// trade_info instead of use_info.
					if (!TextUtils.isEmpty(tradeInfo.transfer_num_key)) {
				      for (DictEntity trans : dictEntity.transfer_num) {
				        if (trans.key.equals(tradeInfo.transfer_num_key)) {
				          tradeInfo.transfer_num = trans.caption;
				        }
				      }
				    }
					
					CheckValueUtil.textBtnListener(BaseInfoCarInfoView.this,
							R.id.base_transfer_num_tv,
							R.id.base_transfer_num_bt,
							dictEntity.transfer_num,
							baseInfo.trade_info.transfer_num,
							new ICheckEntityListener() {

								@Override
								public void getValue(View view,
										DictEntity entity) {
									baseInfo.trade_info.transfer_num_key = entity.key;
									baseInfo.trade_info.transfer_num = entity.caption;
								}
							});
				}
			}
		};
		DictionaryManager.getDictInfo(mContext, transferCallback);
		
		// 处理保险日期的选择
		CheckValueUtil.textDateBtnListener(CheckTextDateBtnValue.TYPE_YEAR_MONTH, CheckTextDateBtnValue.DATE_NORMAL, this,
				R.id.base_insurance_time_tv, R.id.base_insurance_time_bt,
				baseInfo.trade_info.insurance_time,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						// Insurance and annual-check dates use DATE_NORMAL instead of DATE_PAST.
						// They are stored as picked, without comparison to other dates.
						baseInfo.trade_info.insurance_time = value;
					}

					private String getCoty(String value) throws ParseException {
						return "";
					}
				});
		// 处理交强险和车船税年检到期时间
		CheckValueUtil.textDateBtnListener(CheckTextDateBtnValue.TYPE_YEAR_MONTH, CheckTextDateBtnValue.DATE_NORMAL, this,
				R.id.base_annual_survey_tv, R.id.base_annual_survey_time_bt,
				baseInfo.trade_info.year_check_time,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						// Stored as picked, like the insurance date.
						baseInfo.trade_info.year_check_time = value;
					}

					private String getCoty(String value) throws ParseException {
						return "";
					}
				});

		// 买家上门(需要/不需要)的处理
		CheckValueUtil.textBtnListener(this, R.id.base_buyer_live_tv,
				R.id.base_buyer_live_bt, R.array.boolean_need,
				TextUtils.isEmpty(baseInfo.trade_info.buyer_live) ? "不需要" : baseInfo.trade_info.buyer_live,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						// buyer_live_key is "1" only for the exact need caption; any other value,
						// including empty, becomes "2". With nothing stored, the button starts at
						// the no-need caption.
						baseInfo.trade_info.buyer_live_key = "需要".equals(value) ? "1" : "2";
						baseInfo.trade_info.buyer_live = value;
					}
				});
		
        // The logistics row shows only when is_have_service is exactly 1. A later region pick
        // updates it again from the server answer.
        if (1 == baseInfo.use_info.is_have_service) {
        	ll.setVisibility(View.VISIBLE);
        }else{
        	ll.setVisibility(View.GONE);
        }

		// Prefixing an empty string turns a null support_logistics into "null". Only "1" displays
		// as supported; the listener writes "1" for the supported caption and "2" otherwise.
		CheckValueUtil.textBtnListener(this, R.id.base_support_logistics_tv,
				R.id.base_support_logistics_bt, R.array.boolean_support ,
				(("" + baseInfo.use_info.support_logistics).equals("1")) ? "支持" : "不支持",
				new ICheckValueListener() {
			@Override
			public void getValue(View view, String value) {
				baseInfo.use_info.support_logistics = "支持".equals(value) ? "1" : "2";
				baseInfo.use_info.supportLogistics = value;
			}
		});	
		// 处理提档时长的编辑
		final EditText edMentionDay = (EditText) findViewById(R.id.base_mention_day_et);
		CheckValueUtil.textEditListener(this,R.id.base_mention_day_tv, R.id.base_mention_day_et, (tradeInfo==null)?"":tradeInfo.mention_day, new ICheckValueListener(){
			@Override
			public void getValue(View view, String value) {
				// mention_day is stored only when empty or at most 30. For example, "30" is kept,
				// while "45" shows an error on the field and the draft keeps its previous value.
				if(!TextUtils.isEmpty(value) && Integer.parseInt(value)>30){
					ViewUtil.showEditError(edMentionDay, "提档时长不能超过30天");
				}else{
					baseInfo.trade_info.mention_day = value;
				}
			}
		});
   
		// 处理支持/不支持延期提档的选择

		CheckValueUtil.textBtnListener(this, R.id.base_support_postponed_mention_tv,
				R.id.base_support_postponed_mention_bt, R.array.boolean_support,
				baseInfo.trade_info.support_postponed_mention == 0 ? "不支持" : "支持",
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						// 1 for the exact supported caption, 0 otherwise. On load, any stored
						// value other than 0 displays as supported.
						baseInfo.trade_info.support_postponed_mention = "支持".equals(value) ? 1: 0;
						baseInfo.trade_info.support_postponed_mention_caption = value;
					}
				});

		// 处理裸车价格的选择
		CheckValueUtil.textEditListener( this, R.id.base_naked_price_tv, R.id.base_naked_price_et,
						(attchInfo == null) ? "" : attchInfo.naked_car_price,
						false, new ICheckValueListener() {

							@Override
							public void getValue(View view, String value) {
								// Price strings are stored as typed; the listeners do not check or
								// convert them.
								baseInfo.attach_info.naked_car_price = value;
							}
						});
	
		// 处理全款价格的选择
		CheckValueUtil.textEditListener(this, R.id.base_full_price_tv,
				R.id.base_full_price_et, (attchInfo == null) ? "" : attchInfo.full_car_price,
				false, new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						baseInfo.attach_info.full_car_price = value;
					}
				});

		// 发票项的选择
		CheckValueUtil.textBtnListener(this, R.id.base_invoice_tv,R.id.base_invoice_bt, R.array.have_entries,
				TextUtils.isEmpty(attchInfo.invoice) ? "无" : attchInfo.invoice,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						// invoice_key is "1" only for the have caption and "0" for anything else.
						// An empty stored invoice starts at the none caption.
						baseInfo.attach_info.invoice_key = "有".equals(value) ? "1"
								: "0";
						baseInfo.attach_info.invoice = value;
					}
				});
		// 处理配置单
		final RelativeLayout rlFormPic = (RelativeLayout) findViewById(R.id.base_config_form_pic_rl);
		
		ivConfigForm = (ImageView) findViewById(R.id.base_config_form_pic);
		iv_base_config= (TextView) findViewById(R.id.iv_base_config);
		
		// Stored URLs may be relative. The UPYUN_HOST prefix is added unless already present: a
		// stored "x.jpg" loads from UPYUN_HOST followed by "x.jpg".
		if (!TextUtils.isEmpty(attchInfo.config_form_url)) {
			ImageUtils.loadImage(
					attchInfo.config_form_url.startsWith(UploadPicUtil.UPYUN_HOST) ? attchInfo.config_form_url
							: UploadPicUtil.UPYUN_HOST
									+ attchInfo.config_form_url, ivConfigForm);
			iv_base_config.setVisibility(View.GONE);
		}				
		// Tapping the image opens the camera-or-gallery chooser, whose result ends in setBitmap.
		ivConfigForm.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View view) {
				showPickerDialog();
			}
		});
		
		CheckValueUtil.textBtnListener(this, R.id.base_config_form_tv,
				R.id.base_config_form_bt,R.array.have_entries,
				TextUtils.isEmpty(attchInfo.config_form) ? "无" : attchInfo.config_form,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						baseInfo.attach_info.config_form = value;
						// Besides setting the key, this toggles the picture row. Choosing none
						// hides the image but leaves config_form_url as it was.
						if ("有".equals(value)) {
							baseInfo.attach_info.config_form_key = "1";
							rlFormPic.setVisibility(View.VISIBLE);		
						} else {
							baseInfo.attach_info.config_form_key = "0";
							rlFormPic.setVisibility(View.GONE);							
						}
					}
				});					
		
		// 处理特性描述
		CheckValueUtil.textBtnListener(this, R.id.base_desc_tv,R.id.base_desc_bt,
				baseInfo.feature_tags,false);
		// The feature-tags button only launches VehicleSelectActivity. Its text is replaced when
		// that activity returns under FROM_SELECT_VEHICLE.
		Button base_desc_bt=(Button) findViewById(R.id.base_desc_bt);
		base_desc_bt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				((Activity) mContext).startActivityForResult(new Intent(mContext, VehicleSelectActivity.class), FROM_SELECT_VEHICLE);
				
			}});

		// 处理其他补充
		CheckValueUtil.textEditListener(this, R.id.base_remark_tv,
				R.id.base_remark_et, baseInfo.note, false,
				new ICheckValueListener() {

					@Override
					public void getValue(View view, String value) {
						// Free-text note, stored as typed on every change reported by the
						// listener.
						baseInfo.note = value;
					}
				});
	}

	@Override
	public void initDataAfterView() {

	}

	/** 3.初始化界面事件 */
	@Override
	public void initListener() {
		/**
		 * 延期提档提示对话框按钮
		 */
		postponedTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// postponedTv is assigned in initView, so initListener has to run after initView.
				postponedDialog.show();
			}
		});

	}
	
	/**
	 * 选择配置单图片的来源
	 */
	public void showPickerDialog() {
		// The dialog is built on first use and reused on later taps.
		if (pickerDialog == null) {
			CharSequence[] items = { "拍照", "从图片库选择" };
			pickerDialog = new AlertDialog.Builder(mContext)
					.setTitle("选择")
					.setItems(items, new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 takes a photo; any other item opens the gallery under
							// FROM_PICTURE_UP_LOADCARPACTURE.
							if (which == 0) {
								takePhoto();								
							} else {
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								((Activity) mContext).startActivityForResult(
								          intent,
								          FROM_PICTURE_UP_LOADCARPACTURE);
								// The hint is hidden as soon as the gallery starts, even if the
								// user then cancels.
								iv_base_config.setVisibility(View.GONE);
							}

						}
					}).create();
		}
		pickerDialog.show();
	}

	private void takePhoto() {
		Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named by the current time in milliseconds under GlobalInfo.PIC_PATH, so
		// successive shots get distinct names.
		File file = new File(GlobalInfo.PIC_PATH, System.currentTimeMillis() + ".jpg");
		tmpPath = file.getAbsolutePath();
		Uri uri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
		// it in the result intent.
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		((Activity) mContext).startActivityForResult(captureIntent, FROM_CAMERA_UP_LOADCARPACTURE);
		iv_base_config.setVisibility(View.GONE);

	}

	/**
	 * Public request codes for the registration-region and plate pickers started from initView's
	 * click listeners.
	 */
	public static final int REQUEST_PROVINCE = 600;
	public static final int REQUEST_PLATE = 601;
	
	@Override
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled picker changes nothing in the
		// draft.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
						// 上传图片的地址
			case FROM_CAMERA_UP_LOADCARPACTURE:
				// The camera result has no path of its own, so the one saved by takePhoto is
				// uploaded.
				setBitmap(tmpPath);			
				break;
			case FROM_PICTURE_UP_LOADCARPACTURE:
                 Uri uri = data.getData();
                 // The gallery URI is converted to a file path, kept in tmpPath and uploaded the
                 // same way as a photo.
                 tmpPath = Util.getPath(mContext, uri);
				 L.i("uri = " + uri.toString()+" path="+tmpPath);
                 setBitmap(tmpPath);
				break;
			case FROM_SELECT_VEHICLE:
				// The chosen tags string arrives in the "data" extra and replaces both
				// feature_tags and the button text.
				baseInfo.feature_tags = data.getStringExtra("data");
				((TextView) findViewById(R.id.base_desc_bt)).setText(baseInfo.feature_tags);
				break;
				
			case REQUEST_PROVINCE: {
				LocationEntity entity = (LocationEntity) data
						.getSerializableExtra("extra_location");
				baseInfo.use_info.province_id = entity.getProviceId();
				baseInfo.use_info.province = entity.getProvinceName();
				baseInfo.use_info.city_id = entity.getCityId();
				baseInfo.use_info.city = entity.getCityName();
				Button base_reg_addr_province_bt = (Button) findViewById(R.id.base_reg_addr_province_bt);
				base_reg_addr_province_bt.setText(entity.getProvinceName()+ " "+ entity.getCityName());
				
				// After a region pick, HAVE_SERVICE is queried with the new city_id. The answer
				// updates is_have_service and the logistics row asynchronously, while errors are
				// only logged and leave both unchanged.
				RequestQueue queue = VolleyUtil.getInstance().getRequestQueue();
			    //get请求
			    Map<String, String> params = new HashMap<String, String>();
			    params.put("city_id", ""+baseInfo.use_info.city_id);
			    Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.HAVE_SERVICE, params,
			        new Response.Listener<JsonObject>() {
			          @Override
			          public void onResponse(JsonObject response) {
			            LogUtil.e(response.toString());
			            // Gson fills Info's is_have_service field by name. A value of 2 hides the
			            // logistics row and forces support_logistics to "2"; any other value shows
			            // the row.
			            Info info = new Gson().fromJson(response.toString(),Info.class);
			            int is_support = info.getIs_have();
			            baseInfo.use_info.is_have_service = info.getIs_have();
			            if (2 == is_support) {
			            	ll.setVisibility(View.GONE);
			            	baseInfo.use_info.support_logistics="2";
			            } else {
			            	ll.setVisibility(View.VISIBLE);
			            }
			          }

			        }, new Response.ErrorListener() {
			          @Override
			          public void onErrorResponse(VolleyError error) {
			            LogUtil.e(error.getMessage());
			          }
			        });
			    queue.add(req);
			    }break;
			case REQUEST_PLATE: {
				LocationEntity entity = (LocationEntity) data
						.getSerializableExtra("extra_location");
				baseInfo.use_info.plate_province = entity.getProviceId();
				baseInfo.use_info.plateProvince = entity.getProvinceName();
				baseInfo.use_info.plate_city = entity.getCityId();
				baseInfo.use_info.plateCity = entity.getCityName();
				// Unlike the registration region, the plate location is also saved through
				// AppInfoManager.savePlate.
				AppInfoManager.savePlate(entity);
				Button base_plate_province_bt = (Button) findViewById(R.id.base_plate_province_bt);
				base_plate_province_bt.setText(entity.getProvinceName()+ " "+ entity.getCityName());
				}break;
			default:
				break;
			}

	}
	}
	
	/**
	 * Response holder for HAVE_SERVICE; only is_have_service is read.
	 */
	class Info {
	        int is_have_service;
	        public int getIs_have() {
	            return is_have_service;
	        }
	        public void setIs_have(int is_have) {
	            this.is_have_service = is_have;
	        }

	       }
	
	
	public void setBitmap(String path){
		if (!TextUtils.isEmpty(path)) {
			// Loads the image with the 329 and 249 arguments. An empty path or a null bitmap means
			// no dialog and no upload.
			final Bitmap bmp = Util.getimage(path, 329, 249);
			if (bmp != null) {
				// 弹出转圈的等待框
				ProgressDialogUtil.showProgressDlg(getContext(), "正在上传配置单");
				// 上传单个图片
				UploadPicUtil.UpSinglePicCallback callback = new UploadPicUtil.UpSinglePicCallback() {
					@Override
					public void uploadCallback(boolean isSucceed, String result, String moduleName) {
						if (isSucceed) {
							ProgressDialogUtil.dismissProgressDlg();
							((Activity)mContext).runOnUiThread(new Runnable() {
								public void run() {
									ivConfigForm.setImageBitmap(bmp);
								}
							});
							baseInfo.attach_info.config_form_url = result;
						} else {
							// On failure the draft keeps its previous config_form_url, and the
							// user is asked to pick again.
							ProgressDialogUtil.dismissProgressDlg();
							new ZAlertDialog.Builder(getContext()).setMessage("配置单上传失败，请重新选择").setPositiveButton("确定", null).show();
						}
					}
				};
				// A new UploadPicUtil is made for each upload and kept in upUtil.
				upUtil = new UploadPicUtil(getContext());
				upUtil.upSinglePic("配置单", path, callback);
			}
		}
	}
	private UploadPicUtil upUtil;

}
