/*
 * Rotates an image view from one angle to another, in degrees, over 500 ms by animating its
 * rotation property.
 */
package com.drameria.colorweather.utils;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

public class AnimUtils
{
	/**
	 * 箭头旋转动画
	 */
	public static void jiantouAnim(ImageView iv, int startRota,int endRota)
	{//将iv对象设置成一个属性动画
		ObjectAnimator oa = ObjectAnimator.ofFloat(iv,"rotation", startRota , endRota);
		oa.setDuration(500);//设置动画时长
		oa.start();//开始执行动画
	}
}
