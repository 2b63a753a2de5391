package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Rules the config sets for how editions are put together (the values are read by the edition
 * parsers).
 */
public class PSConfigEditionRules implements Serializable {

	public HashMap<String, Object> rules = new HashMap<>();
}
