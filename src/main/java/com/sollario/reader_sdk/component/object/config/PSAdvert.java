package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The advert settings of the replica reader.
 */
public class PSAdvert implements Serializable {

	public String adUnitId;
	public int frequency;
	public boolean enabled;
}
