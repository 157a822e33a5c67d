package com.zaltedex.mpos.shengshua.model;

/**
 * 扫码开通 Model
 *
 */
public class SignContractModel extends BaseModel {

	/**
	 * Every field defaults to an empty string, so none is null unless it is set. Both consumption
	 * times are text here.
	 */
	private static final long serialVersionUID = 1L;
	// 设备号
	public String deviceId = "";
	// pcmCardNo
	public String pcmCardNo = "";
	// 经度
	public String longitude = "";
	// 纬度
	public String latitude = "";
	// 定位省份
	public String provinceName = "";
	// 定位城市
	public String cityName = "";
	// 定位地址
	public String address = "";
	// 基站信息
	public String cellStation = "";
	// 运营商代码
	public String operatorCode = "";
	// gps耗时
	public String gpsConsumeTime = "";
	// baiduRGC耗时
	public String baiduRgcConsumeTime = "";
	// 定位方式
	public String locationProvider = "";
	// 平台
	public String platformCode = "";
	// 平台版本
	public String platformVersion = "";
	// Mpos版本
	public String mposVersion = "";
	// 真实姓名
	public String realName = "";
	// 手机型号
	public String model = "";
	// 手机imei
	public String imei = "";
	// 手机imsi
	public String imsi = "";
	// 手机品牌
	public String brand = "";
	// 运营商名称
	public String operatorName = "";
	public String qrCodeUrl = "";
}
