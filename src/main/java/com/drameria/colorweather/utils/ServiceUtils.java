/*
 * Reports whether a service with the given fully qualified class name is running, by scanning the
 * system's list of running services.
 */
package com.drameria.colorweather.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ServiceUtils 
{
	public static boolean isRunningService(Context context,String className)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 entries are checked, so a match beyond that count gives false.
		List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(100);//返回的系统中所有的正在运行的服务，参数最多能够获取的服务数。必须>0;
		for(ActivityManager.RunningServiceInfo rufo : runningServices)
		{
			ComponentName service = rufo.service;//获取服务组件信息
			String serviceClassName = service.getClassName();//获取服务组件名
			if(serviceClassName.equals(className)){//判断是否和当前服务名称相同
				return true;
			}
		}
		return false;
	}
}
