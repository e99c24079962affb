package com.aldetor.placeradar.Interfaces;

/*
 * This interface allows for asynchronous data return from an async task
 */
public interface OnTaskCompleted
{
	/**
	 * The result is untyped, so implementers must cast it to whatever the task produced.
	 */
	public void onTaskCompleted(Object result);
}
