/*
 * Stores analytics records in three SQLite tables: payment events, user events and user
 * exceptions. It reads them back as payment events with their user events and exceptions attached.
 * Inserts, the emptiness check and the payment fetch are queued on the executor, and their results
 * reach callers through ResultCallback. clearAll, deletePaymentEvent, getUserEvents,
 * getUserExceptions and paymentEventExists run on the calling thread. User events and exceptions
 * are linked to a payment by sharing its value in the _id column.
 */
package com.cashfree.pg.cf_analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cashfree.pg.base.ResultCallback;
import com.cashfree.pg.base.logger.CFLogger;
import com.cashfree.pg.base.util.StringUtils2;
import com.cashfree.pg.cf_analytics.crash.UserException;
import com.cashfree.pg.cf_analytics.database.AnalyticsDatabaseHelper;
import com.cashfree.pg.cf_analytics.database.UserEvent;
import com.cashfree.pg.cf_analytics.database.PaymentEvent;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@Instrumented
public final class AnalyticsDatabase {

    /**
     * Runs the queued inserts and queries, and is exposed through getExecutor.
     */
    public final ExecutorService executor;
    public final AnalyticsDatabaseHelper dbHelper;

    public AnalyticsDatabase(
            AnalyticsDatabaseHelper dbHelper,
            ExecutorService executor) {
        this.dbHelper = dbHelper;
        this.executor = executor;
    }

    /**
     * to store the user events/actions performed by the user locally
     *
     * @param userEvent {@link UserEvent} instance that stores all event/action based telemetry data in memory
     */
    public void addUserEvent(UserEvent userEvent) {
        // Returns immediately, and the row is written later on the executor.
        executor.execute(() -> insertUserEvent(userEvent));
    }

    private void insertUserEvent(UserEvent userEvent) {
        // Records with a null or empty id are dropped without a write, because _id is what ties
        // them to a payment.
        if (StringUtils2.isEmpty(userEvent.getId())) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", userEvent.getId());
        values.put("name", userEvent.getName());
        values.put("network_type", userEvent.getNetworkType());
        values.put("free_ram", userEvent.getFreeRam());
        values.put("extra_params", userEvent.getExtraParams());
        values.put("timestamp", userEvent.getTimestamp());
        // The insert goes through the instrumented wrapper rather than calling db.insert directly.
        // The null argument is the nullColumnHack, which is unused since values always has
        // columns.
        SQLiteInstrumentation.insert(db,
                "USER_EVENT", null,
                values);
    }


    /**
     * to store the user exception occurred locally
     *
     * @param exception to be recorded
     */
    public void addUserException(UserException exception, Runnable onCrash) {
        executor.execute(() -> {
            insertUserException(exception, onCrash);
        });
    }

    private void insertUserException(UserException exception, Runnable onCrash) {
        if (StringUtils2.isEmpty(exception.getId())) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", exception.getId());
        values.put("exception_level", exception.getLevel());
        values.put("exception_culprit", exception.getCulprit());
        values.put("timestamp", exception.getTimestamp());
        values.put("exception_values", exception.getValues());
        SQLiteInstrumentation.insert(db,
                "USER_EXCEPTION",
                null,
                values);


        // onCrash runs on the executor only after the insert call returns, and it does not run
        // when the id was empty.
        if (onCrash != null){
            onCrash.run();
        }
    }

    /**
     * add overall payment details locally
     *
     * @param paymentEvent {@link PaymentEvent} instance that stores the overall payment details locally
     */
    public void addPaymentEvent(PaymentEvent paymentEvent) {
        executor.execute(() -> insertPaymentEvent(paymentEvent));
    }

