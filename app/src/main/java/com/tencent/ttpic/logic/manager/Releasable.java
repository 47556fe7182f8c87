/*
 * One-method interface; implementers define release(), taking no arguments and returning nothing.
 */
package com.tencent.ttpic.logic.manager;

public interface Releasable {

	void release();
}
