/*
 * Builds and sends order-related POST requests: reservations, monthly rental payment, order lookup
 * and payment, cancellation and deletion, paged order and VC lists, refund appeals, and recharge.
 * Every method creates its own HttpManager and parameter map, so calls never share request state;
 * only the singleton is shared. Most methods also name one to four values for setSignParam. Some
 * finish with commit() and others with commit(false), so each method's choice should be kept when
 * editing it.
 */
package com.dalreno.wubo.request;

import android.text.TextUtils;

import com.dalreno.wubo.common.HttpManager;

import java.util.HashMap;

/**
 * 订单请求
 */
public class OrderReqImp {
	private static OrderReqImp orderReqInstance = null;
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private OrderReqImp() {
	}
	/**
	 * 获取请求实例
	 */
	public synchronized static OrderReqImp getInstance() {
		if (orderReqInstance == null) {
			synchronized (OrderReqImp.class) {
				if (orderReqInstance == null) {
					orderReqInstance = new OrderReqImp();
				}
			}
		}
		return orderReqInstance;
	}
	/**
	 *  查询预约订单
	 */
	public void reqReadExpectOrder(String pi_id,String area_code,HttpManager.OnSuccessListener onSuccessListener,
								   HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener onNetListener) {
		// Signs with pi_id only and finishes with commit() rather than commit(false).
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("pi_id",pi_id);
		map.put("area_code",area_code);
		httpManager.setPath("https://api.parking.example/v1/read_expect_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(pi_id)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener).commit();
	}
	/**
	 * 预约停车
	 * @param onSuccessListener 请求成功回调
	 * @param onFailListener 请求错误回调
	 * @param onNetListener 网络错误回调
	 */
	public void reqExpectOrder(String pi_id,String pay_type,String car_code,String pp_versioncode,
							   String expect_info,String expect_money,String expect_time,String area_code,
							   HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
							   HttpManager.OnNetListener onNetListener,HttpManager.OnHttpListener onHttpListener) {
		// Registers OnHttpListener as well as the three separate listeners. Only car_code is
		// signed, so pi_id, the amount and the time are sent but not named for signing.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("pi_id",pi_id);
		map.put("pay_type",pay_type);
		map.put("car_code",car_code);
		map.put("expect_info",expect_info);
		map.put("pp_versioncode",pp_versioncode);
		map.put("expect_money",expect_money);//预约金额
		map.put("expect_time",expect_time);//预约时间
		map.put("area_code",area_code);	//区域码
		httpManager.setPath("https://api.parking.example/v1/expect_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(car_code)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.setOnHttpListener(onHttpListener)
				.commit(false);
	}

	/**
	 * 包月支付
	 * @param onSuccessListener 请求成功回调
	 * @param onFailListener 请求错误回调
	 * @param onNetListener 网络错误回调
	 */
	public void reqPayRentOrder(String pi_id,String pay_source,String pay_type,String car_code,String pp_versioncode,
										String month_num, String month_info, String area_code, String permit_time,String upc_id,String orderid,
										HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
										HttpManager.OnNetListener onNetListener) {
		// Ten keys are always put, even when their values are null. Only orderid is optional.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("pi_id",pi_id);
		map.put("pay_source",pay_source);
		map.put("pay_type",pay_type);
		map.put("car_code",car_code);
		map.put("pp_versioncode",pp_versioncode);
		map.put("month_num",month_num);//包月月数
		map.put("month_info",month_info);//包月详情
		map.put("area_code",area_code);	//区域码
		// A null orderid leaves the key out entirely. For example, with orderid null the map has
		// 10 entries, and with "123" it has 11.
		if (orderid != null) {
			map.put("orderid",orderid);
		}
		map.put("permit_time",permit_time);
		map.put("upc_id",upc_id);
		httpManager.setPath("https://api.parking.example/v1/pay_rent_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(car_code)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit(false);
	}


	/**
	 *   查询订单
	 * @param onSuccessListener 请求成功回复
	 * @param onFailListener 请求错误回复
	 * @param onNetListener 网络错误回复
	 */

	public void reqReadPayOrder(String orderid,
								HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
								HttpManager.OnNetListener onNetListener) {
		// Single-key lookup, signed with the same orderid that it sends.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("orderid",orderid);
		httpManager.setPath("https://api.parking.example/v1/read_pay_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(orderid)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}	/**
	 *   支付订单
	 * @param onSuccessListener 请求成功回复
	 * @param onFailListener 请求错误回复
	 * @param onNetListener 网络错误回复
	 */

	public void reqPayOrder(String orderid,String upc_id,String pay_source,
								HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
								HttpManager.OnNetListener onNetListener) {
		// upc_id and pay_source are sent but only orderid is signed. Finishes with commit().
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("orderid",orderid);
		map.put("upc_id",upc_id);
		map.put("pay_source",pay_source);
		httpManager.setPath("https://api.parking.example/v1/pay_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(orderid)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}
	/**
	 *  包月详情
	 * @param onSuccessListener 请求成功回复
	 * @param onFailListener 请求错误回复
	 * @param onNetListener 网络错误回复
	 */

	public void reqReadParkRentInfo(String pi_id,String area_code,
								HttpManager.OnSuccessListener onSuccessListener,HttpManager.OnFailListener onFailListener,
								HttpManager.OnNetListener onNetListener) {
		// Signs with pi_id; area_code is sent unsigned.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("pi_id",pi_id);
		map.put("area_code",area_code);
		httpManager.setPath("https://api.parking.example/v1/read_parkrent_info.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(pi_id)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}
	/**
	 * 	请求查看我的订单
	 * @param type 订单状态
	 */
	public void reqMyOrder(String type, String page, String size,
						   HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
						   HttpManager.OnNetListener onNetListener) {
		// Passes null for car_code and area_code, so the full overload leaves both keys out of the
		// map.
		reqMyOrder(type,null,null,page,size,onSuccessListener,onFailListener,onNetListener);
	}
	/**
	 * 	请求查看我的订单，可按车牌号和区域码筛选
	 * @param type 订单状态
	 */
	public void reqMyOrder(String type, String car_code,String area_code,String page, String size,
						   HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
						   HttpManager.OnNetListener onNetListener) {
		// car_code and area_code are added only when non-null, while type, page and size are
		// always put, even if null. No sign fields are set for this list request.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		if (car_code != null) {
			map.put("car_code",car_code);//	车牌号
		}

		if (area_code != null) {
			map.put("area_code",area_code);//	区域码
		}
		map.put("type",type);
		map.put("page",page);
		map.put("size",size);


		httpManager.setPath("https://api.parking.example/v1/my_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}

	/**
	 * 	订单取消
	 */
	public void reqCancelOrder(String type, String orderid,String pi_id,String area_code,
							   HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
							   HttpManager.OnNetListener onNetListener) {
		// Sends the same four keys as reqDeleteOrder and signs type then orderid. It ends with
		// commit(false), whereas deletion ends with commit().
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();

		map.put("type",type);
		map.put("orderid",orderid);
		map.put("pi_id",pi_id);
		map.put("area_code",area_code);
		httpManager.setPath("https://api.parking.example/v1/cancel_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(type,orderid)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit(false);
	}

	/**
	 * 	删除订单接口
	 */
	public void reqDeleteOrder(String type, String orderid,String pi_id,String area_code,
							   HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
							   HttpManager.OnNetListener onNetListener) {
		// Differs from reqCancelOrder only in its endpoint and in ending with commit().
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();

		map.put("type",type);
		map.put("orderid",orderid);
		map.put("pi_id",pi_id);
		map.put("area_code",area_code);
		httpManager.setPath("https://api.parking.example/v1/delete_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(type,orderid)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}


	/**
	 * VC记录列表
	 */
	public void reqVcRecord(String type,String page, String size,
						   HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
						   HttpManager.OnNetListener onNetListener) {
		// Paged list like reqMyOrder, with no filters and no sign fields.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("type",type);//	类型
		map.put("page",page);//	页数
		map.put("size",size);//	每页显示条数
		httpManager.setPath("https://api.parking.example/v1/vc_record.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}

	/**
	 * 订单申诉
	 * @param pi_id 车位id
	 * @param um_money 金额
	 * @param order_id 订单编号
	 * @param car_code 车牌号
	 * @param is_rent 订单类型
	 * @param area_code 区域码
	 * @param type 申诉类型
	 * @param content 申诉内容，为空时不传
	 */
	public void reqUserMoneyBack(String pi_id, String um_money, String order_id, String car_code,
								 String is_rent, String area_code, String type, String content,
								 HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
								 HttpManager.OnNetListener onNetListener) {
		// Every key except content is put even when its value is null. Only car_code is named for
		// signing.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("pi_id",pi_id);//车位ID
		map.put("um_money",um_money);//金额
		map.put("order_id",order_id);//订单号
		map.put("car_code",car_code);//车牌号
		map.put("is_rent",is_rent);//订单类型
		map.put("area_code",area_code);//区域码
		map.put("type",type);//申诉类型
		// TextUtils.isEmpty treats null and "" alike, so either one leaves content out of the
		// request.
		if (!TextUtils.isEmpty(content)) {
			map.put("content",content);//申诉内容
		}
		httpManager.setPath("https://api.parking.example/v1/usermoneyback.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setParam(map)
				.setSignParam(car_code)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}


	/**
	 * 查询订单申诉
	 * @param order_id 订单编号
	 * @param is_rent 订单类型
	 */
	public void reqReadUserMoneyBack(String order_id,String is_rent,
									 HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
									 HttpManager.OnNetListener onNetListener) {
		// Signs with order_id; is_rent is sent unsigned.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("order_id",order_id);//订单编号
		map.put("is_rent",is_rent);//订单类型
		httpManager.setPath("https://api.parking.example/v1/read_usermoneyback.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setSignParam(order_id)
				.setParam(map)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit();
	}

	/**
	 * 充值
	 */
	public void reqCharge(String path,String pay_type,String pay_price,String version,String subject,String system_type,String t, String token,
							   String show_url,String return_url,String type,String orderid
			,HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
						   HttpManager.OnNetListener onNetListener) {
		// The caller supplies the endpoint path as well as t and token, so the timestamp and token
		// are not read here. Four keys are optional, and seven are always put.
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();

		// subject, show_url, return_url and orderid are each added only when non-null. For
		// example, with subject and orderid null, the map ends with 9 entries: the 7 fixed keys
		// plus the two URLs.
		if (subject != null) {
			map.put("subject", subject);
		}

		if (show_url != null) {
			map.put("show_url", show_url);
		}

		if (return_url != null) {
			map.put("return_url", return_url);
		}

		if (orderid != null) {
			map.put("orderid", orderid);
		}
		map.put("pay_type", pay_type);
		map.put("pay_price", pay_price);
		map.put("version", version);
		map.put("system_type", system_type);
		map.put("t", t);
		map.put("token", token);
		map.put("type", type);

		// The signature names pay_type, pay_price, t and token, in that order. The optional keys
		// are sent unsigned.
		httpManager.setPath(path)
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setParam(map)
				.setSignParam(pay_type,pay_price,t,token)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit(false);
	}

	/**
	 * Fetches one order by type and id, signs both in that order, and ends with commit(false).
	 */
	public void reqOneOrder(String type,String orderid,
							HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener,
							HttpManager.OnNetListener onNetListener) {
		HashMap<String, String> map = new HashMap<>();
		HttpManager httpManager = new HttpManager();
		map.put("type",type);
		map.put("orderid",orderid);

		httpManager.setPath("https://api.parking.example/v1/my_one_order.php")
				.setRequestType(HttpManager.REQUESTTYPE_POST)
				.setUIIDEnable(true)
				.setParam(map)
				.setSignParam(type,orderid)
				.setOnSuccessListener(onSuccessListener)
				.setOnFailListener(onFailListener)
				.setOnNetListener(onNetListener)
				.commit(false);
	}

}
