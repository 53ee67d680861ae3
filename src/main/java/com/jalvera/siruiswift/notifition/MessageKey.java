package com.jalvera.siruiswift.notifition;

/**
 * 消息类型
 * 用于各个Activity传递值
 */
public enum  MessageKey
{
    KEY_SELECTMODE,//进入多选模式
    KEY_PHOTO_DELETE,//更新相册界面数据
    KEY_CAMERA_SETTING_CHANGE,//修改拍照设置
    KEY_PHOTO_DELETE_END,//删除照片结束(通知相册界面更新数据)
    KEY_FILTER_CHANGE,//滤镜变化
    PHOTO_SELECT_ALL,//相册页全选
    KEY_BEAUTY_OPEN,//美颜相机已开启
    KEY_DELETEFROMPHOTOACTIVITY,
    KEY_PHOTO_SAVE_END, //照片保存结束
}
