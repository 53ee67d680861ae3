/*
 * Wraps a payload and an int flag in an EventBusMessage and posts it on the process-wide default
 * greenrobot EventBus, so subscribers tell messages apart by flag rather than by payload type.
 * Because generics are erased, every tagged overload posts the same runtime class, and a
 * subscriber for EventBusMessage receives all of them and must check the flag before casting the
 * payload. The untagged byte[] overload posts the raw array, which reaches only subscribers whose
 * event type is byte[]. Registration goes through the guard here so an object can be registered
 * repeatedly without EventBus rejecting the duplicate.
 */
package com.jalvera.siruiswift.manger;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.bean.EventBusMessage;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventBusManger {
    public static void sendEventBusMessage(int pTag, Integer pValue) {
        EventBusMessage<Integer> message = new EventBusMessage<Integer>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }

    public static void sendEventBusMessage(int pTag, String pValue) {
        EventBusMessage<String> message = new EventBusMessage<String>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }

    public static void sendEventBusMessage(int pTag, Bitmap pValue) {
        EventBusMessage<Bitmap> message = new EventBusMessage<Bitmap>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }

    public static void sendEventBusMessage(int pTag, boolean pValue) {
        EventBusMessage<Boolean> message = new EventBusMessage<Boolean>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }

    public static void sendEventBusMessage(int pTag, byte[] pValue) {
        EventBusMessage<byte[]> message = new EventBusMessage<byte[]>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }

    /**
     * No wrapper and no flag: EventBus delivers by the posted object's class, so only methods
     * subscribed to byte[] see this, never EventBusMessage subscribers.
     */
    public static void sendEventBusMessage(byte[] pValue) {
        EventBus.getDefault().post(pValue);
    }

    public static void sendEventBusMessage(int pTag, MotionEvent pValue) {
        EventBusMessage<MotionEvent> message = new EventBusMessage<MotionEvent>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }

    public static void sendEventBusMessage(int pTag, HashMap<String, List<SearchResult>> pValue) {
        EventBusMessage<HashMap<String, List<SearchResult>>> message = new EventBusMessage<HashMap<String, List<SearchResult>>>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }

    public static void unRegisterEventBus(Object pValue) {
        EventBus.getDefault().unregister(pValue);
    }

    /**
     * EventBus throws when an already registered subscriber registers again, so the isRegistered
     * check makes this call safe to repeat, for example on every resume of a screen.
     */
    public static void registerEventBus(Object pValue) {
        if (!EventBus.getDefault().isRegistered(pValue))
            EventBus.getDefault().register(pValue);
    }

    public static void sendEventBusMessage(int pTag, List<byte[]> pValue) {
        EventBusMessage<List<byte[]>> message = new EventBusMessage<List<byte[]>>();
        message.setFlag(pTag);
        message.setMessage(pValue);
        EventBus.getDefault().post(message);
    }


}
