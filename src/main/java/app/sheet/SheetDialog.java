/*
 * A BottomSheetDialog created with the given theme, adding no behavior of its own.
 */
package app.sheet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetDialog extends BottomSheetDialog {
    public SheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }
}
