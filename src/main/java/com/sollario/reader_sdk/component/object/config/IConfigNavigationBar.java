package com.sollario.reader_sdk.component.object.config;

import com.sollario.configlib.model.ToolbarConfig;
import com.sollario.configlib.model.ToolbarItem;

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
		return new Items() {
			public List<ToolbarItem> getLeft() { return bar.getLeftItems(); }
			public List<ToolbarItem> getMiddle() { return bar.getMiddleItems(); }
			public List<ToolbarItem> getRight() { return bar.getRightItems(); }
		};
	}

	/** The bar's items by side, and their count. */
	interface Items {
		List<ToolbarItem> getLeft();

		List<ToolbarItem> getMiddle();

		List<ToolbarItem> getRight();

		default int getItemCount() {
			int count = 0;
			for (List<?> side : Arrays.asList(getLeft(), getMiddle(), getRight())) {
				count += side != null ? side.size() : 0;
			}
			return count;
		}
	}
}
