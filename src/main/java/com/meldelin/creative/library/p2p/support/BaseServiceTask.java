/*
 * Runs one unit of background work as a TimerTask and delivers its typed result. run asks
 * executeCheck first, and only if it passes does execute produce a result. executeResponse then
 * optionally broadcasts that result, passes it with whatForUICallback to each registered callback,
 * and starts the chained task through TaskExecutor. After that it marks the task done and reports
 * onFinish. A refused check reports onFail instead. Tasks compare by a random UUID, so separately
 * built tasks differ.
 */
package com.meldelin.creative.library.p2p.support;

import android.content.Intent;

import com.meldelin.creative.library.p2p.support.callback.ServiceTaskCallback;
import com.meldelin.creative.library.util.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.UUID;

public abstract class BaseServiceTask<T extends Serializable> extends TimerTask implements Serializable
{
	
	private static final long serialVersionUID = -5632075686281070200L;

	protected static final String TAG = BaseServiceTask.class.getSimpleName();
	
	/**
	 * Created on the first addCallbackListener, so null means no callbacks. Callbacks run in
	 * insertion order, and a listener added twice is called twice.
	 */
	private ArrayList<ServiceTaskCallback<T>> callbackListener;
	
	private BaseServiceTask<?> nextTask; // The next one will be executed if done .
	
	/**
	 * Cleared by cancel so subclasses can poll it to stop long work; run itself does not read it.
	 */
	protected boolean isRunning = true;
	
	private boolean taskDone = false;
	
	private long delay;

	private IServiceTaskStatusListener listener;
	
	private boolean isDebug = false;
	
	/**
	 * Random per instance and the only input to equals and hashCode.
	 */
	protected String taskID = UUID.randomUUID().toString();
	
	private boolean isNeedBroadcast2UI = false; // The result which will be put into .Intent . 
	private int whatForUICallback;
	
	public void addCallbackListener(ServiceTaskCallback<T> listener)
	{
		if(null == callbackListener) callbackListener = new ArrayList<ServiceTaskCallback<T>>();
		callbackListener.add(listener);
	}
	
	protected void doNextTask()
	{
		if(null != nextTask) TaskExecutor.startTask(nextTask);
	}
	
	public boolean equals(Object target)
	{
		if (!(target instanceof BaseServiceTask))
		{
			return false;
		}
		return taskID.equals(((BaseServiceTask<?>) target).taskID);
	}

	public int hashCode()
	{
		return taskID.hashCode();
	}
	
	protected void executeResponse(T result)
	{
		
		if(isNeedBroadcast2UI)
		{
			Intent broad =new Intent("com.meldelin.creative.home.services.support.callback.servicetaskdatabroadcastreceiver");
			broad.putExtra("data_from_what_service_task", whatForUICallback);
			// The result travels as a Serializable extra, which is why T is bounded by
			// Serializable.
			broad.putExtra("data_from_service_task", result);
			MyApplication.getInstance().sendBroadcast(broad);
		}
		
		if(null != callbackListener && !callbackListener.isEmpty())
		{
			for(int i = 0; i < callbackListener.size(); i++) callbackListener.get(i).response(result, whatForUICallback);
		}
		
		// Started before taskDone is set and before onFinish, so the next task may already be
		// running when the listener hears that this one finished.
		doNextTask(); // If still have the next one to do . 
		
		taskDone = true;
		
		if(null != listener) listener.onFinish(this);
	}
	
	public long getDelay()
	{
		return delay;
	}
	
	public String getTaskID()
	{
		return taskID;
	}
	
	public void setDebug(boolean isDebug)
	{
		this.isDebug = isDebug;
	}
	
	protected boolean isLog()
	{
		return isDebug;
	}
	
	public boolean isTaskDone()
	{
		return taskDone;
	}
	
	/**
	 * final, so subclasses shape only executeCheck and execute while the check, execute, respond
	 * order stays fixed.
	 */
	public final void run()
	{
		boolean isExecuteNext = executeCheck();
	
		if(isExecuteNext)
		{
			T result = execute();
			
			executeResponse(result);
		}
		else if(null != listener) listener.onFail(this);
	}
	
	public void setDelay(long delay)
	{
		this.delay = delay;
	}
	
	void setListener(IServiceTaskStatusListener listener)
	{
		this.listener = listener;
	}
	
	public void setNeedBroadcast2UI(boolean isNeedBroadcast2UI) 
	{
		this.isNeedBroadcast2UI = isNeedBroadcast2UI;
	}
	
	public void setNextTask(BaseServiceTask<?> nextTask)
	{
		this.nextTask = nextTask;
	}
	
	public boolean cancel()
	{
		this.isRunning = false;
		return super.cancel();
	}
	
	public void setWhatForUICallback(int whatForUICallback) 
	{
		this.whatForUICallback = whatForUICallback;
	}

	/**
	 * return check result . if true ,execute();
	 * */
	protected abstract boolean executeCheck();
	
	/**
	 * 
	 * @return execute result.
	 */
	protected abstract T execute();

}
