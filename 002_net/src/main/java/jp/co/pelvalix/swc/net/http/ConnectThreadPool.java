/*
 * Keeps a pool of worker threads; each one serves a single HttpConnection and then removes itself.
 * The constructor starts five idle threads. allocate reserves an idle, unreserved thread under the
 * pool lock, or adds one while the pool is below its maximum, and otherwise throws
 * UnassignedException. A worker waits on its own lock for a connection, runs receive until the
 * connection stops keeping alive, closes it, and is replaced when the pool falls below five. The
 * reservation flag, read and written under the pool lock, settles the race between an allocation
 * and a worker whose idle wait has expired.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
ThreadPool
ThreadPool 待ち受けの最大数
ThreadPool 待ち受けの最小数
**/
class ConnectThreadPool
{
	public static final String CLASS_NAME = "ConnectThreadPool";
	private List mThreadPool;
	private int MIN_LIMITED_SIZE = 5;
	private int MAX_LIMITED_SIZE = 255;
	/**
	 * 0 by default, which makes workers wait with no time limit because Object.wait(0) waits until
	 * notified; a positive value is the idle lifetime in milliseconds.
	 */
	private int MAX_WAITTIME;

	protected ConnectThreadPool(int poolMaxSize) 
	{
		this(poolMaxSize, 0);
	}

	protected ConnectThreadPool(int poolMaxSize, int maxWaitTime) 
	{
		// A maximum below five still starts five threads. With a maximum of 10, the sixth
		// concurrent allocation adds a thread and the eleventh throws.
		MAX_LIMITED_SIZE = poolMaxSize;
		MAX_WAITTIME = maxWaitTime;
		mThreadPool = new ArrayList();
		for (int i = 0; i < MIN_LIMITED_SIZE; i++) {
			mThreadPool.add(new FiniteThread(MAX_WAITTIME));
		}
	}

	protected void allocate(HttpConnection connection)
		throws UnassignedException
	{
		FiniteThread thread = getStandbyThread();
		if (thread == null) {
			throw new UnassignedException();
		}
		thread.allocate(connection);
	}

	private final FiniteThread getStandbyThread()
	{
		FiniteThread thread = null;
		synchronized (mThreadPool) {
			int size = mThreadPool.size();
			try {
				for (int i = 0; i < size; i++) {
					FiniteThread candidate = (FiniteThread)mThreadPool.get(i);
					if (candidate.standby() && !candidate.reservation()) {
						candidate.setReservation(true);
						thread = candidate;
						break;
					}
				}
			}catch(ArrayIndexOutOfBoundsException aioobe) {
				//ignore
			}

			// Not Found Standby Thread.
			if (thread == null && size < MAX_LIMITED_SIZE) {
				// The reservation is set while the pool lock is still held, so the already running
				// thread sees itself as reserved even if its wait ends first.
				mThreadPool.add(thread = new FiniteThread(MAX_WAITTIME));
				thread.setReservation(true);
			}
		}
		return thread;

	}

	/**
	 * Threadを廃棄する
	 */
	private void notifyDisposeThread(FiniteThread thread)
	{
		if (thread == null) return;
		synchronized (mThreadPool) {
			LoggerHolder.getLogger().debug(new LogMessage(
			"dispose: " + thread.getName(), "notifyDisposeThread(FiniteThread)", CLASS_NAME));
			// After removal a replacement is added only when the count falls below five, which
			// keeps that minimum.
			mThreadPool.remove(thread);
			int size = mThreadPool.size();
			if (size < MIN_LIMITED_SIZE) {
				mThreadPool.add(new FiniteThread(MAX_WAITTIME));
			}
		}
	}


	/**
	 * Shared counter that gives each worker a distinct name suffix, starting at 0.
	 */
	private static synchronized int nextThreadNum() {
		return threadInitNumber++;
	}
	private static int threadInitNumber;

	class FiniteThread extends Thread 
	{
		private boolean mStandby = true;
		private boolean mReservation;
		private int mWaitTime;
		private HttpConnection mConnection;
		private Object mLock;

		private FiniteThread(int maxWaitTime) 
		{
			super("WebDAV-Server-"+nextThreadNum());
			//set maxwaittime
			if (maxWaitTime > 0) {
				mWaitTime = maxWaitTime;
			}
			mLock = new Object();
			// The thread begins its idle wait at once, before any reservation is made.
			start();
		}

		public void run()
		{
			try {
				// wait for allocate connection.
				synchronized (mLock) {
					// Checking under mLock before waiting means a connection assigned earlier is
					// not missed, since allocate notifies while holding the same lock.
					if (mConnection == null) {
						mLock.wait(mWaitTime);
					}
				}
				if (mConnection == null) {
					// Decides under the pool lock whether a caller has already reserved this thread.
					boolean reserved;
					synchronized (mThreadPool) {
						reserved = mReservation;
						if (!reserved) mStandby = false;
					}
					// A reserved thread is owed a connection, so it waits with no time limit. An
					// unreserved one has already marked itself non-standby and goes on to end.
					if (reserved) {
						synchronized (mLock) {
							while (mConnection == null) mLock.wait();
						}
					}
				}
				if (mConnection != null) {
					// Serves requests on the same connection for as long as isKeepAlive stays
					// true.
					do {
						mConnection.receive();
					}while (mConnection.isKeepAlive() == true);
				}
			}catch (NullPointerException npe) {
				String message = npe.toString();
				if (message == null) message = "";
				LoggerHolder.getLogger().debug(new LogMessage(
				"failed: catch NullPointerException : "+message, "run()", "FiniteThread"));
			}catch (OutOfMemoryError oome) {
				System.gc();
				LoggerHolder.getLogger().warning(new LogMessage(
				"failed: out of memory.", "run()", "FiniteThread"));
			}
			catch (SocketTimeoutException ste) {
				LoggerHolder.getLogger().debug(new LogMessage(
				"failed: catch SocketTimeoutException", "run()", "FiniteThread"));

			}catch (SocketException se) {
				String message = se.toString();
				if (message == null) message = "";
				LoggerHolder.getLogger().debug(new LogMessage(
				"failed: catch SocketException : "+message, "run()", "FiniteThread"));

			}catch (IOException ioe) {
				String message = ioe.toString();
				if (message == null) message = "";
				LoggerHolder.getLogger().verbose(new LogMessage(
				"failed: catch IOException : "+message, "run()", "FiniteThread"));

			}catch (Exception e) {
				String message = e.toString();
				if (message == null) message = "";
				LoggerHolder.getLogger().warning(new LogMessage(
				"failed: catch Exception : "+message, "run()", "FiniteThread"));

			}finally {
				// Whatever the outcome, the connection is closed and the thread leaves the pool,
				// so each worker serves at most one connection.
				if (mConnection != null) {
					mConnection.close();
				}

				// thread dispose
				notifyDisposeThread(this);
			}
			
		}

		private void allocate(HttpConnection connection)
		{
			if (connection == null) {
				return;
			}else {
				// Standby is cleared before the connection is published and the lock notified.
				mStandby = false;
				mConnection = connection;
				synchronized (mLock) {
					mLock.notify();
				}
			}
		}

		private final boolean standby()
		{
			return mStandby;
		}

		private final void setReservation(boolean flag)
		{
			mReservation = flag;
		}

		private final boolean reservation()
		{
			return mReservation;
		}

	}
}
