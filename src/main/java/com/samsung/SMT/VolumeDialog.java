/*
 * Lets the user pick a voice volume from 0 to 100 on a seek bar inside an alert dialog, with the
 * value stored under "Voice Volume" in the private "SamsungTTSSettings" preferences. When the
 * dialog is built, the stored value is loaded into both the working value and the last saved
 * value. Drags update the working value. OK writes it to preferences and makes it the new saved
 * value. Cancel, or leaving the screen without a button press, sends the seek bar back to the
 * saved value.
 */
package com.samsung.SMT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

/**
 * You can choose desired value for volume using this dialog;
 */
public class VolumeDialog extends DialogFragment
{
    /**
     * Range 0 to MAX_VOLUME_INDEX; a volume step is one unit of progress.
     */
    private SeekBar mSeekBar;
    private int mProgress;
    /**
     * Last value written to or read from preferences, restored by onCancel.
     */
    private int mSavedVolumeIndex = 100;
    /**
     * Set only by the Cancel button, so that onPause does not dismiss and cancel a second time.
     */
    private boolean mPressedButton = false;

    private static final int MAX_VOLUME_INDEX = 100;

    /**
     * Assigned in onCreateDialog; setVoiceVolume and getVoiceVolume need that call to have run
     * first.
     */
    private SharedPreferences m_oSharedPrefs = null;

    static String SAVED_INSTANCE_PROGRESS = "saved_progress";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity oActivity = getActivity();
        Context pContext = oActivity.getApplicationContext();
        m_oSharedPrefs = pContext.getSharedPreferences("SamsungTTSSettings", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(oActivity);
        // Layout
        builder.setTitle(R.string.samsung_tts_volume);// sets up dialog title
        LayoutInflater inflater = (LayoutInflater) pContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.samsung_tts_volume, null);
        builder.setView(mainView);
        mSeekBar = (SeekBar) mainView.findViewById(R.id.seekbar);
        mSeekBar.setMax(MAX_VOLUME_INDEX);
        mSeekBar.incrementProgressBy(1);
        // InitProgress
        mProgress = mSavedVolumeIndex=getVoiceVolume();
        setProgress(mProgress);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touches on the bar change the working value, so the calls to setProgress
                // from this class do not feed back here.
                if (fromUser) {
                    mProgress = progress;
                    setProgress(mProgress);
                }
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The new value is committed before it becomes the saved value, so a later cancel
                // keeps it.
                setVoiceVolume(mProgress);
                mSavedVolumeIndex = mProgress;
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mPressedButton = true;
                onCancel(dialog);
            }
        });
        return builder.create();
    }

    private void setProgress(int progress){
               mSeekBar.setProgress(progress);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVED_INSTANCE_PROGRESS, mProgress);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause(){
        // Leaving the screen with the dialog open behaves like a cancel: the dialog closes and the
        // bar goes back to the saved volume.
        if (!mPressedButton){
            dismiss();
            onCancel(getDialog());
        }
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);        
    }
    
    @Override
    public void onCancel(DialogInterface dialog){
        setProgress(mSavedVolumeIndex);
        super.onCancel(dialog);
    }

    /* (non-Javadoc)
     * @see android.app.DialogFragment#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /* (non-Javadoc)
     * Sets the value of voice volume to the corresponding in shared preferences
     */
    private void setVoiceVolume(int iVolumeLevel){
        SharedPreferences.Editor prefSettingsEditor = m_oSharedPrefs.edit();
        prefSettingsEditor.putInt("Voice Volume", iVolumeLevel);
        // commit writes synchronously and blocks until the value is stored.
        prefSettingsEditor.commit();
    }
    
    /* (non-Javadoc)
     * Returns the voice volume stored in shared preferences, 100 if none is stored
     */
    private int getVoiceVolume () {
        // Falls back to 100 when nothing is stored, which is the bar's maximum.
        return m_oSharedPrefs.getInt("Voice Volume", 100);
}
}
