/*
 * Passes objects between threads in first-in, first-out order: enqueue appends and wakes one
 * waiting thread, and dequeue blocks while the list is empty and then removes the oldest entry.
 * Every method that touches the list is synchronized on the queue instance, which is also the
 * monitor used by wait and notify. This lets producers and consumers share one list.
 */
package com.dorvovex.mb.tpi.utils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MsgQueue {

	private static final Logger cLog = Logger.getLogger(MsgQueue.class);

	private String mQueueName = null;  
	private int mInitialCapacity;  
	private ArrayList<Object> mQueue = null;


	public MsgQueue(String pQueueName) {
		// 100 is only the starting capacity; the list grows without bound.
		this(pQueueName, 100);
	}

	public MsgQueue(String pQueueName, int pInitialCapacity) {
		mQueueName = pQueueName;
		mInitialCapacity = pInitialCapacity;
		mQueue = new ArrayList<Object>(mInitialCapacity);
		cLog.debug("Message queue <" + mQueueName + "> created. InitialCapacity=" + mInitialCapacity);
	}

	public synchronized void enqueue(Object pObject) {
		mQueue.add(pObject);  
		if (cLog.isDebugEnabled()) {
			cLog.debug("Message enqueued to <" + mQueueName + ">. QueueSize=" + mQueue.size());  
			if (mQueue.size()>1) {
				cLog.debug("Message enqueued to <" + mQueueName + ">. QueueSize=" + mQueue.size());  
			}
		}
		notify();  
	}  

	public synchronized Object dequeue() throws InterruptedException  {
		// A loop rather than an if, so a woken thread checks emptiness again and waits again if
		// another consumer took the item first.
		while (mQueue.size() == 0) {
			if (cLog.isDebugEnabled()) {
				cLog.debug("Message queue <" + mQueueName + "> is empty. Blocking thread.");  
			}
			wait();                    // wait for next element
		}
		Object obj = mQueue.remove(0);
		if (cLog.isDebugEnabled()) {
			cLog.debug("Message dequeued from <" + mQueueName + ">. QueueSize=" + mQueue.size());  
		}
		return obj;
	}

	public synchronized boolean isEmpty() {
		if (mQueue.size()==0){
			return true;
		}
		return false;
	}

	public synchronized int queueSize() {
		return mQueue.size();
	}

	@Override
	public String toString() {
		return mQueueName;
	}
}
