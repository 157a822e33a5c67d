/*
 * Serializable record of a location fix together with phone and SIM details. It holds coordinates,
 * province, city, district and address as strings, the cell station and operator codes, the time
 * spent on the GPS and reverse-geocoding steps, the provider and network type, and device and SIM
 * identifiers.
 */
package com.zaltedex.mpos.shengshua.model;

public class MyLocation extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	//基本信息
	/**
	 * 经度 long
	 */
	public String longitude;
	/**
	 * 纬度	 latit
	 */
	public String latitude;
	/**
	 * 省份名	province
	 */
	public String provinceName;
	/**
	 * 城市名 city
	 */
	public String cityName;
	/**
	 * 具体地址 address
	 */
	public String address;
	/**
	 * 基站（格式：LAC,CID,MCC,MNC) cellStation
	 */
	public String cellStation;
	/**
	 * 运营商信息 operatorCode
	 */
	public String operatorCode;
	
	/**
	 * 配置
	 */
	
	public long baiduRgcConsumeTime;
	public long gpsConsumeTime;
	public String locationProvider;
	public String networkType;
	public String operatorName;
	
	//手机信息
	public String mobileDeviceId;
	public String telephoneNumber;
	public String simSerialNumber;
	public String simOperatorCode;
	public String imsi;
	/**
	 * districtName sits among the phone fields but belongs with provinceName and cityName.
	 */
	public String districtName;
	
	/**
	 * Prints the fields only up to locationProvider. networkType, operatorName, districtName and
	 * all the phone and SIM fields are left out of the output.
	 */
	@Override
	public String toString() {
		return "MyLocation [longitude=" + longitude + ", latitude=" + latitude
				+ ", provinceName=" + provinceName + ", cityName=" + cityName
				+ ", address=" + address + ", cellStation=" + cellStation
				+ ", operatorCode=" + operatorCode + ", baiduRgcConsumeTime="
				+ baiduRgcConsumeTime + ", gpsConsumeTime=" + gpsConsumeTime
				+ ", locationProvider=" + locationProvider + "]";
	}
}
