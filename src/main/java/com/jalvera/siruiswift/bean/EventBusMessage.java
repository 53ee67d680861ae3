/*
 * Generic message holder that pairs an int flag, telling kinds of message apart, with a payload of
 * any type T; they start as 0 and null.
 */
package com.jalvera.siruiswift.bean;

public class EventBusMessage<T> {
    private  int flag;
    private T message;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }


}
