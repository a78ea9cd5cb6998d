/*
 * Abstract callback; subclasses implement changeList to receive a DownCouponActivity.DownCoupon.
 */
package com.cytevel.more.listener;

import com.cytevel.more.activity.DownCouponActivity;

public abstract class DownCouponListener {
	
	/*
	 * 改变下载优惠券列表
	 */
	public abstract void changeList(DownCouponActivity.DownCoupon dCoupon);
}
