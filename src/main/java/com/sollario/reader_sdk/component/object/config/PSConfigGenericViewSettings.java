package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Settings that every configured view has.
 */
public class PSConfigGenericViewSettings implements Serializable {

	public int backgroundColor;
	public boolean isHeader;
	public String title;
}
