/*
 * Reads the paragraphs of queued text items aloud one at a time. Each paragraph is turned into a
 * WAV file in the app cache with the Android TextToSpeech engine, and that file is then played
 * with a MediaPlayer. Items are kept in a map by id and in a separate ordered id list. Playback
 * runs as a loop: speakTTS and mediaControl pick the file, synthesize writes it, the engine's
 * onDone calls playFile, the prepared player starts, and completion calls onTTSDone, which moves
 * to the next paragraph. The fields mCurrentId, mPlayValue, mCurrentMediaFile, mIsPlaying and
 * wasStopped hold the state of that loop, and nothing plays until onInit reports success.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.audio.IAudioInterface;
import com.sollario.reader_sdk.component.audio.IAudioItem;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as both the engine's init listener and the SDK's audio interface, so the engine calls back
 * into onInit on this same object.
 */
public class TTSPlayer implements TextToSpeech.OnInitListener, IAudioInterface {
    protected static final String TAG = "PS_CustomTTSTalker";

    /**
     * Receives progress events. onParagraphChange reports the item id and the zero-based paragraph
     * index, and onPageReadComplete is sent with true after the last paragraph of an item
     * finishes.
     */
    public interface TTSPlayerCallback {
        void onPageReadComplete(boolean continueToNextPage);
        void onParagraphChange(String id, int playIndex);
    }

    /**
     * Set only by onInit. When it is false, speakTTS, mediaControl, onTTSDone and stopTTS(id,
     * shutDown) do nothing except where they report or show a message.
     */
    protected boolean mTTSOk = false;
    /**
     * True while reading is meant to continue; onTTSDone advances to the next paragraph only while
     * this is set.
     */
    protected boolean mIsPlaying = false;
    /**
     * Zero-based index of the paragraph being read in the current item. It also forms part of the
     * cached file name.
     */
    protected int mPlayValue = 0;
    protected String mCurrentId = "";
    /**
     * Cache directory for the synthesized WAV files, ending with a slash.
     */
    protected String mAudioDir;
    /**
     * Queued items keyed by id. Every id in mTTSOrder has an entry here.
     */
    protected HashMap<String, TTSData> mTTSArchive;
    protected TTSPlayerCallback ttsPlayerCallback;
    /**
     * Queue order of item ids, with no duplicates because addItem removes an id before inserting
     * it again.
     */
    protected ArrayList<String> mTTSOrder;
    protected TextToSpeech mTextToSpeech;
    protected MediaPlayer mMediaPlayer;
    /**
     * Absolute path of the WAV file that is loaded or being synthesized. mediaControl compares the
     * next path to it to decide between resuming and loading a new file.
     */
    protected String mCurrentMediaFile;
    /**
     * Set by stopTTS(). A stopped MediaPlayer has to be prepared again before it can start, so
     * mediaControl reloads the file through playFile instead of calling start.
     */
    protected boolean wasStopped = false;