    private void insertPaymentEvent(PaymentEvent paymentEvent) {
        // An empty id means nothing is stored.
        if (StringUtils2.isEmpty(paymentEvent.getId())) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Skips the insert when a row with this id is already present, so each payment id is
        // stored at most once.
        if (paymentEventExists(db, paymentEvent.getId())) return;

        ContentValues values = new ContentValues();
        values.put("_id", paymentEvent.getId());
        values.put("environment", paymentEvent.getEnvironment());
        values.put("sdk_version", paymentEvent.getSdkVersion());
        values.put("release_version", paymentEvent.getReleaseVersion());
        values.put("source", paymentEvent.getSource());
        values.put("request_id", paymentEvent.getRequestId());
        values.put("contexts", paymentEvent.getContexts());
        values.put("timestamp", paymentEvent.getTimestamp());
        SQLiteInstrumentation.insert(db,
                "PAYMENT_EVENT",
                null,
                values);
    }

    /*
    checks whether any payment events are stored and
        passes the result to the callback
     */
    public void checkPaymentEvents(ResultCallback<Boolean> callback) {
        executor.execute(() -> queryHasPaymentEvents(callback));
    }

    /**
     * Passes true to the callback when the payment table has at least one row. The callback is
     * invoked on the executor thread.
     */
    private void queryHasPaymentEvents(ResultCallback<Boolean> callback) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "PAYMENT_EVENT");
        callback.onResult(count > 0);
    }

    /**
     * clear the database
     */
    public void clearAll() {
        // Runs on the calling thread, not the executor.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Takes an extra reference before the deletes. The close at the end releases a reference
        // rather than necessarily shutting the database.
        db.acquireReference();
        // Null selection and arguments delete every row, so all three tables end up empty.
        SQLiteInstrumentation.delete(db,
                "PAYMENT_EVENT",
                null,
                null);
        SQLiteInstrumentation.delete(db,
                "USER_EVENT",
                null,
                null);
        SQLiteInstrumentation.delete(db,
                "USER_EXCEPTION",
                null,
                null);
        db.close();
    }

    /**
     * remove the payment event and its user events and exceptions from the database
     */
    public void deletePaymentEvent(PaymentEvent paymentEvent) {
        // The same id is matched against _id in all three tables. This removes the payment row
        // along with the user events and exceptions stored under that payment's id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.acquireReference();
        String selection = "_id = ?";
        String[] selectionArgs = {paymentEvent.getId()};

        SQLiteInstrumentation.delete(db,
                "PAYMENT_EVENT",
                selection,
                selectionArgs);
        SQLiteInstrumentation.delete(db,
                "USER_EVENT",
                selection,
                selectionArgs);
        SQLiteInstrumentation.delete(db,
                "USER_EXCEPTION",
                selection,
                selectionArgs);
        db.close();
    }

    /**
     * Returns the user events whose _id equals paymentId, oldest timestamp first. An unknown id
     * gives an empty list.
     */
    public final List<UserEvent> getUserEvents(String paymentId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        String sortOrder = "timestamp ASC";
        String selection = "_id = ?";
        String[] selectionArgs = {paymentId};
        cursor = SQLiteInstrumentation.query(db,
                "USER_EVENT",
                null,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);

        ArrayList<UserEvent> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {

                // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
                // The catch below then ends the loop and keeps the rows already read.
                String id = cursor.getString(
                        cursor.getColumnIndexOrThrow("_id"));
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));
                String networkType = cursor.getString(
                        cursor.getColumnIndexOrThrow("network_type"));
                String freeRam = cursor.getString(
                        cursor.getColumnIndexOrThrow("free_ram"));
                String extraParams = cursor.getString(
                        cursor.getColumnIndexOrThrow("extra_params"));
                long timestamp = cursor.getLong(
                        cursor.getColumnIndexOrThrow("timestamp"));
                result.add(new UserEvent(id, name, networkType, freeRam, extraParams, timestamp));
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            // The partial list is still returned after this warning, and finally closes the cursor
            // on every path.
            CFLogger.getInstance().warn("CFAnalyticsDatabase", "Handled Gracefully, message: " + illegalArgumentException.getMessage());
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Mirrors getUserEvents for the exception table. Note that the constructor takes values before
     * level.
     */
    public final ArrayList<UserException> getUserExceptions(String paymentId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        String sortOrder = "timestamp ASC";
        String selection = "_id = ?";
        String[] selectionArgs = {paymentId};
        cursor = SQLiteInstrumentation.query(db,
                "USER_EXCEPTION",
                null,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);

        ArrayList<UserException> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {

                String id = cursor.getString(
                        cursor.getColumnIndexOrThrow("_id"));
                String values = cursor.getString(
                        cursor.getColumnIndexOrThrow("exception_values"));
                String level = cursor.getString(
                        cursor.getColumnIndexOrThrow("exception_level"));
                String culprit = cursor.getString(
                        cursor.getColumnIndexOrThrow("exception_culprit"));
                long timestamp = cursor.getLong(
                        cursor.getColumnIndexOrThrow("timestamp"));
                result.add(new UserException(id, values, level, culprit, timestamp));
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            CFLogger.getInstance().warn("CFAnalyticsDatabase", "Handled Gracefully, message: " + illegalArgumentException.getMessage());
        } finally {
            cursor.close();
        }
        return result;
    }

    //queries Database to get PaymentEvent objects from database
    //calls callback
    public void fetchPaymentEvents(ResultCallback<List<PaymentEvent>> callback) {
        executor.execute(() -> queryPaymentEvents(callback));
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Builds up to 20 payment events, oldest first, each with its own user events and exceptions.
     * The result is passed to the callback on the executor thread.
     */
    private void queryPaymentEvents(ResultCallback<List<PaymentEvent>> callback) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        String sortOrder = "timestamp ASC";
        // The limit clause keeps only the first 20 rows in ascending timestamp order. For example,
        // with 25 stored payments the 5 newest are left out.
        String limit = " 20";
        cursor = SQLiteInstrumentation.query(db,
                "PAYMENT_EVENT",
                null,
                null,
                null,
                null,
                null,
                sortOrder,
                limit);

        ArrayList<PaymentEvent> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(
                        cursor.getColumnIndexOrThrow("_id"));
                String environment = cursor.getString(
                        cursor.getColumnIndexOrThrow("environment"));
                String sdkVersion = cursor.getString(
                        cursor.getColumnIndexOrThrow("sdk_version"));
                String source = cursor.getString(
                        cursor.getColumnIndexOrThrow("source"));
                String requestId = cursor.getString(
                        cursor.getColumnIndexOrThrow("request_id"));
                String releaseVersion = cursor.getString(
                        cursor.getColumnIndexOrThrow("release_version"));
                String contexts = cursor.getString(
                        cursor.getColumnIndexOrThrow("contexts"));
                long timestamp = cursor.getLong(
                        cursor.getColumnIndexOrThrow("timestamp"));
                // The trailing null is filled in right after construction by the two setters.
                PaymentEvent payment = new PaymentEvent(
                        id,
                        environment,
                        sdkVersion,
                        source,
                        requestId,
                        releaseVersion,
                        contexts,
                        timestamp,
                        null
                );
                // Runs two more queries per payment row while the outer cursor is still open, so
                // 20 payments means 40 extra queries.
                List<UserEvent> userEvents = getUserEvents(payment.getId());
                ArrayList<UserException> exceptions = getUserExceptions(payment.getId());
                payment.setUserEvents(userEvents);
                payment.setUserExceptions(exceptions);
                result.add(payment);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            CFLogger.getInstance().warn("CFAnalyticsDatabase", "Handled Gracefully, message: " + illegalArgumentException.getMessage());
        } finally {
            cursor.close();
        }

        // Called even after a missing-column warning, with whatever rows were built before it.
        callback.onResult(result);
    }

    /**
     * Uses the caller's database handle and fetches only _id. The result is true when at least one
     * row has this id.
     */
    public final boolean paymentEventExists(SQLiteDatabase db, String id) {
        String selection = "_id = ?";
        String[] selectionArgs = {id};
        String[] projection = {"_id"};
        Cursor cursor = SQLiteInstrumentation.query(db, "PAYMENT_EVENT", projection, selection, selectionArgs, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
