package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.PhotoEntity;

import java.util.List;

/**
 * Full detail of one car source. Yes/no flags such as is_promised_kilometer and is_have_service
 * are ints, not booleans.
 */
public class CarInfoResponse {
    public String title;//车源标题
    public String note;//备注
    public int brand_id;//品牌ID
    public String vin;//vin码
    public String card_time;//上牌时间
    public List<PhotoEntity> photos_list;
    public String car_spec;//车型信息
    public int gearbox_type;//变速箱类型
    /**
     * full_price and naked_price are strings, so any price arithmetic must parse them first.
     */
    public String full_price;//全款
    public int kilometer;//行驶公里
    public int is_promised_kilometer;//公里数是否保真
    public double displacement;//排量
    public int transfer_num;//过户次数
    public String year_check_time;//验车时间
    public String safe_force_time;//交强险截止时间
    public int is_have_service;//是否有保养记录
    public String province_city_caption;//所在地
    public String config_photo;//需要的配置参数
    public String feature_tags;//特征标签
    public int plate_province;//车牌省份
    public int plate_city;//车牌市
    public String factory_date;//出厂日期
    public String naked_price;//裸车价
    public String spare_tire_size;//备胎尺寸
    public String rear_tire_size;//后轮胎尺寸
    public String front_tire_size;//前轮胎尺寸
    //配置
    public String booster_type;// 助力类型
    public String airbag_num;//气囊数量
    public String back_mirror_electrically;//后视镜电动
    public String up_electrically_window;//天窗
    public String electrically_window;//电动车窗
    public String remote_control_key;//遥控钥匙
    public String leather_seats;//真皮座椅
    public String seat_electrically;//电动座椅
    public String gps_navigator;//GPS导航
    public String dvd;//DVD
    public String cd;//CD
    public String air_conditioner;//空调
    public String driver_tool;//随车工具
    public String rate_cruise;//定速巡航
    public String hub_material;//轮毂材料
    public String screen_split_show;//分裂屏显示
    public String abs;//ABS防抱死
    public String variable_suspension;//可变悬挂
    public String reverse_radar;//倒车雷达
    public String reverse_view;//倒车视频

    //物流支持
    public String support_logistics;
    //是否可过户需包到店
    public int transfer_need_buyer;
    public String is_invoice;
    public String installation_project;
    public int support_postponed_mention;

    /**
     * city and province are separate from plate_city, plate_province and the province_city_caption
     * text.
     */
    public int city;
    public int province;
    public int model_id;
    public int series_id;
    public int car_color;//车身颜色

    public int mention_day;
    public int emission_standards;
    public String support_postponed_mention_caption;
    public String is_car_config;

}
