package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * How a configured item (toolbar or menu item) looks and what it does in one of its states.
 */
public class PSConfigItemState implements Serializable, Cloneable {

	public enum ITEM_STATE {
		DEFAULT, ACTIVE, INACTIVE, DISABLED, HIDDEN
	}

	public String url;
	public String label;
	public Object value;
	public PSConfigAction action;
	public int backgroundColor;
	public int textColor;
	public int tintColor;
	public boolean enabled = true;
	public boolean isCustom;

	@Override
	public PSConfigItemState clone() {
		try {
			return (PSConfigItemState) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
