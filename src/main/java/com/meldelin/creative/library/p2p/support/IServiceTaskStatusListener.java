/*
 * Receives lifecycle events for a BaseServiceTask: its run reports onFail when executeCheck
 * refuses and onFinish after the result is delivered.
 */
package com.meldelin.creative.library.p2p.support;

import java.io.Serializable;
import java.util.TimerTask;

public interface IServiceTaskStatusListener extends Serializable
{
	
	public abstract void onFail(BaseServiceTask task);
	
	public abstract void onStart(BaseServiceTask task);
	
	public abstract void onUpdate(BaseServiceTask task);
	
	public abstract void onPause(BaseServiceTask task);
	
	public abstract void onFinish(BaseServiceTask task);

	public TimerTask getTask();

}
