package com.sollario.reader_sdk.component.object.config;

/**
 * A configured item with states, such as a toolbar or menu item.
 */
public interface IConfigItem {

	PSConfigItemState.ITEM_STATE getCurrentState();

	void setCurrentState(PSConfigItemState.ITEM_STATE state);

	PSConfigItemState getCurrentConfigItemState();
}
