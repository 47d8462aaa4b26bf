/*
 * Tests PdfListAdapter's row binding and its formatSize helper, calling getView against a plain
 * FrameLayout parent. The second getView passes the first row as convertView, which checks that a
 * recycled row is rebound to the new item's name and size.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.PdfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfListAdapterTest {

    /**
     * Builds a PdfItem with only its name and byte size set.
     */
    private static PdfItem pdf(String name, long size) {
        PdfItem item = new PdfItem();
        item.setName(name);
        item.setSize(size);
        return item;
    }

    /** The attachment list names each PDF and gives its size in 1024-based units. */
    @Test
    public void rowsShowNameAndSizeInTheLargestFittingUnit() {
        List<PdfItem> items = new ArrayList<>();
        // 1536 bytes is 1536 / 1024 = 1.5 KB, shown with one decimal place.
        items.add(pdf("Safety manual.pdf", 1536));
        // 3 * 1024 * 1024 bytes divides by 1024 twice to exactly 3, shown as "3 MB" with no
        // decimal part.
        items.add(pdf("Route map.pdf", 3L * 1024 * 1024));
        items.add(pdf("Note.pdf", 512));
        PdfListAdapter adapter = new PdfListAdapter(RuntimeEnvironment.getApplication(), items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View first = adapter.getView(0, null, parent);
        assertEquals("Safety manual.pdf", ((TextView) first.findViewById(ViewIds.tvPdfName)).getText().toString());
        assertEquals("1.5 KB", ((TextView) first.findViewById(ViewIds.tvPdfSize)).getText().toString());
        View recycled = adapter.getView(1, first, parent);
        assertEquals("Route map.pdf", ((TextView) recycled.findViewById(ViewIds.tvPdfName)).getText().toString());
        assertEquals("3 MB", ((TextView) recycled.findViewById(ViewIds.tvPdfSize)).getText().toString());
        // 512 is below 1024, so no unit larger than bytes fits and the text reads "512 Byte(s)".
        assertEquals("512 Byte(s)", adapter.formatSize(512));
    }
}
