/*
 * Feeds a local PDF to IssueActivity as if a picker had returned it, then checks the update
 * written to the issue's timeline in the secondary database. The file is written to the cache dir
 * and its file URI is passed through onActivityResult with request code 113 and RESULT_OK.
 * KnowBackend.idle lets the store and the database write finish before KnData.read fetches the
 * updates node.
 */
package com.renrirel.knownuggetssdk.views.issue.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueFbHelperTest {

    /** A PDF picked on the issue screen is stored as a file and added to the issue's timeline with its title and link. */
    @Test
    public void pickedPdfIsStoredAndAddedToTheTimeline() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        IssueActivity screen = KnowBackend.openIssue();
        File pdf = new File(context.getCacheDir(), "bill.pdf");
        // The bytes only need to survive the round trip; the test compares them and never parses
        // them as a PDF.
        Files.write(pdf.toPath(), "%PDF-1.4 bill".getBytes());

        screen.onActivityResult(113, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        KnowBackend.idle();

        Map<String, Map<String, Object>> updates = (Map<String, Map<String, Object>>) KnData.read(
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context))
                        .getReference().child("clientOrganizations").child(KnowBackend.ORG).child("issues").child("progress")
                        .child("i1").child("updates"));
        // With exactly one update, the iterator's first value is the one written for this file.
        assertEquals(1, updates.size());
        Map<String, Object> update = updates.values().iterator().next();
        assertEquals("pdf", update.get("type"));
        Map<String, Object> media = ((List<Map<String, Object>>) update.get("payload")).get(0);
        assertEquals("bill.pdf", media.get("pdfTitle"));
        // The stored url is read back as a URI whose path is a local file, and byte equality shows
        // that the file it names has the picked file's contents.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()),
                Files.readAllBytes(new File(Uri.parse((String) media.get("url")).getPath()).toPath()));
    }
}
