/*
 * Tests of ClearActivity, which deletes the files in the app's files directory after the user
 * confirms. Tapping ll1 shows a GenericDialog. Its positive button starts the deletion behind a
 * wait dialog, and its neutral button closes it without deleting anything. Each test first fills
 * the directory with one subfolder that holds a file and one file at the top level.
 */
package com.quaderel.xgnyydc.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.word.ui.dialog.GenericDialog;

@RunWith(RobolectricTestRunner.class)
public class ClearActivityTest {

    /**
     * Writes three bytes to each of two files and returns them as {folder, file in the folder,
     * top-level file}, the indices the assertions use.
     */
    private File[] fillFilesDir(ClearActivity activity) throws IOException {
        File dir = new File(activity.getFilesDir(), "audio");
        dir.mkdirs();
        File nested = new File(dir, "1_word.mp3");
        File top = new File(activity.getFilesDir(), "1_unit.png");
        for (File f : new File[]{nested, top}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        return new File[]{dir, nested, top};
    }

    @Test
    public void confirmEmptiesTheFilesDirAndKeepsItsFolders() throws Exception {
        ClearActivity activity = Robolectric.buildActivity(ClearActivity.class).setup().get();
        File[] files = fillFilesDir(activity);

        activity.findViewById(R.id.ll1).performClick();
        // The newest dialog is the confirmation that ll1 opened.
        GenericDialog confirm = (GenericDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.positiveButton.performClick();

        // the wait dialog stays until the deletion is done
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The files are checked only after the wait dialog closes; the nested and top-level files
        // are then gone while the audio folder remains.
        StandIn.waitFor(() -> !wait.isShowing());
        assertFalse(files[1].exists());
        assertFalse(files[2].exists());
        assertTrue(files[0].isDirectory());
    }

    @Test
    public void cancelLeavesTheFiles() throws Exception {
        ClearActivity activity = Robolectric.buildActivity(ClearActivity.class).setup().get();
        File[] files = fillFilesDir(activity);

        activity.findViewById(R.id.ll1).performClick();
        GenericDialog confirm = (GenericDialog) ShadowDialog.getLatestDialog();
        confirm.neutralButton.performClick();

        // The neutral button closes the confirmation.
        assertFalse(confirm.isShowing());
        // Only the confirmation was ever shown, so no wait dialog appeared and no deletion began.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(files[1].exists());
        assertTrue(files[2].exists());
    }
}
