package com.sollario.fonts;

/**
 * Class that declares resource id's.
 */
public final class R {
	private R() {
	}
}
