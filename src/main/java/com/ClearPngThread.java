package com;

import java.util.LinkedList;

/**
 * 延迟释放图片的线程：界面或卡牌展示换下后放入队列，在两帧之间调用其igClear
 */
public class ClearPngThread extends Thread {

	private static ClearPngThread instance;

	private final LinkedList<Object> clearList = new LinkedList<Object>();

	public static synchronized ClearPngThread getInstance() {
		// Created and started once. The lock keeps two first callers from starting two threads.
		if (instance == null) {
			instance = new ClearPngThread();
			instance.setDaemon(true);
			instance.start();
		}
		return instance;
	}

	private ClearPngThread() {
		super("ClearPngThread");
	}

	/**
	 * Queues an ICanvas or a CardShow; any other object is ignored.
	 */
	public void putClear(Object obj) {
		if (obj instanceof ICanvas || obj instanceof CardShow) {
			synchronized (clearList) {
				clearList.add(obj);
				// Wakes the one waiting thread.
				clearList.notify();
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			Object obj;
			synchronized (clearList) {
				// Looping guards against a wakeup that finds the list still empty.
				while (clearList.isEmpty()) {
					try {
						clearList.wait();
					} catch (InterruptedException e) {
						// An interrupt ends the loop.
						return;
					}
				}
				// Taken out under the list lock and cleared outside it, so putClear never waits on
				// the frame lock.
				obj = clearList.removeFirst();
			}
			// The frame lock is held while a frame is drawn and while queued screen changes are
			// applied, so the object is cleared only after it has been swapped out.
			synchronized (MainCanvas.LOCK) {
				if (obj instanceof ICanvas) {
					((ICanvas) obj).igClear();
				} else {
					((CardShow) obj).igClear();
				}
			}
		}
	}
}
