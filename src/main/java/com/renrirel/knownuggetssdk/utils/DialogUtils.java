/*
 * Builds and shows the app's custom toasts and dialogs from inflated layouts, each through a
 * single static call that keeps no state between calls. Most dialog methods follow the same
 * sequence. They inflate a layout with title, message and button views, fill in text and
 * visibility, and attach the view to an AlertDialog builder before creating the dialog. Only when
 * the dialog and its window exist do they set cancelability, a transparent background and no title
 * bar, wire the click handlers and show it, some only while the Activity is not finishing. Button
 * handlers report to one of the nested listener interfaces, and a null listener is allowed.
 */
package com.renrirel.knownuggetssdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapters.PdfListAdapter;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.PdfItem;

import java.util.List;

public class DialogUtils {


    /**
     * Shows a short custom toast from two string resource ids. The title view is hidden, so only
     * the description is visible. Any exception, such as an unknown resource id thrown by
     * getString, is caught and printed, so the caller never sees a failure.
     */
    public static void showToastResources(Context context, int title, int description) {
        try {
            LayoutInflater linf = LayoutInflater.from(context);
            final View layout = linf.inflate(LayoutIds.title_message_toast_layout, null);
            final TextView tvTitle = layout.findViewById(ViewIds.tvTitle);
            tvTitle.setVisibility(View.GONE);
            tvTitle.setText(context.getString(title));
            TextView tvDescription = layout.findViewById(ViewIds.tvMessage);
            tvDescription.setText(context.getString(description));
            // A Toast built with its own view is used so the custom title/message layout can be
            // shown.
            Toast myToast = new Toast(context);
            // TOP combined with FILL_HORIZONTAL puts the toast at the top edge, stretched across
            // the screen width. The zero offsets add no shift.
            myToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            myToast.setDuration(Toast.LENGTH_SHORT);
            myToast.setView(layout);
            myToast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows a dialog with three buttons labelled by the three string resource ids.
     * firstButtonRequired is passed on as showCancel, which buildThreeButtonDialog consults only
     * together with hideThirdButton. Every hide flag is false here, so all three buttons show
     * whatever firstButtonRequired is.
     */
    public static void showThreeButtonDialog(final Context context, int intTitle1, int intTitle2, int intTitle3, int title, int description
            , boolean firstButtonRequired, boolean cancelable, ThreeButtonListener listener) {
        buildThreeButtonDialog(context, intTitle1, false, intTitle2, false, intTitle3, false, title, description,
                firstButtonRequired, cancelable, listener);
    }


    /**
     * okText labels OK, drawn in red, and cancelText labels Cancel, drawn in green; all texts are string
     * resource ids.
     */
    public static void showOkCancelDialogRes(final Context context, int okText, int cancelText, int intTitle, int description, boolean showCancel, boolean cancelable
            , OkCancelListener listener) {
        // Besides the button colours, this variant shows the dialog only while the Activity is not
        // finishing.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.title_message_dialog, null);
        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);
        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);

        // setText with an int treats it as a string resource id, so an id that names no string
        // resource throws here.
        tvOk.setText(okText);
        tvOk.setTextColor(context.getResources().getColor(ColorResources.KnColorRed));

        tvCancel.setText(cancelText);
        tvCancel.setTextColor(context.getResources().getColor(ColorResources.green_color_picker));
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(intTitle);
        tvDescription.setText(description);

        builder.setView(view);
        // create builds the dialog without showing it, so the window can be configured and the
        // handlers attached before show.
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Everything from cancelability to show happens only when create returned a dialog with a
        // window. Otherwise the method returns and nothing appears.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            // A transparent window background leaves the inflated layout to supply the visible
            // background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Requested before show so the window has no title area above the custom view.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses, then calls back. With a null listener the button only closes the
                    // dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                }
            });

            // context is cast to Activity, so any other kind of Context throws ClassCastException
            // here. If the Activity is finishing, the dialog is built but never shown, and no
            // callback can fire.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows a form dialog with a plain-string title and message, an input field with the given
     * hint, and OK/Cancel labels from string resource ids. OK hands the trimmed remark to the
     * listener, and Cancel dismisses and calls onCancelClicked.
     */
    public static void showRemarkDialog(final Context context, int ok, int cancel, String title, String message, String hint, boolean showCancel, boolean cancelable,
                                        RemarkDialogListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.layout_return_form, null);
        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);
        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);
        final EditText etRemark = view.findViewById(ViewIds.etRemark);
        etRemark.setHint(hint);
        tvOk.setText(ok);
        tvCancel.setText(cancel);
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        tvDescription.setText(message);

        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK closes the dialog only when the trimmed remark is non-empty, but the
                    // listener is called either way. For input "   " the dialog stays open and
                    // onRemarkSubmitted receives "", so listeners must handle an empty remark
                    // themselves.
                    if (!etRemark.getText().toString().trim().isEmpty()) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onRemarkSubmitted(etRemark.getText().toString().trim());
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                }
            });
            // Shown without the Activity cast or the isFinishing check used by
            // showOkCancelDialogRes.
            dialog.show();
        }
    }


    /**
     * okText and cancelText are resource ids for the OK and Cancel labels; title and
     * message are the title and message shown.
     */
    public static void showOkCancelDialogStrings(final Context context, int okText, int cancelText, final String title
            , String message, boolean showCancel, boolean cancelable, final OkCancelListener listener) {
        // The labels come from resource ids, while the title and message are plain strings. No
        // colours are applied, so both labels keep the layout's colours.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.title_message_dialog, null);
        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);
        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);
        tvOk.setText(okText);
        tvCancel.setText(cancelText);
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        tvDescription.setText(message);

        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss here, the reverse of the other OK/Cancel
                    // variants, so the dialog is still showing while the callback executes.
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * Uses the framework android.app.AlertDialog instead of the androidx one. It never sets button
     * labels or colours, so OK and Cancel show the layout's own text. The title and description
     * are string resource ids.
     */
    public static void showAlertOkCancelDialog(final Context context, int intTitle, int description, boolean showCancel, boolean cancelable
            , final OkCancelListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.title_message_dialog, null);
        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);
        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(intTitle);
        tvDescription.setText(description);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * Same toast as showToastResources, but the description is a plain string. The hidden title is
     * still resolved, so an invalid title id makes getString throw, the catch swallows it, and no
     * toast appears.
     */
    public static void showToastByStrings(Context context, int title, String description) {
        try {
            LayoutInflater linf = LayoutInflater.from(context);

            final View layout = linf.inflate(LayoutIds.title_message_toast_layout, null);

            final TextView tvTitle = layout.findViewById(ViewIds.tvTitle);

            tvTitle.setVisibility(View.GONE);

            tvTitle.setText(context.getString(title));

            TextView tvDescription = layout.findViewById(ViewIds.tvMessage);

            tvDescription.setText(description);

            Toast myToast = new Toast(context);
            myToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            myToast.setDuration(Toast.LENGTH_SHORT);
            myToast.setView(layout);
            myToast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Three-button dialog built from string resource ids. Each hide flag hides its button when
     * true.
     */
    public static void buildThreeButtonDialog(final Context context, int intTitle1, boolean hideFirstButton, int intTitle2, boolean hideSecondButton, int intTitle3, boolean hideThirdButton, int title
            , int description, boolean showCancel, boolean cancelable, final ThreeButtonListener listener) {

        // The first and second buttons reuse the OK and Cancel views, and the third uses its own
        // view. The second and third labels are coloured green once the dialog exists, while the
        // first keeps the layout colour.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.title_message_dialog, null);

        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);

        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);
        final TextView thirdButton = view.findViewById(ViewIds.third_btn);
        // Both labels are string resource ids, and the third button's label is set further down,
        // after its visibility is decided.
        tvOk.setText(intTitle1);
        tvCancel.setText(intTitle2);

        // This VISIBLE is always overwritten by the check on hideThirdButton below.
        thirdButton.setVisibility(View.VISIBLE);
        if (hideFirstButton) {
            tvOk.setVisibility(View.GONE);
        } else {
            tvOk.setVisibility(View.VISIBLE);
        }
        if (hideSecondButton) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
        }
        // The third button is hidden only when hideThirdButton is true and showCancel is false;
        // every other combination shows it.
        if (hideThirdButton && !showCancel) {
            thirdButton.setVisibility(View.GONE);
        } else {
            thirdButton.setVisibility(View.VISIBLE);
        }


        tvTitle.setText(title);

        tvDescription.setText(description);
        thirdButton.setText(intTitle3);

        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Each of the three buttons dismisses and then reports which one was pressed. None of
            // the callbacks carries any data.
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onFirstBtnClicked();
                    }
                }
            });
            tvCancel.setTextColor(context.getResources().getColor(ColorResources.green_color_picker));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSecondBtnClicked();
                    }
                }
            });
            thirdButton.setTextColor(context.getResources().getColor(ColorResources.green_color_picker));
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onThirdBtnClicked();
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * Shows a message with a single OK button that only dismisses. The message goes into the
     * tvMessage view. Cancelability is never set, so the dialog keeps the builder's default.
     */
    public static void showMessageDialog(Context context, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(LayoutIds.dialog_without_icon, null);

        final TextView tvTitle = view.findViewById(ViewIds.tvMessage);
        tvTitle.setText(message);

        final TextView tvOk = view.findViewById(ViewIds.tvOk);

        builder.setView(view);

        final AlertDialog dialog = builder.create();


        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }


    /**
     * Shows an OK/Cancel dialog whose texts are all plain strings. A null or empty okText or
     * cancelText leaves that button with the layout's text. For example, okText "Delete" with a
     * null cancelText shows Delete next to the layout's own cancel label.
     */
    public static void showOkCancelDialogCustomLabels(final Context context, String title, String message, boolean showCancel
            , String okText, String cancelText, boolean cancelable, final OkCancelListener listener) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.title_message_dialog, null);
        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);
        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);

        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        tvDescription.setText(message);
        if (okText != null && !okText.isEmpty()) {
            tvOk.setText(okText);
        }
        if (cancelText != null && !cancelText.isEmpty()) {
            tvCancel.setText(cancelText);
        }

        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Passes null for both labels, so each button keeps the text defined in the layout.
     */
    public static void showOkCancelDialogDefaultLabels(final Context context, String title, String message, boolean showCancel
            , boolean cancelable, final OkCancelListener listener) {
        showOkCancelDialogCustomLabels(
                context,
                title,
                message,
                showCancel,
                null,
                null,
                cancelable,
                listener
        );
    }


    /**
     * Lists pdfItems through PdfListAdapter in a dialog. Tapping a row sends the matching PdfItem
     * to the listener and closes the dialog. Cancelability is left at the builder's default.
     */
    public static void showPdfItemPicker(Context context, List<PdfItem> pdfItems, PdfItemListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_with_list, null);
        TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        // The title is a string literal rather than a resource, so it is not localized.
        tvTitle.setText("Choose a file");
        ListView lvShared = view.findViewById(ViewIds.lvItems);
        lvShared.setAdapter(new PdfListAdapter(context, pdfItems));

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            lvShared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (listener != null) {
                        // position indexes pdfItems directly, which relies on the adapter showing
                        // exactly that list in the same order. The listener runs before dismiss.
                        listener.onItemSelected(pdfItems.get(position));
                    }
                    dialog.dismiss();
                }
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            dialog.show();
        }
    }


    /**
     * Same as showOkCancelDialogRes, including the Activity cast and the isFinishing check before
     * show, but neither button is recoloured.
     */
    public static void showOkCancelDialogResActive(final Context context, int okText, int cancelText, int intTitle, int description, boolean showCancel, boolean cancelable
            , OkCancelListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.title_message_dialog, null);
        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);
        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);

        tvOk.setText(okText);

        tvCancel.setText(cancelText);
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(intTitle);
        tvDescription.setText(description);

        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                }
            });

            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Same as showOkCancelDialogResActive, except there is no isFinishing check and the Cancel
     * label is coloured green. OK keeps the layout's colour.
     */
    public static void showOkCancelDialogResPlain(final Context context, int okText, int cancelText, int intTitle, int description, boolean showCancel, boolean cancelable,
                                                  final OkCancelListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutIds.title_message_dialog, null);
        final TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        final TextView tvDescription = view.findViewById(ViewIds.tvMessage);
        final TextView tvOk = view.findViewById(ViewIds.tvOk);
        final TextView tvCancel = view.findViewById(ViewIds.tvCancel);

        tvOk.setText(okText);

        tvCancel.setText(cancelText);
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(intTitle);
        tvDescription.setText(description);

        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                }
            });
            tvCancel.setTextColor(context.getResources().getColor(ColorResources.green_color_picker));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Two-button callbacks, each fired from the matching click handler. Depending on the method,
     * the dialog is dismissed before or after the callback.
     */
    public interface OkCancelListener {
        void onOkClicked();

        void onCancelClicked();
    }

    /**
     * Callbacks for buildThreeButtonDialog: first is the OK view, second the Cancel view, third
     * the separate third view.
     */
    public interface ThreeButtonListener {
        void onFirstBtnClicked();

        void onSecondBtnClicked();

        void onThirdBtnClicked();
    }

    /**
     * onRemarkSubmitted receives the trimmed field text, possibly empty, on every OK press.
     * onCancelClicked follows a dismiss.
     */
    public interface RemarkDialogListener {
        void onRemarkSubmitted(String remarks);

        void onCancelClicked();
    }


    /**
     * Receives the row chosen in showPdfItemPicker. No callback fires if the dialog is closed
     * without a selection.
     */
    public interface PdfItemListener {
        void onItemSelected(PdfItem item);
    }
}
