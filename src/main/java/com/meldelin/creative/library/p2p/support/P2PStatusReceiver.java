/*
 * Turns P2P status broadcasts into typed callbacks for subclasses. onReceive accepts only Intents
 * whose action equals this class's name and whose status and task extras have the expected types.
 * handlerStatus then asks check whether to dispatch and calls the callback matching the status.
 * Progress reads its value from the int key and bytes per second from speed, both defaulting to 0.
 */
package com.meldelin.creative.library.p2p.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldelin.creative.library.p2p.entity.P2PActionStatus;
import com.meldelin.creative.library.p2p.entity.P2PTask;
import com.meldelin.creative.library.util.LogUtil;

import java.io.Serializable;

public abstract class P2PStatusReceiver extends BroadcastReceiver
{

	private static final String TAG = P2PStatusReceiver.class.getSimpleName();
	
	/**
	 * Senders must use this action; any other action is logged and dropped.
	 */
	public static final String ACTION_URL_BROADCAST_RECEIVER = P2PStatusReceiver.class.getName();

	/**
	 * final, so subclasses react only through check and the on callbacks.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
        if (!ACTION_URL_BROADCAST_RECEIVER.equals(intent.getAction())) 
        {
        	LogUtil.w(TAG, "P2PStatusReceiver unkown action url, data: " + intent.getExtras());
            return;
        }
        
		Serializable statusExtra = intent.getSerializableExtra("status");
		Serializable taskExtra = intent.getSerializableExtra("task");
		
		// A missing extra arrives as null and fails instanceof, so it is logged instead of cast.
		if (statusExtra instanceof P2PActionStatus && taskExtra instanceof P2PTask)
		{
			P2PActionStatus status = (P2PActionStatus) statusExtra;
			P2PTask task = (P2PTask) taskExtra;
			handlerStatus(status, task, intent.getExtras());
		}
		else
		{
			LogUtil.w(TAG, "P2PStatusReceiver unkown message, data: " + intent.getExtras());
		}
	}
	
	/**
	 * A status that check rejects, or that matches none of the five branches, reaches no callback.
	 */
	protected void handlerStatus(P2PActionStatus status, P2PTask task, Bundle data)
	{
		if (check(status, task, data))
		{
			if (P2PActionStatus.STATUS_PROGRESS == status)
			{
				int progress = data.getInt("int", 0);
				int speedByByte = data.getInt("speed", 0);
				LogUtil.d(TAG, "handlerStatus onTaskProgress: " + progress + ", speedByByte: " + speedByByte);
				onTaskProgress(progress, task, speedByByte);
			}
			else if (P2PActionStatus.STATUS_FAIL == status)
			{
				LogUtil.d(TAG, "handlerStatus onTaskFail, task: " + task);
				onTaskFail(task);
			}
			else if (P2PActionStatus.STATUS_PAUSE == status)
			{
				LogUtil.d(TAG, "handlerStatus onTaskPause, task: " + task);
				onTaskPause(task);
			}
			else if (P2PActionStatus.STATUS_FINISH == status)
			{
				LogUtil.d(TAG, "handlerStatus onTaskFinsh, task: " + task);
				onTaskFinsh(task);
			}
			else if (P2PActionStatus.STATUS_START == status)
			{
				LogUtil.d(TAG, "handlerStatus onTaskStart, task: " + task);
				onTaskStart(task);
			}
		}
	}
	
	/**
	 * Returns whether the status should be dispatched to the callbacks.
	 */
	protected abstract boolean check(P2PActionStatus status, P2PTask task, Bundle data);

	protected abstract void onTaskFail(P2PTask task);

	protected abstract void onTaskStart(P2PTask task);

	protected abstract void onTaskProgress(int progress, P2PTask task, int speedByByte);

	protected abstract void onTaskPause(P2PTask task);

	protected abstract void onTaskFinsh(P2PTask task);
}
