/*
 * Pairs a name with an enabled flag. It is plain mutable data with no behavior.
 */
package com.tencent.ttpic.logic.manager;

public class StatusHolder {

	public String name;

	public boolean enabled;
}
