package com.landicorp.mpos.reader.model;

/**
 * Named by the reader listeners and commands; none of its members is used.
 */
public class MPosEMVCompleteResult {
}
