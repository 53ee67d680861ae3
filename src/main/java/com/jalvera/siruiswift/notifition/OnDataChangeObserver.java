package com.jalvera.siruiswift.notifition;

/**  
 * 类描述：观察者(表示监听者)
 */
public interface OnDataChangeObserver
{ 
	/**
	 * 当被观察者的值发生变化时调用
	 * @param key 消息类型
	 * @param data  要传递的数据
	 */
    public void onDataChanged(MessageKey key, Object data);
}
