/*
 * Runs any IParser with optional extras and an array index. Any throwable becomes a reported
 * ContentException and a null result, and the parser's state is cleared after every parse of a
 * non-null parser. Also hands out parsers: a new popup parser and a new overlay-media parser on
 * each call, and one template edition parser that is kept and reused, built on first use from the
 * config's edition rules unless the app has set its own.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.content.PopupParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPageOverlayParser;
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser;

import java.util.List;

public class PSParserManager implements IParserManager {

	protected static final String TAG = "PSParserManager";

	protected final IReaderManager mReaderManager;
	protected BasicParser<TemplateEdition> mTemplateEditionParser;

	public PSParserManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	@Override
	public <T> T parse(IParser<T> parser, Object data, Bundle extras) {
		return parse(parser, data, -1, extras);
	}

	@Override
	public List parse(ListParser<?> parser, Object data, Bundle extras) {
		// The result is cast to a raw List because the item type is unknown at this call site.
		return (List) parse((IParser<?>) parser, data, -1, extras);
	}

	@Override
	public <T> T parse(IParser<T> parser, Object data, int arrayIndex, Bundle extras) {
		if (parser == null) {
			return null;
		}
		try {
			if (extras != null) {
				parser.setExtras(extras);
			}
			// A negative index takes the one-argument parse, which BasicParser forwards as -1; an
			// index such as 3 is passed through as the element's place.
			return arrayIndex < 0 ? parser.parse(data) : parser.parse(data, arrayIndex);
		} catch (Throwable t) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			return null;
		} finally {
			// Runs after a result, after a caught error, and after an uncaught return alike, so a
			// reused parser starts its next parse with nothing left over.
			parser.clearState();
		}
	}

	@Override
	public IParser<PopupPage> getPopupParser(Bundle extras) {
		return new PopupParser(extras);
	}

	@Override
	public IParser<List<MediaObject>> getMediaObjectsParser(Bundle extras) {
		ReaderPageOverlayParser parser = new ReaderPageOverlayParser();
		parser.setExtras(extras);
		return parser;
	}

	/**
	 * The parser of template editions; the app may set one that knows its config's rules.
	 */
	@Override
	public BasicParser<TemplateEdition> getTemplateEditionParser() {
		// Built once, from the editionRules of the config at the time of the first call; later
		// calls return the same instance.
		if (mTemplateEditionParser == null) {
			mTemplateEditionParser = new TemplateEditionParser(mReaderManager.getConfigManager().getConfig().editionRules);
		}
		return mTemplateEditionParser;
	}

	@Override
	public void setTemplateEditionParser(BasicParser<TemplateEdition> parser) {
		// Setting null makes the next get build the default parser again.
		mTemplateEditionParser = parser;
	}
}
