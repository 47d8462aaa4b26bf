/*
 * On each tap, reads the item at the pager's current position. If that item is already selected,
 * it is removed; if not, it is added only when PickerActivity.canSelect allows it. The check view
 * is then updated as a numbered badge or a plain check, following config.countable.
 * updateSelectionUi runs after every tap, including one that canSelect refused.
 */
package media.picker;

import android.view.View;

import model.MediaItem;

// Toggles the selection of the item currently shown in the pager.
public class ItemClickListener implements View.OnClickListener {

    public final PickerActivity picker;

    public ItemClickListener(PickerActivity picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        MediaItem item = picker.mediaAdapter.getItem(picker.viewPager.getCurrentItem());
        if (picker.selectionManager.isSelected(item)) {

            picker.selectionManager.remove(item);

            if (picker.config.countable) {
                picker.checkView.setCheckedNum(Integer.MIN_VALUE);
            } else {
                picker.checkView.setChecked(false);
            }

        } else {

            if (PickerActivity.canSelect(picker,item)) {

                // The item is added before getCheckedNum is asked, so the number shown counts this
                // item.
                picker.selectionManager.add(item);

                if (picker.config.countable) {
                    picker.checkView.setCheckedNum(picker.selectionManager.getCheckedNum(item));
                } else {
                    picker.checkView.setChecked(true);
                }

            }
        }
        PickerActivity.updateSelectionUi(picker);

    }
}
