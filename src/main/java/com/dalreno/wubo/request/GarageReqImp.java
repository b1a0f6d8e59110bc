/*
 * Requests parking-lot data: two searches around a coordinate that differ only in endpoint, and
 * one detail lookup for a single lot. Both searches go through reqGarage, which puts the six
 * filter strings into the POST map unchanged and wires the three listeners. The class keeps no
 * state besides its lazily created singleton. The constructor is private, so getInstance is the
 * only way in.
 */
package com.dalreno.wubo.request;

import com.dalreno.wubo.common.HttpManager;

import java.util.HashMap;

public class GarageReqImp {

	private static GarageReqImp garageReqInstance = null;

	private GarageReqImp() {

	}

	/**
	 * Locks the class monitor for the whole call, so two threads can never both see null and
	 * create two instances.
	 */
	public static synchronized GarageReqImp getInstance() {
		if (garageReqInstance == null) {
			synchronized (GarageReqImp.class) {
				if (garageReqInstance == null) {
					garageReqInstance = new GarageReqImp();
				}
			}
		}
		return garageReqInstance;
	}

	/**
	 * Passes every argument through unchanged. Only the endpoint decides which set of lots is
	 * searched.
	 */
	public void reqAllGarage(String lng, String lat, String park_type, String distance,
							 String type, String area_code, HttpManager.OnSuccessListener onSuccessListener,
							 HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener onNetListener) {

		reqGarage("https://api.parking.example/v1/read_gpspark.php", lng, lat, park_type,
				distance, type, area_code, onSuccessListener, onFailListener, onNetListener);
	}

	public void reqRentGarage(String lng, String lat, String park_type, String distance,
							  String type, String area_code, HttpManager.OnSuccessListener onSuccessListener,
							  HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener onNetListener) {
		reqGarage("https://api.parking.example/v1/read_gpspark_rent.php", lng, lat, park_type,
				distance, type, area_code, onSuccessListener, onFailListener, onNetListener);
	}


	/**
	 * Public, so callers can aim the same search at another path. Values go in exactly as given: a
	 * null argument becomes a null map value, with no validation. No sign fields are set here,
	 * unlike reqReadPark.
	 */
	public void reqGarage(String path, String lng, String lat, String park_type,
						  String distance, String type, String area_code, HttpManager.OnSuccessListener onSuccessListener,
						  HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener onNetListener){
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("park_type", park_type);
		map.put("distance", distance);//搜索距离
		map.put("type", type);
		map.put("area_code", area_code); //区域码

		httpManager.setUIIDEnable(true)
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setPath(path)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit(false);
	}


	/**
	 * 车位详情
	 * @param onSuccessListener
	 * @param onFailListener
	 * @param onNetListener
	 */
	public void reqReadPark(String pi_id,String area_code,HttpManager.OnSuccessListener onSuccessListener,
							HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener onNetListener) {
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		// Appending an empty string turns a null pi_id into the text "null" rather than a null
		// value. The same converted text is used for the signature below.
		map.put("pi_id", pi_id+"");
		map.put("area_code", area_code); //区域码

		// This is the only request here that calls setsignUIID(false), while it still enables UIID
		// with setUIIDEnable(true).
		httpManager.setUIIDEnable(true)
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setPath("https://api.parking.example/v1/read_park_info.php")
				.setParam(map)
				.setsignUIID(false)
				.setSignParam(pi_id+"")
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit(false);

	}
}
