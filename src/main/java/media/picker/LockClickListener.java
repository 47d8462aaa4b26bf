/*
 * Toggles the keep-original option in the picker. It first counts selected items over
 * config.originalMaxSize, and if there are any, a message dialog shows that count and the limit
 * while the lock state stays unchanged.
 */
package media.picker;

import android.graphics.Color;
import android.view.View;

import com.renrirel.knownuggetssdk.StringResources;

import dialog.MessageDialog;

public class LockClickListener implements View.OnClickListener {

    public final PickerActivity picker;

    public LockClickListener(PickerActivity picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {

        int count = PickerActivity.countOverOriginal(picker);
        if (count > 0) {
            MessageDialog.newInstance("", picker.getString(StringResources.error_over_original_count, count, picker.config.originalMaxSize))
                    .show(picker.getSupportFragmentManager(), MessageDialog.class.getName());
            return;
        }

        // The check view mirrors the new state, and unlocking also resets its colour to white.
        picker.originalLocked = !picker.originalLocked;
        PickerActivity.getOriginalCheckView(picker).setChecked(picker.originalLocked);
        if (!picker.originalLocked)
            PickerActivity.getOriginalCheckView(picker).setColor(Color.WHITE);


    }
}
