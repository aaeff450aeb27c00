/*
 * Shared constants for Baidu map coordinate conversion: the three coordinate-type names and a
 * weight array.
 */
package com.brileTra.together.baidumap;

/**
 * 
 * 描述:百度地图转换工具的工具类
 */
public class Utils {

	public final static String CoorType_BD09LL = "bd09ll";
	public final static String CoorType_BD09MC = "bd09";
	public final static String CoorType_GCJ02 = "gcj02";
	/**
	 * Static but not final, so any caller can change these five values and the change is seen by
	 * every reader.
	 */
	public static float[] EARTH_WEIGHT = {0.1f,0.2f,0.4f,0.6f,0.8f};
}
