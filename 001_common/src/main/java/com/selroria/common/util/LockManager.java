package com.selroria.common.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * <p><strong>锁管理</strong></p>
 * <p>多线程编程中的锁对象管理。</p>
 * <pre><code>
 * LockManager lockManager = new LockManager();
 * synchronized/Object lock = lockManager.getLock(key);
 * ...
 * lockManager.removeLock(key);
 * </code></pre>
 * 
 */
public class LockManager {

	// 十分钟
	private static final long CLEAR_LOCK_TIMEOUT = 10 * 60 * 1000;
	
	/**
	 * lockMap counts the threads per key for getLock and removeLock; waitMap holds the semaphores
	 * for await and nofity.
	 */
	private final Map<String, LockObject> lockMap;
	
	private final Map<String, WaitObject> waitMap;
	
	private boolean awaitOnFirst;
	
	public LockManager(boolean awaitOnFirst) {
		// this() starts the monitor before the flag is set; WaitObjects read the flag only when
		// they are created.
		this();
		this.awaitOnFirst = awaitOnFirst;
	}
	
	public LockManager() {
		lockMap = new ConcurrentHashMap<String, LockObject>();
		waitMap = new ConcurrentHashMap<String, WaitObject>();
		// Each instance starts its own monitor thread.
		monitor();
	}
	
	public boolean isAwaitOnFirst() {
		return awaitOnFirst;
	}

	/**
	 * Affects only WaitObjects created afterwards; existing keys keep their starting permit.
	 */
	public void setAwaitOnFirst(boolean awaitOnFirst) {
		this.awaitOnFirst = awaitOnFirst;
	}
	
	/** 监控过期的lock */
	private void monitor() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Set<String> keys = waitMap.keySet();
					long now = System.currentTimeMillis();
					for (String key : keys) {
						WaitObject wo = waitMap.get(key);
						if (wo != null) {
							long lastLockTime = wo.getLastLockTime();
							// A lastLockTime of 0 means the key was never awaited; other keys
							// whose last await is over ten minutes old are cleared.
							if (lastLockTime > 0 && (now - lastLockTime > CLEAR_LOCK_TIMEOUT)) {
								System.out.println("&&&***（清除过期锁对象：" + key + ", 锁计数：" + wo.getCount() + "）***&&&");
								// 锁过期
								wo.isLockExpired = true;
								/**
								 * 在unlock之前将isLockExpired标记为true，
								 * 这样上面lock成功后可以标记lock对象已经过期，
								 * 然后抛出异常给业务对象，
								 * 确保真正“拿”到锁的业务对象不会去抢占后面的锁，从而导致一对多的情况。
								 * 简单来说，就是一对一。
								 */
								// Under the manager's monitor, like await and nofity, so no waiter is
								// counted between the releases and the removal.
								synchronized (LockManager.this) {
									while (wo.getCount() > 0) {
										// Releases one permit per counted waiter, so every blocked
										// thread wakes and then sees isLockExpired.
										wo.unlock();
									}
									waitMap.remove(key);
								}
							}
						}
					}
					
