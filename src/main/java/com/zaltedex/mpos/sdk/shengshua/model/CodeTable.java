/*
 * Pairs an int array with a char array and a label, keeping the arrays by reference; only the
 * chars are readable.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

public class CodeTable
{
	private int[]  codes;
	private char[] chars;
	private String label;

	public CodeTable(int[] code, char[] charMap, String label)
	{
		this.codes = code;
		this.chars = charMap;
		this.label = label;

	}

	public char[] getChars()
	{
		return chars;
	}

}
