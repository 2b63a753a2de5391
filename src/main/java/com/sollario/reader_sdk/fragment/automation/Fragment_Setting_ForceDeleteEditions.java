/*
 * Builds the auto-delete radio list from two parallel resource arrays, label and day count. It
 * checks the option matching the cleaner's current interval and passes each later choice to the
 * auto-cleaner. Any failure to reach the cleaner counts as no cleaner, so the screen starts on the
 * 0-day option and choices change nothing.
 */
package com.sollario.reader_sdk.fragment.automation;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.BaseFragment;

/**
 * The "delete downloaded editions" setting: never, or after one of the offered numbers of days.
 * Choosing an interval also deletes the editions that are already older.
 */
public class Fragment_Setting_ForceDeleteEditions extends BaseFragment {

    public static final String TAG = "PS_ForceDeleteEditions";

    /**
     * Holds one generated radio button per offered interval, each tagged with its day count as an
     * Integer.
     */
    protected RadioGroup mOptions;

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_setting_autodelete;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mOptions = root.findViewById(R.id.autodelete_options);
        String[] labels = getResources().getStringArray(R.array.ps_autodelete_labels);
        int[] days = getResources().getIntArray(R.array.ps_autodelete_days);
        IAutoCleaner cleaner = getAutoCleaner();
        // A missing or disabled cleaner counts as 0, so the option whose day count is 0 is
        // checked, if the array offers one.
        int selected = cleaner != null && cleaner.isEnabled() ? cleaner.getSelectedInterval() : 0;
        // Stops at the shorter array, so a label or day count without a partner gets no button.
        for (int i = 0; i < labels.length && i < days.length; i++) {
            RadioButton option = new RadioButton(root.getContext());
            option.setId(View.generateViewId());
            option.setText(labels[i]);
            option.setTag(days[i]);
            mOptions.addView(option);
            if (days[i] == selected) {
                option.setChecked(true);
            }
        }
        // Set after the loop, so checking the current option above does not call onIntervalChosen;
        // only a later choice does.
        mOptions.setOnCheckedChangeListener((group, checkedId) -> {
            View option = group.findViewById(checkedId);
            if (option != null && option.getTag() instanceof Integer) {
                onIntervalChosen((Integer) option.getTag());
            }
        });
    }

    /**
     * Any throwable while reaching the reader instance gives null, which every caller here treats
     * as no cleaner.
     */
    protected IAutoCleaner getAutoCleaner() {
        try {
            return ReaderManagerInstance.getInstance().getAutoCleaner();
        } catch (Throwable t) {
            return null;
        }
    }

    /** days 0 turns the automatic deletion off. */
    protected void onIntervalChosen(int days) {
        try {
            IAutoCleaner cleaner = getAutoCleaner();
            if (cleaner != null) {
                // Days 0 passes false for both flags; 7 days passes (true, 7, true, null).
                cleaner.setPurgeTimeInDays(days > 0, days, days > 0, null);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