					// Runs every ten minutes less 30 ms, so a stale key can stay up to about
					// twenty minutes before it is cleared.
					try {
						// 每隔十分钟执行一次
						Thread.sleep(CLEAR_LOCK_TIMEOUT - 30);
					} catch (InterruptedException e) {
						// Interrupting the monitor stops it for good.
						break;
					}
				}
			}
		}, "锁管理监控线程");
		// Daemon, so the monitor never keeps the JVM running.
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * 获取或生成一个锁对象
	 * @param key
	 * @return
	 */
	public synchronized Object getLock(String key) {
		// The count rises once per distinct thread; repeated calls from the same thread return the
		// same object without counting again.
		LockObject lock = lockMap.get(key); 
		if (lock == null) {
			lock = new LockObject();
			lockMap.put(key, lock);
		}
		
		lock.increase();
		return lock;
	}
	
	/**
	 * 判断是否还有线程持有某个锁对象。
	 * @param key
	 * @return
	 */
	public synchronized boolean hasLock(String key) {
		return lockMap.containsKey(key);
	}
	
	/**
	 * 清除某个锁对象，所有线程均结束后，最后一个线程必须执行此方法。
	 * @param key
	 */
	public synchronized Object removeLock(String key) {
		LockObject lock = lockMap.get(key);
		if (lock != null) {
			lock.decrease();
			// The entry is dropped once no counted thread remains; a later getLock creates a new
			// object.
			if (lock.getCount() < 1) {
				lockMap.remove(key);
			}
			return lock;
		}
		return null;
	}
	
	/**
	 * 线程等待
	 * @param key
	 */
	public void await(String key) {
		await(key, 0);
	}
	
	/**
	 * 线程等待
	 * @param key
	 * @param timeout 超时，单位：毫秒
	 */
	public boolean await(String key, long timeout) {
		WaitObject lock = null;
		synchronized (this) {
			// Created under the manager's monitor, so two threads cannot create two WaitObjects
			// for one key.
			if (!waitMap.containsKey(key)) {
				waitMap.put(key, new WaitObject());
			}
			lock = waitMap.get(key);
			if (lock == null) {
				lock = new WaitObject();
				waitMap.put(key, lock);
			}
			// Counted before leaving the monitor, so nofity cannot count the key down to zero and
			// remove it while this thread is about to wait on it.
			lock.count++;
		}
		
		// A timeout of zero or less waits with no limit and always returns true.
		if (timeout > 0) {
			boolean locked = lock.lock(timeout);
			if (!locked) {
				// A waiter that gave up is no longer counted.
				synchronized (this) {
					lock.count--;
				}
			}
			return locked;
		} else {
			lock.lock();
			return true;
		}
	}
	
	/**
	 * 通知等待key的线程可以继续了。是否彻底清除key，取决于该key的使用情况。
	 * @param key
	 * @return 是否彻底清除
	 */
	public synchronized boolean nofity(String key) {
		// Unknown keys are ignored and return false.
		if (waitMap.containsKey(key)) {
			WaitObject lock = waitMap.get(key); 
			lock.unlock();
			// The entry is removed at zero, so the next await creates a new semaphore.
			if (lock.getCount() < 1) {
				waitMap.remove(key);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 通知等待key的线程可以继续了。是否彻底清除key，取决于该key的使用情况。
	 * @param key
	 * @param finger 单次有效的，保证每次lock只被nofity一次。
	 * @return 是否彻底清除
	 */
	public synchronized boolean nofity(String key, String finger) {
		if (waitMap.containsKey(key)) {
			WaitObject lock = waitMap.get(key); 
			// A finger that was already used is ignored, so repeated notifications with it release
			// only once.
			lock.unlock(finger);
			if (lock.getCount() < 1) {
				waitMap.remove(key);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 这个对象不能被其他的类引用到，仅允许本管理器使用。
	 */
	private static class LockObject {
		private Set<Long> threads = new HashSet<Long>();
		int count;
		public void increase() {
			Long tid = Thread.currentThread().getId();
			if (!threads.contains(tid)) {
				count++;
				threads.add(tid);
			}
		}
		public void decrease() {
			Long tid = Thread.currentThread().getId();
			threads.remove(tid);
			count--;
		}
		public int getCount() {
			return count;
		}
	}
	
	/**
	 * 这个对象不能被其他的类引用到，仅允许本管理器使用。
	 */
	private class WaitObject {
		private int count;
		/**
		 * Fair semaphore: waiting threads acquire in arrival order.
		 */
		private Semaphore lock = new Semaphore(awaitOnFirst ? 0 : 1, true);
		private Set<String> fingerSet;
		private long lastLockTime;
		private boolean isLockExpired;
		public WaitObject() {
			super();
			fingerSet = Collections.synchronizedSet(new HashSet<String>());
		}

		void lock() {
			lastLockTime = System.currentTimeMillis();
			lock.acquireUninterruptibly();
			if (isLockExpired) {
				// 时间过早，已有逻辑对象清除了该锁对象，此处抛出异常，业务对象重新调用。
				throw new RuntimeException("Lock is overdue !");
			}
		}
		
		boolean lock(long timeout) {
			lastLockTime = System.currentTimeMillis();
			boolean result = false;
			try {
				result = lock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			
			// Checked even when tryAcquire timed out.
			if (isLockExpired) {
				// 时间过早，已有逻辑对象清除了该锁对象，此处抛出异常，业务对象重新调用。
				throw new RuntimeException("Lock is overdue !");
			}
			
			return result;
		}

		void unlock() {
			lock.release();
			// count is await calls minus unlock calls, not the number of permits.
			count--;
		}
		
		void unlock(String finger) {
			if (finger != null) {
				if (fingerSet.contains(finger)) {
					return;
				} else {
					fingerSet.add(finger);
				}
			}
			
			unlock();
		}
		
		int getCount() {
			return count;
		}
		
		long getLastLockTime() {
			return lastLockTime;
		}

	}
	
}
