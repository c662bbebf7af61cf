/*
 * Runs doInBackground on a shared cached thread pool and hands progress and the result back,
 * through a Handler, to the thread that built the task. execute calls onPreExecute on the caller's
 * thread and then submits a TaskRunnable. publishProgress and the runnable's finish each post a
 * Message, which handleMessage turns into onProgressUpdate or onPostExecute. The task must be
 * constructed on a thread with a Looper, because the Handler binds to that thread's Looper.
 */
package com.solravo.sdk.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<Params, Progress, Result> implements Handler.Callback {

	public static enum TaskStatus {
		FINISHED, PENDING, RUNNING,
	}

	private Handler handler = new Handler(this);
	/**
	 * Null until the pool thread starts running the task; PENDING is never assigned here.
	 */
	private TaskStatus status;

	public final TaskStatus getStatus() {
		return status;
	}
	
	/**
	 * Static, so every task of every subclass shares these threads.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	
	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
		// can override to catch to task start event
	}

	protected void onPostExecute(Result result) {
		// can override to catch to task end event
	}

	protected void onProgressUpdate(Progress... values) {
		// can override to catch to progress update events
	}

	private static final int MSG_PROGRESS = 1;
	private static final int MSG_RESULT = 2;

	/**
	 * Each call submits another run of doInBackground.
	 */
	public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		executor.execute(new TaskRunnable(params));
		return this;
	}

	protected final void publishProgress(Progress... values) {
		Message message = new Message();
		message.what = MSG_PROGRESS;
		message.obj = values;
		handler.sendMessage(message);
	}

	// handler callback
	@Override
	public boolean handleMessage(Message message) {
		if (message == null) {
			return false;
		}

		switch (message.what) {
		case MSG_PROGRESS:
			Progress[] values = (Progress[]) message.obj;
			// A null array is not handled, and the method returns false.
			if (values != null) {
				onProgressUpdate(values);
				return true;
			}
			break;
		case MSG_RESULT:
			Result result = (Result) message.obj;
			onPostExecute(result);
			return true;
		}
		return false;
	}

	private class TaskRunnable implements Runnable {
		private Params[] params;

		private TaskRunnable(Params[] params) {
			this.params = params;
		}

		@Override
		public void run() {
			status = TaskStatus.RUNNING;

			final Result result = doInBackground(params);

			status = TaskStatus.FINISHED;

			Message message = new Message();
			message.what = MSG_RESULT;
			message.obj = result;
			handler.sendMessage(message);
		}
	}
}
