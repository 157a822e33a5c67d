package com.landicorp.mpos.reader;

import com.landicorp.mpos.util.BERTLV;

import java.util.List;

/**
 * A model that the reader sends as TLV elements.
 */
public interface MPosPackTLVInterface {
	List<BERTLV> toTLVs();
}
