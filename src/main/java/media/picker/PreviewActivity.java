/*
 * Reuses PickerActivity's pager to preview the already-selected items passed in the launching
 * intent, starting at the first one, which is shown checked. If the shared SelectionConfig is
 * disabled, the activity returns RESULT_CANCELED and closes right after super.onCreate.
 */
package media.picker;

import android.content.Intent;
import android.os.Bundle;

import model.MediaItem;
import model.SelectionConfig;

import java.util.List;

public class PreviewActivity extends PickerActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SelectionConfig selectionSpec = SelectionConfig.getInstance();

        if (!selectionSpec.enabled) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Intent intent = getIntent();

        // The intent must carry this bundle with a non-empty state_selection list, since
        // selected.get(0) needs at least one item.
        Bundle bundle = intent.getBundleExtra("extra_default_bundle");
        List<MediaItem> selected = bundle.getParcelableArrayList("state_selection");

        mediaAdapter.setItems(selected);
        mediaAdapter.notifyDataSetChanged();

        if (config.countable) {
            // The first previewed item is shown as number 1 in countable mode.
            checkView.setCheckedNum(1);
        } else {
            checkView.setChecked(true);
        }

        currentPosition = 0;
        showMedia(selected.get(0));
    }

}
