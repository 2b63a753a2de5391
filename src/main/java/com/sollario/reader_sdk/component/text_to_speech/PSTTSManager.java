/*
 * Stores TTSData objects with Java serialization, one file per item id in the persistent "tts"
 * directory given by the path manager, and reads them back. Saving and listing run on the thread
 * manager's pool, while removal runs on the caller's thread. Each result goes through deliver,
 * which hands it to the listener on the main thread. File names are ids with unsafe characters
 * replaced, so ids that differ only in those characters share one file.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps text to speech articles saved for later, one file each in the persistent "tts" folder.
 */
public class PSTTSManager {

	protected static final String TAG = "PSTTSManager";

	protected final IReaderManager mReaderManager;

	public PSTTSManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	protected File fileFor(String id) {
		// Any character that is not a letter, digit, dot, underscore or hyphen becomes an
		// underscore, e.g. "a/b c" gives "a_b_c".
		String safe = id == null ? "" : id.replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(mReaderManager.getPathManager().getPersistentDirFor("tts"), safe);
	}

	public boolean isTTSAudioSaved(String id) {
		// A null id counts as not saved, without touching the disk.
		return id != null && fileFor(id).isFile();
	}

	public void saveTTSAudio(TTSData data, IContentManager.IContentListener listener) {
		PSThreadManager.getInstance().submit(() -> {
			// A save overwrites any earlier file for the same id.
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(data.getId())))) {
				out.writeObject(data);
				deliver(listener, data, null);
			} catch (Throwable t) {
				// Any failure, including a null data object whose id lookup throws, is delivered
				// as an EXCEPTION error.
				deliver(listener, null, new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			}
		});
	}

	public void removeTTSAudio(String id, IContentManager.IContentListener listener) {
		File file = fileFor(id);
		// A missing file and a failed delete both report FILE_NOT_FOUND; on success the listener
		// receives the id itself.
		if (file.isFile() && file.delete()) {
			deliver(listener, id, null);
		} else {
			deliver(listener, null, new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
		}
	}

	public void getAllSavedTTS(IContentManager.IContentListener listener) {
		PSThreadManager.getInstance().submit(() -> {
			List<TTSData> saved = new ArrayList<>();
			// listFiles gives null when the directory is absent or unreadable, and then the
			// delivered list is empty.
			File[] files = new File(mReaderManager.getPathManager().getPersistentDirFor("tts")).listFiles();
			if (files != null) {
				for (File file : files) {
					try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
						saved.add((TTSData) in.readObject());
					} catch (Throwable t) {
						// A file that cannot be read or is not a TTSData is reported and skipped,
						// so the rest still load.
						ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
					}
				}
			}
			// The list is delivered even when it is empty or some files failed.
			deliver(listener, new TTSDataList(saved), null);
		});
	}

	@SuppressWarnings("unchecked")
	protected void deliver(IContentManager.IContentListener listener, Object content, ContentException exception) {
		// With no listener the result is dropped.
		if (listener == null) {
			return;
		}
		PSThreadManager.getInstance().submitOnUiThread(() -> {
			// An exception takes precedence over any content.
			if (exception != null) {
				listener.failed(exception);
			} else {
				listener.deliverContent(content);
			}
		});
	}
}
