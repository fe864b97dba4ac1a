/*
 * Holds an event id, an optional payload and a chain id that defaults to 0. setSeqId returns this
 * for chaining, and release drops the payload.
 */
package com;

public class Event {
    public Event(int id, Object value) {
        this.id = id;
        this.value = value;
    }
    public Event(int id) {
        this(id, null);
    }
    public Event setSeqId(int seqId) {
        this.seqId = seqId;
        return this;
    }
    public void release() {
        this.value = null;
    }

    public int getSeqId() {
        return seqId;
    }

    private int seqId = 0; // 连锁标识
    public int id; // 事件id
    public Object value; // 事件内容
}
