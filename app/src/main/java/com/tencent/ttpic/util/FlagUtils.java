/*
 * hasFlag is true only when every bit of flag is set in source: (0b0110, 0b0010) is true, (0b0110,
 * 0b0011) is false.
 */
package com.tencent.ttpic.util;

public class FlagUtils {
	
	public static boolean hasFlag(int source, int flag){
		return maskFlags(source, flag) == flag;
	}

	public static int maskFlags(int source, int mask){
		return source & mask;
	}
}
