package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.List;

/**
 * Runs parsers and gives the parsers that apps may replace.
 */
public interface IParserManager {

	/**
	 * Parses the data with the parser (given the extras, when not null), then clears the
	 * parser's state. Failures are reported and give null.
	 */
	<T> T parse(IParser<T> parser, Object data, Bundle extras);

	<T> T parse(IParser<T> parser, Object data, int arrayIndex, Bundle extras);

	/** A list parser's result, for callers that hold the list parser without its item type. */
	List parse(ListParser<?> parser, Object data, Bundle extras);

	IParser<PopupPage> getPopupParser(Bundle extras);

	IParser<List<MediaObject>> getMediaObjectsParser(Bundle extras);

	BasicParser<TemplateEdition> getTemplateEditionParser();

	void setTemplateEditionParser(BasicParser<TemplateEdition> parser);
}
