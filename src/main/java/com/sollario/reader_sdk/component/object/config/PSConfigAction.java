/*
 * A serializable action entry: a name, an optional value and named arguments. args starts as an
 * empty map, so getArgs returns non-null unless setArgs is given null.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An action as the config names it, with its arguments.
 */
public class PSConfigAction implements Serializable {

	public String name;
	public Object value;
	public HashMap<String, Object> args = new HashMap<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public HashMap<String, Object> getArgs() {
		return args;
	}

	public void setArgs(HashMap<String, Object> args) {
		this.args = args;
	}
}
