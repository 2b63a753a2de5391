/*
 * Holds the audio banner state and the last audio item pressed on the live screens. The banner
 * state is LiveData that starts at Disabled. After addObserver runs, every press from the SDK's
 * audio-button event goes to onAudioPressed. That method remembers the item and either plays it at
 * once or shows the overlay, and the UI then calls playNow or addToQueue, which pass the
 * remembered item to the audio helper. clear, which onCleared also runs, removes the forever
 * observer, because observeForever is never removed on its own.
 */
package com.sollario.livesdk.viewmodels;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.sollario.livesdk.SollaRioSdk;
import com.sollario.livesdk.enums.AudioBannerStates;
import com.sollario.livesdk.media.SDKAudioHelper;
import com.sollario.reader_sdk.component.audio.IAudioItem;

import javax.inject.Inject;

import dagger.hilt.android.lifecycle.HiltViewModel;

/**
 * State of the audio sheets: which banner shows (playing banner, play-now/add-to-queue overlay,
 * queue details) and the last item whose audio button was pressed.
 */
@HiltViewModel
public class AudioSheetsViewModel extends ViewModel {
    private final SDKAudioHelper sdkAudioHelper;
    /**
     * Starts at Disabled, so observers see a hidden banner until a press or an explicit state
     * change.
     */
    private final MutableLiveData<AudioBannerStates> audioBannerState = new MutableLiveData<>(AudioBannerStates.Disabled);
    private IAudioItem lastAudioItem;
    private boolean coldStarts = true;
    /**
     * Kept in a field so that removeObserver in clear gets the same instance that observeForever
     * got; a fresh method reference would be a different object.
     */
    private final Observer<IAudioItem> audioPressedObserver = this::onAudioPressed;
    /**
     * Guards addObserver and clear, so repeated calls neither register twice nor remove an
     * observer that was never added.
     */
    private boolean observing = false;

    @Inject
    public AudioSheetsViewModel(SDKAudioHelper sdkAudioHelper) {
        this.sdkAudioHelper = sdkAudioHelper;
    }

    public SDKAudioHelper getSdkAudioHelper() {
        return sdkAudioHelper;
    }

    public LiveData<AudioBannerStates> getAudioBannerState() {
        return audioBannerState;
    }

    public void setAudioBannerState(AudioBannerStates state) {
        // setValue only works on the main thread; postValue delivers later, so a state set from
        // another thread is not returned by getValue right away.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            audioBannerState.setValue(state);
        } else {
            audioBannerState.postValue(state);
        }
    }

    public IAudioItem getLastAudioItem() {
        return lastAudioItem;
    }

    public boolean getColdStarts() {
        return coldStarts;
    }

    public void setColdStarts(boolean coldStarts) {
        this.coldStarts = coldStarts;
    }

    /** Listens for the audio buttons of the live screens. */
    public void addObserver() {
        if (!observing) {
            SollaRioSdk.INSTANCE.getAudioButtonPressedEvent().observeForever(audioPressedObserver);
            observing = true;
        }
    }

    /** Nothing queued: the item plays at once. Else the overlay asks whether to play it now or queue it. */
    private void onAudioPressed(IAudioItem item) {
        // A null event is ignored and leaves the last item as it was.
        if (item == null) return;
        lastAudioItem = item;
        // Example: with 0 items in the helper the item plays at once; with 3 items the overlay
        // asks.
        if (sdkAudioHelper.getItemCount() == 0) {
            playNow();
        } else {
            setAudioBannerState(AudioBannerStates.AudioBannerOverLay);
        }
    }

    public void playNow() {
        // true plays the item now, while addToQueue passes false; the banner still switches to
        // playing when no item was remembered.
        if (lastAudioItem != null) sdkAudioHelper.audioPressed(lastAudioItem, true);
        setAudioBannerState(AudioBannerStates.AudioBannerPlaying);
    }

    public void addToQueue() {
        if (lastAudioItem != null) sdkAudioHelper.audioPressed(lastAudioItem, false);
        setAudioBannerState(AudioBannerStates.AudioBannerPlaying);
    }

    public void goToQueue() {
        setAudioBannerState(AudioBannerStates.AudioBannerDetails);
    }

    public void goToBanner() {
        setAudioBannerState(AudioBannerStates.AudioBannerPlaying);
    }

    public void hideTTS() {
        setAudioBannerState(AudioBannerStates.Disabled);
    }

    public void reset() {
        // With the item forgotten, a later playNow without a new press only changes the banner.
        lastAudioItem = null;
        setAudioBannerState(AudioBannerStates.Disabled);
    }

    public void clear() {
        if (observing) {
            SollaRioSdk.INSTANCE.getAudioButtonPressedEvent().removeObserver(audioPressedObserver);
            observing = false;
        }
    }

    @Override
    protected void onCleared() {
        clear();
    }
}
