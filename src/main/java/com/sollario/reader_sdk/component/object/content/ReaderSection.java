package com.sollario.reader_sdk.component.object.content;

import java.io.Serializable;

/**
 * A named section of an edition and the page it starts on.
 */
public class ReaderSection implements Serializable {

	public String name;
	public String target;
	public int startPage = -1;

	public String getName() {
		return name;
	}

	public String getTarget() {
		return target;
	}

	public int getStartPage() {
		return startPage;
	}
}
