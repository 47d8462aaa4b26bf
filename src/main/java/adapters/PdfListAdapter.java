/*
 * Lists PDF items by name and size, with sizes turned into readable text by formatSize. Rows are
 * reused through a PdfViewHolder kept in the view's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.PdfItem;
import com.renrirel.knownuggetssdk.ViewIds;

import java.text.DecimalFormat;
import java.util.List;

public class PdfListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<PdfItem> pdfItems;

    public PdfListAdapter(Context context, List<PdfItem> pdfItems) {
        this.pdfItems = pdfItems;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Divides by 1024 for each step up through KB, MB, GB and TB, and keeps at most two decimals.
     * For example, 1536 gives "1.5 KB" and 5242880 gives "5 MB". Values under 1024 keep the byte
     * count, shown with the default locale's grouping, so 1000 reads "1,000 Byte(s)" in English.
     */
    public String formatSize(long size) {
        DecimalFormat dec = new DecimalFormat();
        dec.setMaximumFractionDigits(2);

        double megaByte = size;
        try {
            if (megaByte < 1024.0) {
                return dec.format(size) + " Byte(s)";
            } else if (megaByte >= 1024.0 && megaByte < (1024.0 * 1024.0)) {
                return dec.format(megaByte / 1024) + " KB";
            } else if (megaByte >= (1024.0 * 1024.0) && megaByte < (1024.0 * 1024 * 1024)) {
                return dec.format(megaByte / (1024 * 1024)) + " MB";
            } else if (megaByte >= (1024.0 * 1024 * 1024) && megaByte < (1024.0 * 1024 * 1024 * 1024)) {
                return dec.format(megaByte / (1024.0 * 1024 * 1024)) + " GB";
            } else {
                // Anything at or above 1024 to the fourth power is shown in TB, however large.
                return dec.format(megaByte / (1024.0 * 1024 * 1024 * 1024)) + " TB";
            }
        } catch (Exception e) {
            // If formatting throws, falls back to the raw number followed by " Byte(s)".
            return String.valueOf(size) + " Byte(s)";
        }
    }

    @Override
    public int getCount() {
        return pdfItems.size();
    }

    @Override
    public Object getItem(int i) {
        return pdfItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PdfViewHolder viewHolder;
        if (view == null) {
            // The child views are looked up only when a new row is inflated; recycled rows reuse
            // the holder in their tag.
            view = inflater.inflate(LayoutIds.pdf_list_item, null);
            viewHolder = new PdfViewHolder();
            viewHolder.nameView = view.findViewById(ViewIds.tvPdfName);
            viewHolder.sizeView = view.findViewById(ViewIds.tvPdfSize);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PdfViewHolder) view.getTag();
        }
        viewHolder.nameView.setText(pdfItems.get(i).getName());
        viewHolder.sizeView.setText(formatSize(pdfItems.get(i).getSize()));
        return view;
    }


    public static class PdfViewHolder {
        public TextView nameView;
        public TextView sizeView;
    }
}
