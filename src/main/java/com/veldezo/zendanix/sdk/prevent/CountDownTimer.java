/*
 * Counts down a fixed span on the thread whose Looper the Handler was created on, calling onTick
 * about every countDownInterval ms and onFinish once time runs out, with pause and resume. start
 * and resume set an absolute finishTime on the elapsed-realtime clock and post one tick message,
 * and each handled tick posts the next, so one message chain drives the timer. stop saves what is
 * left and pauses; cancel ends the chain. The flags are checked under the object lock because a
 * tick in progress can post its successor after removeMessages has already run.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

	private static final int MSG_TICK = 1;

	private final long millisInFuture;

	private final long countDownInterval;

	private long remainingTime;

	private long finishTime;

	private boolean cancelled = false;

	private boolean paused = false;

	public CountDownTimer(long totalMillis, long tickInterval) {
		millisInFuture = totalMillis;
		countDownInterval = tickInterval;
	}

	/**
	 * 启动计时器
	 */
	public synchronized final CountDownTimer start() {
		cancelled = false;
		paused = false;
		if (millisInFuture <= 0) {
			onFinish();
		} else {
			// An absolute end time keeps the count right however late tick messages are delivered.
			finishTime = SystemClock.elapsedRealtime() + millisInFuture;
			mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
		}
		return this;
	}

	/**
	 * 恢复计时器
	 */
	public synchronized final CountDownTimer resume() {
		if (paused) {
			paused = false;
			// remainingTime is the time that was left when stop() paused the timer.
			if (remainingTime <= 0) {
				onFinish();
			} else {
				finishTime = SystemClock.elapsedRealtime() + remainingTime;
				mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
			}
			return this;
		}
		return this;
	}

	/**
	 * 停止计时器
	 */
	public synchronized final void cancel() {
		cancelled = true;
		mHandler.removeMessages(MSG_TICK);
	}

	/**
	 * 暂停计时器
	 */
	public synchronized final void stop() {
		if (!paused && !cancelled) {
			// Skipped when already paused, so a second stop does not overwrite the saved time with
			// a value measured from a stale finishTime; after cancel, the earlier remainingTime is
			// kept.
			remainingTime = finishTime - SystemClock.elapsedRealtime();
		}
		paused = true;
		mHandler.removeMessages(MSG_TICK);
	}

	/**
	 * 是否暂停计时器
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * 时间完毕的回调
	 */
	public abstract void onFinish();

	/**
	 * 间隔指定时间进行参数传递的回调
	 * 
	 * @param millisUntilFinished
	 *            剩余时间（毫秒计）
	 */
	public abstract void onTick(long millisUntilFinished);

	// 创建一个Handler用于定时发送计时消息
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountDownTimer.this) {
				// This check, not removeMessages, is what stops a chain when cancel or stop runs
				// inside onTick: the branch below still posts one more message, and that message
				// returns here.
				if (cancelled || paused) {
					return;
				}
				final long millisLeft = finishTime - SystemClock.elapsedRealtime();
				remainingTime = millisLeft;

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < countDownInterval) {
					// Last partial interval: tick once, then wait out what is left so the next
					// message sees millisLeft <= 0 and finishes. With 3000 ms left and an onTick
					// taking 100 ms, the wait is 2900 ms.
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					long delay = millisLeft - (SystemClock.elapsedRealtime() - lastTickStart);

					if (delay < 0)
						delay = 0;
					sendMessageDelayed(obtainMessage(MSG_TICK), delay);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// Subtracts the time spent in onTick so ticks stay on the interval grid. With
					// a 5000 ms interval and an onTick taking 12000 ms, delay starts at -7000 and
					// the loop lifts it to 3000, skipping the missed ticks.
					long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

					while (delay < 0)
						delay += countDownInterval;

					sendMessageDelayed(obtainMessage(MSG_TICK), delay);
				}
			}
		}
	};
}
