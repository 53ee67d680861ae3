/*
 * Enumerates observer groups; MAIN_ACTIVITY, marking main page changes, is its only constant.
 */
package com.jalvera.siruiswift.notifition;

/**  
 * 类描述：观察者类型
 */
public enum  ObserverGroupType
{  

	MAIN_ACTIVITY// 主页面改变
	
}
