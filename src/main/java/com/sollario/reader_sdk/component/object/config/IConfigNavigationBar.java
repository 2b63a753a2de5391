package com.sollario.reader_sdk.component.object.config;

import com.sollario.configlib.model.ToolbarConfig;

import java.util.Arrays;
import java.util.List;

/**
 * A configured navigation bar (header or footer).
 */
public interface IConfigNavigationBar {

	/** The bar's items on all its sides, or null for a bar that is not a toolbar config. */
	default Items getItems() {
		if (!(this instanceof ToolbarConfig)) {
			return null;
		}
		ToolbarConfig bar = (ToolbarConfig) this;
		int count = 0;
		for (List<?> side : Arrays.asList(bar.getLeftItems(), bar.getMiddleItems(), bar.getRightItems())) {
			count += side != null ? side.size() : 0;
		}
		final int itemCount = count;
		return () -> itemCount;
	}

	interface Items {
		int getItemCount();
	}
}
