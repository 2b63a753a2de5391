package com.sollario.reader_sdk.component.tracking.consts;

/**
 * The tokens that tracked properties carry; the live SDK's LiveAppPropertyLabel adds its own.
 */
public class PropertyLabel {
}