    /**
     * Any failure during setup is reported through ReaderManager instead of being thrown, which
     * can leave later fields unset.
     */
    public TTSPlayer(Context context) {
        try {
            mTextToSpeech = new TextToSpeech(context, this);
            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    if(PSUtils.isDebug())
                    Log.d(TAG, "TTS onStart: "+utteranceId);
                }

                @Override
                public void onDone(String utteranceId) {
                    // The utterance id is the item id, but playFile plays mCurrentMediaFile, which
                    // is the file that synthesize just wrote.
                    playFile();
                }

                @Override
                public void onError(String s) {
                    if(PSUtils.isDebug())
                    Log.e(TAG, "TTS onError: "+s);
                }

                @Override
                public void onStop(String s, boolean interrupted) {
                    if(PSUtils.isDebug())
                    Log.e(TAG, "TTS onStop: "+s + " & interrupted: "+interrupted);
                }
            });
            // Files are named per item and paragraph inside this directory, and mkdirs makes sure
            // it exists before any synthesis.
            mAudioDir = context.getApplicationContext().getCacheDir() + "/audio/";
            new File(mAudioDir).mkdirs();

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // playFile uses prepareAsync, so playback starts here once preparation
                    // finishes.
                    mMediaPlayer.start();
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each finished paragraph file moves the loop on through onTTSDone for the
                    // current item.
                    onTTSDone(mCurrentId);
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(PSUtils.isDebug())
                    Log.e(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra + ", file=" + mCurrentMediaFile);
                    // Treats a playback error as a bad file: the file is deleted and the same
                    // paragraph is synthesized again, after which onDone plays it.
                    if (mCurrentMediaFile != null) {
                        File file = new File(mCurrentMediaFile);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (mCurrentId != null) {
                            synthesize(mCurrentId, file);
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener and skip a paragraph.
                    return true;
                }
            });
            mTTSArchive = new HashMap<>();
            mTTSOrder = new ArrayList<>();
        }
        catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void addItem(int playPosition, IAudioItem audioItem) {
        try {
            if (audioItem instanceof TTSData) {
                TTSData currentItem = (TTSData) audioItem;
                String id = currentItem.getId();
                // Leaves the item that is currently playing untouched, so its paragraph list
                // cannot be replaced during reading.
                if (id.equals(mCurrentId)) {
                    return;
                }
                this.mTTSArchive.put(id, currentItem);
                // Adding an id again moves it. For example, with order [a, b, c], addItem(0, c)
                // gives [c, a, b]. A negative position appends. A position beyond the list size
                // throws, and the exception is caught and reported.
                int oldIndex = this.mTTSOrder.indexOf(id);
                if (oldIndex > -1) {
                    this.mTTSOrder.remove(oldIndex);
                }
                if (playPosition > -1) {
                    this.mTTSOrder.add(playPosition, id);
                } else {
                    this.mTTSOrder.add(id);
                }
            }
        }
        catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Reports duration as the number of paragraphs in the current item, or -1 when there is no
     * current item.
     */
    @Override
    public long getCurrentDuration() {
        TTSData current = this.mTTSArchive.get(this.mCurrentId);
        if (current != null)
            return (long)current.paragraphs.size();
        else
            return -1;
    }

    /**
     * Returns a one-based position from the item's own playIndex, or 0 when there is no current
     * item. For example, a playIndex of 2 in a 5-paragraph item is shown as "3 / 5" by
     * formattedTimer.
     */
    @Override
    public long getCurrentPosition() {
        TTSData current = null;
        if(this.mTTSArchive != null) {
            current = this.mTTSArchive.get(this.mCurrentId);
        }
        if(current != null)
            return current.playIndex+1;
        else
            return 0;
    }

    @Override
    public IAudioItem getCurrentItem() {
        return this.mTTSArchive.get(this.mCurrentId);
    }


    @Override
    public IAudioItem findItem(String id) {
        return this.mTTSArchive.get(id);
    }


    @Override
    public IAudioItem getItemAt(int playPosition) {
        // Maps a queue position to its item; any position outside the list returns null.
        if (playPosition > -1 && playPosition < this.mTTSOrder.size()) {
            String id = this.mTTSOrder.get(playPosition);
            return this.mTTSArchive.get(id);
        } else {
            return null;
        }
    }


    /**
     * Counts map entries, which matches the length of mTTSOrder because addItem, removeItem and
     * reset change both together.
     */
    @Override
    public int getItemCount() {
        return this.mTTSArchive.size();
    }


    @Override
    public boolean isPlaying() {
        return this.mIsPlaying;
    }


    public void play(IAudioItem audioItem) {
        this.play(audioItem, true);
    }


    /**
     * When isPlayable is false, the item is only appended to the queue. When it is true, the item
     * must already be in the archive for speakTTS to find it.
     */
    @Override
    public void play(IAudioItem audioItem, boolean isPlayable) {
        if (audioItem != null) {
            if (isPlayable)
                this.speakTTS(audioItem.getId());
            else
                this.addItem(-1, audioItem);
        }
    }


    @Override
    public void play() {
        this.speakTTS(this.mCurrentId);
    }


    @Override
    public void pause() {
        this.stopTTS(this.mCurrentId, false);
    }


    @Override
    public void stop() {
        this.stopTTS();
    }


    /**
     * Returns the item at the head of the queue and stops playback when that item exists. An empty
     * queue returns null.
     */
    @Override
    public IAudioItem skip(int play) {
        IAudioItem currentItem = null;
        if (!this.mTTSOrder.isEmpty()) {
            String id = this.mTTSOrder.get(0);
            currentItem = this.mTTSArchive.get(id);
            IAudioItem item = null;
            if (play < this.mTTSOrder.size() && play > 0) {
                id = this.mTTSOrder.get(play);
                item = this.mTTSArchive.get(id);
            }

            if (currentItem != null) {
                this.stop();
            }
        }

        return currentItem;
    }


    @Override
    public void removeItem(IAudioItem audioItem) {
        if (audioItem != null) {
            String id = audioItem.getId();
            // Removing the current item clears the current id and rewinds to the first paragraph.
            if (id.equals(this.mCurrentId)) {
                this.mCurrentId = null;
                this.mPlayValue = 0;
            }
            this.mTTSArchive.remove(id);
            this.mTTSOrder.remove(id);
        }
    }


    /**
     * Builds a new list in queue order, so callers that change the returned list do not change the
     * queue.
     */
    @Override
    public ArrayList<IAudioItem> getQueue() {
        ArrayList<IAudioItem> queue = new ArrayList<>();
        for (String sid : this.mTTSOrder) {
            queue.add(this.mTTSArchive.get(sid));
        }

        return queue;
    }


    @Override
    public String formattedTimer() {
        return this.formattedPosition() + " / " + this.formattedDuration();
    }


    @Override
    public String formattedPosition() {
        return String.valueOf(Math.toIntExact(getCurrentPosition()));
    }


    @Override
    public String formattedDuration() {
        return String.valueOf(getCurrentDuration());
    }


    /**
     * Treats the seek value as a paragraph index. Math.toIntExact throws ArithmeticException for
     * values outside the int range, and that exception is not caught here.
     */
    @Override
    public void seekTo(long seek) {
        this.mPlayValue = Math.toIntExact(seek);
        this.onSeekBarChange(this.mCurrentId, this.mPlayValue);
    }

    public void setTtsPlayerCallback(TTSPlayerCallback ttsPlayerCallback) {
        this.ttsPlayerCallback = ttsPlayerCallback;
    }

    @Override
    public void onInit(int status) {
        boolean ok = (status == TextToSpeech.SUCCESS);
        try {
            // Every other playback method is gated on this flag, so a failed init leaves the
            // player silent and speakTTS shows a toast.
            mTTSOk = ok;
            // The engine takes a language only once it is ready.
            if (ok) {
                setLocale();
            }
        }
        catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    public void speakTTS(String id) {
        try {
            if(mTTSOk) {
                // Switching to a different item starts it from its first paragraph, while the same
                // id keeps its place.
                boolean isCurrentPlaying = id.equals(this.mCurrentId);
                if (!isCurrentPlaying) {
                    mPlayValue = 0;
                }
                // Calling this on the item that is already playing acts as a pause toggle.
                if (isCurrentPlaying && mMediaPlayer.isPlaying()) {
                    mIsPlaying = false;
                    mediaControl(id, false);
                } else {
                    // The id must already be in mTTSArchive through addItem. Otherwise the lookup
                    // yields null and the exception is reported.
                    mCurrentId = id;
                    mIsPlaying = true;
                    TTSData ttsData = mTTSArchive.get(id);
                    if (ttsData.paragraphs != null) {
                        mediaControl(id, true);
                    } else {
                        // TODO: data is empty
                        mediaControl(id, true);
                    }
                }
            }
            else {
                Context context = ReaderManagerInstance.getInstance().getApplicationContext();
                PSUtils.displayToast(context, context.getResources().getString(R.string.popup_tts_notinitiated));
            }
        }catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Pauses only when the player is actually playing.
     */
    public void stopTTS(String id, boolean shutDown) {
        try {
            if(mTTSOk) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mIsPlaying = false;
                    mediaControl(id, false);
                }
                // A shutdown also empties the queue, and the engine cannot be used again after
                // shutdown.
                if (shutDown) {
                    reset();
                    mTextToSpeech.shutdown();
                }
            }
        }catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Stops both the engine and the media player whatever the init state is, which also drops any
     * synthesis still queued in the engine.
     */
    public void stopTTS() {
        try {
            if (mTextToSpeech != null)
                mTextToSpeech.stop();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                // mCurrentMediaFile is kept, so the next play of the same paragraph goes through
                // playFile and reloads that file.
                wasStopped = true; // Ensure playFile() will be called on next play
            }
            mIsPlaying = false;
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Clears the queue and forgets the current file, but leaves mPlayValue and mIsPlaying as they
     * are.
     */
    @Override
    public void reset() {
        mCurrentId = null;
        mCurrentMediaFile = null;
        mTTSArchive.clear();
        mTTSOrder.clear();
    }

    /**
     * Calls for any id other than the current one are ignored.
     */
    protected void mediaControl(String id, boolean play) {
        try {
            if(mTTSOk) {
                if (id.equals(mCurrentId)) {
                    if (play) {
                        // For example, an id of p7 at paragraph 2 maps to audio/p7_2.wav, so each
                        // paragraph is synthesized once and reused from the cache afterwards.
                        File audioFile = new File(mAudioDir, id + "_" + mPlayValue + ".wav");
                        String fileName = audioFile.getAbsolutePath();

                        // The comparison ignores case. A different path means a new paragraph,
                        // while the same path means resuming the loaded one.
                        if (!fileName.equalsIgnoreCase(mCurrentMediaFile)) {
                            //audioFile doesn't match the current media request
                            mCurrentMediaFile = fileName;
                            if (audioFile.exists()) {
                                //audioFile already exists, so just play it
                                playFile();
                            }
                            else {
                                //audioFile does not exist, so generate  a new one with TTS
                                synthesize(id, audioFile);
                            }
                        } else {
                            //audioFile matches the current media request
                            if (!wasStopped) {
                                //currently paused, so just press play
                                mMediaPlayer.start();
                            }
                            else {
                                //requested audioFile was once playing, but stopped
                                wasStopped = false;
                                playFile();
                            }
                        }
                        // Sent for every play request, including a resume, so the listener can
                        // highlight the paragraph.
                        if (ttsPlayerCallback != null) {
                            ttsPlayerCallback.onParagraphChange(id, mPlayValue);
                        }
                    }
                    else {
                        // Pausing keeps the loaded file, so a later play with the same path
                        // resumes with start.
                        mMediaPlayer.pause();
                    }
                }
            }
        } catch(Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Writes the paragraph at mPlayValue of the given item to the destination file. The write is
     * asynchronous, and the engine's onDone then triggers playback.
     */
    protected void synthesize(final String id, final File destinationFile) {
        try {
            if (mTTSArchive == null || !mTTSArchive.containsKey(id)) {
                if (PSUtils.isDebug()) Log.e(TAG, "synthesize: No TTS data found for id: " + id);
                return;
            }

            TTSData ttsData = mTTSArchive.get(id);
            if (ttsData == null || ttsData.paragraphs == null || ttsData.paragraphs.isEmpty()) {
                if (PSUtils.isDebug()) Log.e(TAG, "synthesize: Invalid TTS data or empty paragraphs for id: " + id);
                return;
            }

            List<String> paragraphs = ttsData.paragraphs;

            // The index is checked only here, so an out-of-range seek ends in a log line and no
            // audio.
            if (mPlayValue < 0 || mPlayValue >= paragraphs.size()) {
                if (PSUtils.isDebug()) Log.e(TAG, "synthesize: Invalid play value " + mPlayValue + " for id: " + id + " (size: " + paragraphs.size() + ")");
                return;
            }
            String message = paragraphs.get(mPlayValue);

            if (message == null || message.trim().isEmpty()) {
                if (PSUtils.isDebug()) Log.e(TAG, "synthesize: Empty message for id: " + id + " at index: " + mPlayValue);
                return;
            }

            // Ensure destination directory exists
            File parentDir = destinationFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            // The old file is replaced by an empty one before synthesis. playFile treats a
            // zero-length file as not yet synthesized.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }

            // The utterance id is the item id, so the engine's onDone and onError callbacks
            // receive that id.
            destinationFile.createNewFile();
            // Synthesize to file
            mTextToSpeech.synthesizeToFile(message, null, destinationFile, id);
        } catch (Throwable e) {
            if (PSUtils.isDebug()) Log.e(TAG, "synthesize: Error during synthesis", e);
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Loads mCurrentMediaFile into the player. A missing or empty file is synthesized again
     * instead of played, and onDone then calls this method again.
     */
    protected void playFile() {
        try {
            if (mCurrentMediaFile == null || mCurrentMediaFile.isEmpty()) {
                if (PSUtils.isDebug()) Log.e(TAG, "playFile: mCurrentMediaFile is null or empty");
                return;
            }
            File audioFile = new File(mCurrentMediaFile);
            // These recovery calls can repeat, because each new synthesis ends by calling playFile
            // again.
            if (!audioFile.exists()) {
                if (PSUtils.isDebug()) Log.e(TAG, "playFile: Audio file does not exist: " + mCurrentMediaFile);
                synthesize(mCurrentId, audioFile); // Try to recover
                return;
            }
            if (audioFile.length() == 0) {
                if (PSUtils.isDebug()) Log.e(TAG, "playFile: Audio file is empty: " + mCurrentMediaFile);
                audioFile.delete();
                synthesize(mCurrentId, audioFile); // Try to recover
                return;
            }
            // Reset and prepare MediaPlayer
            try {
                // A reset is needed first because setDataSource is only allowed on an idle player,
                // and the player may be playing, paused, stopped or in an error state.
                mMediaPlayer.reset();
                Thread.sleep(50); // Small delay after reset
                mMediaPlayer.setDataSource(mCurrentMediaFile);
                mMediaPlayer.prepareAsync();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                if (PSUtils.isDebug()) Log.e(TAG, "playFile: Thread interrupted during reset", e);
            }
        } catch (IOException error) {
            if(PSUtils.isDebug())
            Log.e(TAG, "playFile: IOException occurred", error);
            // setDataSource or preparation failed with an IOException, so the file is treated as
            // unusable and synthesized again.
            File audioFile = new File(mCurrentMediaFile);
            if (audioFile.exists()) audioFile.delete();
            synthesize(mCurrentId, audioFile);
        } catch (Throwable error) {
            if(PSUtils.isDebug())
            Log.e(TAG, "playFile: Unexpected error", error);
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(error);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Called when a paragraph file finishes. For example, with 3 paragraphs and mPlayValue at 0,
     * the value becomes 1, the listener is told, and paragraph 1 is played. When paragraph 2
     * finishes, the value becomes 3, which equals the size, so the item is complete.
     */
    protected void onTTSDone(String id) {
        try {
            if(mTTSOk) {
                if(PSUtils.isDebug())
                Log.d(TAG, "TTS onDone: "+id);
                boolean hasnext = false;
                boolean pageComplete = false;
                // When playback has been paused or stopped, nothing advances and no callback is
                // sent.
                if (mIsPlaying) {
                    mPlayValue++;
                    if (mTTSArchive != null && mTTSArchive.size() > 0) {
                        TTSData current = mTTSArchive.get(id);
                        if (current != null) {
                            List<String> paragraphs = current.paragraphs;

                            if (paragraphs != null && paragraphs.size() > 0) {
                                if (mPlayValue < paragraphs.size()) {
                                    hasnext = true;
                                } else{
                                    pageComplete = true;
                                }
                            }
                        }
                    }
                }

                if(hasnext){
                    if (ttsPlayerCallback != null) {
                        ttsPlayerCallback.onParagraphChange(id, mPlayValue);
                    }
                    mediaControl(id, true);
                }
                else if (pageComplete){
                    // Rewinds for the next item and stops the loop. The callback decides whether
                    // to continue, for example by queueing the next page.
                    mPlayValue = 0;
                    mIsPlaying = false;
                    if (ttsPlayerCallback != null) {
                        ttsPlayerCallback.onPageReadComplete(true);
                    }
                }
            }
        }catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Returns false for null or empty input, and false when fewer than two characters remain after
     * the \s runs are removed.
     */
    protected boolean isValidString(String tempString) {
        try {
            if (TextUtils.isEmpty(tempString)) {
                return false;
            }
            //replace all whitespace with nothing JIC
            tempString = tempString.replaceAll("\\s+", "");

            // Of the remaining characters, at least one must not be whitespace according to
            // Character.isWhitespace.
            if (!TextUtils.isEmpty(tempString) && tempString.length() != 1) {
                char[] chars = tempString.toCharArray();
                int whiteSpaceAmmount = 0;
                for (char aChar : chars) {
                    if (Character.isWhitespace(aChar)) {
                        whiteSpaceAmmount++;
                    }
                }
                return whiteSpaceAmmount != tempString.length();
            }
            return false;
        }
        catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        // Reached only when an exception was caught and reported; the input then counts as valid.
        return true;
    }


    /**
     * Jumps to the paragraph at the given index. If playback is active, that paragraph's file
     * plays. Otherwise mediaControl pauses the player. The listener is told about the change in
     * both cases.
     */
    public void onSeekBarChange(String id, int value) {
        try {
            mPlayValue = value;
            mediaControl(id, mIsPlaying);
            if(ttsPlayerCallback != null){
                ttsPlayerCallback.onParagraphChange(id, mPlayValue);
            }
        }catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    public String getCurrentId(){
        return mCurrentId;
    }


    /**
     * Chooses the engine language in three steps: the configured language tag, then the device
     * default locale, then English.
     */
    protected void setLocale() {
        try{
            if(mTextToSpeech != null && ReaderManagerInstance.getInstance() != null) {
                String ttsLocale = ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().ttsLocale;
                if (ttsLocale != null && !TextUtils.isEmpty(ttsLocale)) {
                    Locale locale = Locale.forLanguageTag(ttsLocale);
                    if (locale != null) {
                        int result = mTextToSpeech.setLanguage(locale);
                        // Both results mean the engine cannot speak this language. For example, if
                        // the tag fr-CA is unsupported and so is the device default, English is
                        // used.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "Text To Speech language not available for " + ttsLocale);
                            // Fall back to users locale
                            result = mTextToSpeech.setLanguage(Locale.getDefault());
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "Text To Speech language not available user's default: " + Locale.getDefault());
                                // Fall back to English
                                mTextToSpeech.setLanguage(Locale.ENGLISH);
                            }
                        }
                    } else {
                        int result = mTextToSpeech.setLanguage(Locale.getDefault());
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "Text To Speech language not available user's default: " + Locale.getDefault());
                            // Fall back to English
                            mTextToSpeech.setLanguage(Locale.ENGLISH);
                        }
                    }
                } else {
                    int result = mTextToSpeech.setLanguage(Locale.getDefault());
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Text To Speech language not available user's default: " + Locale.getDefault());
                        // Fall back to English
                        mTextToSpeech.setLanguage(Locale.ENGLISH);
                    }
                }
            }
        }
        catch(Throwable ex){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

}
