package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The floating menu shown over articles: its items.
 */
public class PSConfigFloatingMenu implements Serializable, IConfigMenu {

	public List<IConfigItem> items = new ArrayList<>();
}
